/*
 * Plain request body made of a method name, a parameter list, a numeric id and a version string.
 * The nested ClientInfo and Func classes are simple pairs of strings. Because params is a List of
 * Object, any of them can be carried in it.
 */
package com.braderio.m9ikandian.base.entity;

import java.util.ArrayList;
import java.util.List;

public class SonyParams {
    public String method;
    public List<Object> params;
    public int id;
    public String version;

    public SonyParams(String method, List<Object> params, int id, String version) {
        this.method = method;
        // A null list is replaced with an empty ArrayList, so params is non-null right after
        // construction; the public field can still be reassigned later.
        this.params = params == null ? new ArrayList<>() : params;
        this.id = id;
        this.version = version;
    }


    public static class ClientInfo {
        public String clientid;
        public String nickname;

        public ClientInfo(String clientid, String nickname) {
            this.clientid = clientid;
            this.nickname = nickname;
        }
    }

    public static class Func {
        public String function;
        public String value;

        public Func(String function, String value) {
            this.function = function;
            this.value = value;
        }
    }

}

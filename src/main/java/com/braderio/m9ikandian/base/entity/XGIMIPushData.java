/*
 * Push message with an action code that defaults to 1, and a nested Data holding a package name, a
 * title and a URL, all null until set.
 */
package com.braderio.m9ikandian.base.entity;

public class XGIMIPushData {

    public int action = 1;
    public Data data;

    public static class Data {
        public String packageName;
        public String title;
        public String url;
    }
}

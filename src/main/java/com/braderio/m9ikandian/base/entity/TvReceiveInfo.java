package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * The TV app's UDP announcement (plain or Base64 JSON): who it is, where it is and the port of its
 * control channel.
 */
public class TvReceiveInfo {
    private String packageName;
    private String ip;
    private String mac;
    private String serverPort;
    private int boxId;
    private List<String> tags;
    private String tvName;

    public String getPackageName() {
        return packageName;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getServerPort() {
        return serverPort;
    }

    public int getBoxId() {
        return boxId;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTvName() {
        return tvName;
    }
}

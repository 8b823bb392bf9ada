package com.braderio.m9ikandian.base.entity;

/**
 * A push message's data (the JSON in extra_push_msg_data and in the push service's payload):
 * what it is about, its image and ticker, where it leads, and for app updates the version code.
 * Filled only by deserialization.
 */
public class FilmNotificationModel {
    private int versionCode;
    private String name;
    private String info;
    private String img;
    private String url;
    private String ticker;
    private String resourceType;
    private String channelName;

    public int getVersionCode() {
        return versionCode;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getTicker() {
        return ticker;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getChannelName() {
        return channelName;
    }
}

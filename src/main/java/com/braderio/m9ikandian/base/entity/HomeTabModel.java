package com.braderio.m9ikandian.base.entity;

/**
 * A home page's request to switch tab (JSON from the page): BID is the tab id; name, MID and
 * dataid come with it.
 */
public class HomeTabModel {
    private String name;
    private String MID;
    private String BID;
    private String dataid;

    public String getName() {
        return name;
    }

    public String getMID() {
        return MID;
    }

    public String getBID() {
        return BID;
    }

    public String getDataid() {
        return dataid;
    }
}

package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

/**
 * One tab of the favourites and bookings screens: the address of its page. It travels in the tab
 * fragment's arguments, so it is serializable.
 */
public class CollectionTabInfo implements Serializable {
    private String url;

    public CollectionTabInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

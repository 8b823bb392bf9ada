package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

/**
 * One channel of the hot content screen: its name and the backend's id for its page.
 */
public class HotChannelTabInfo implements Serializable {
    private String name;
    private String id;

    public HotChannelTabInfo(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

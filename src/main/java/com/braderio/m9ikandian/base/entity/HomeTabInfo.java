package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

/**
 * One tab of the film home page (backend tab list): id, name, the resource kind it shows, its web
 * page, its icon and the filter words offered on it.
 */
public class HomeTabInfo implements Serializable {
    private String id;
    private String name;
    private String resourceId;
    private String url;
    private String img;
    private String filterWord;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public String getFilterWord() {
        return filterWord;
    }
}

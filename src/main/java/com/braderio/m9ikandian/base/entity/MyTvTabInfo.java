package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

/**
 * A tab of the My-TV app centre: the web page it shows.
 */
public class MyTvTabInfo implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}

package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

/**
 * Boot image: its URL, how long it shows and whether it shows ("true").
 */
public class BootGraphModel extends BaseResponse {

    private String url;
    private String timeLong;
    private String show;

    public String getUrl() {
        return url;
    }

    public String getTimeLong() {
        return timeLong;
    }

    public String getShow() {
        return show;
    }
}

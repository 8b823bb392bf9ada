/*
 * Response body that extends BaseResponse with two strings: a link held in the field jtback, which
 * is exposed as getScreenUrl and setScreenUrl, and an ok value.
 */
package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

public class ScreenRecordingModel extends BaseResponse {

    /**
     * The accessors are named ScreenUrl but read and write this field, so any field-based mapping
     * uses the name jtback.
     */
    private String jtback;
    private String ok;

    public String getScreenUrl() {
        return jtback;
    }

    public void setScreenUrl(String screenUrl) {
        this.jtback = screenUrl;
    }

    public String getOk() {
        return ok;
    }

    public void setOk(String ok) {
        this.ok = ok;
    }
}

package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

/**
 * Answer of "want to see" on a short video: ok "1".
 */
public class WantSeeInfo extends BaseResponse {

    private String ok;

    public String getOk() {
        return ok;
    }
}

package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

/**
 * Answer of a third-party sign-in: ok "1" with the user token.
 */
public class ThirdLoginModel extends BaseResponse {

    private String ok;
    private String token;

    public String getOk() {
        return ok;
    }

    public String getToken() {
        return token;
    }
}

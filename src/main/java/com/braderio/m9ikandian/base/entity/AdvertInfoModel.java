package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

/**
 * Whether the splash advert may show (ad/get).
 */
public class AdvertInfoModel extends BaseResponse {

    private boolean flag;

    public boolean isFlag() {
        return flag;
    }
}

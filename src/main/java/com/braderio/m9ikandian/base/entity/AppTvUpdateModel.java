package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

/**
 * Number of TV apps the store can update (appupdatenum).
 */
public class AppTvUpdateModel extends BaseResponse {

    private int updateNum;

    public int getUpdateNum() {
        return updateNum;
    }
}

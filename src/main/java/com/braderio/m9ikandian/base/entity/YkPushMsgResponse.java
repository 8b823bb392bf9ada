/*
 * Response that adds one result string to BaseResponse. It has a getter only, so nothing in this
 * class assigns result.
 */
package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

/**
 * 优酷推送信息返回实体
 */

public class YkPushMsgResponse extends BaseResponse {

    private String result;

    public String getResult() {
        return result;
    }
}

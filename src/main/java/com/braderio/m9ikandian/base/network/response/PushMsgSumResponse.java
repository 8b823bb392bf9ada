/*
 * Holds a message count, sum, and a version string behind plain getters and setters; sum reads 0
 * and version null until one is set.
 */
package com.braderio.m9ikandian.base.network.response;

import com.braderio.m9ikandian.base.network.BaseResponse;

public class PushMsgSumResponse extends BaseResponse {
    private int    sum;
    private String version;

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

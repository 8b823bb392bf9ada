/*
 * Holds one public status code, data_status, which reads 0 until set; it does not extend
 * BaseResponse.
 */
package com.braderio.m9ikandian.base.network.response;

public class ReqCodeResponse {

    public int data_status;

    @Override
    public String toString() {
        return "ReqCodeResponse{" +
                "data_status=" + data_status +
                '}';
    }
}

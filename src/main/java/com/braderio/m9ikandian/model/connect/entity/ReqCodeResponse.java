/*
 * Carries one integer, data_status, from a response and prints it in toString.
 */
package com.braderio.m9ikandian.model.connect.entity;

public class ReqCodeResponse {
    public int data_status;

    @Override
    public String toString() {
        return "ReqCodeResponse{" +
                "data_status=" + data_status +
                '}';
    }
}

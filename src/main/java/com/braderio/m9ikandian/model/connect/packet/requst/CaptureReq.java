/*
 * Screenshot request with no parameters: encoding returns the given JSON object's text unchanged,
 * and decoding ignores the reply and returns false.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONObject;

/**
 * 请求截屏
 */

public class CaptureReq extends BasePacket {

    public CaptureReq() {
        super(37);
    }

    @Override
    public String paramPreEncode(JSONObject paramJson) {
        return paramJson.toString();
    }

    @Override
    public boolean paramDecode(String data) {
        return false;
    }
}

/*
 * Sends the untouched BasePacket JSON object under code 0x52 with no parameters, and reads nothing
 * from any reply.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONObject;

public class TvDepthCleanReq extends BasePacket {

    public TvDepthCleanReq() {
        super(0x52);
    }

    @Override
    public String paramPreEncode(JSONObject jObj) {

        return jObj.toString();
    }

    @Override
    public boolean paramDecode(String str) {
        return false;
    }
}

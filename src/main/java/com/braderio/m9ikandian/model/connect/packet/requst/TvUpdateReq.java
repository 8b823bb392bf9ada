/*
 * Sends the BasePacket JSON object as is under code 0x3E. paramDecode reads nothing and returns
 * false.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONObject;

public class TvUpdateReq extends BasePacket {

    public TvUpdateReq() {
        super(0x3E);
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

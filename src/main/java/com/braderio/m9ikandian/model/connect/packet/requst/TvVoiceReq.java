/*
 * Sends the BasePacket JSON object unchanged under code 0x12D and ignores any reply. paramDecode
 * always returns false.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONObject;

public class TvVoiceReq extends BasePacket {

    public TvVoiceReq() {
        super(0x12D);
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

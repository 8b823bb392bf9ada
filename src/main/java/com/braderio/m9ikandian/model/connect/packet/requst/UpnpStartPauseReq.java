/*
 * Sends a single play value as a string under the JSON key play with code 0x30. paramDecode
 * ignores any reply.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class UpnpStartPauseReq extends BasePacket {

    public String play;

    public UpnpStartPauseReq() {
        super(0x30);
    }


    @Override
    public String paramPreEncode(JSONObject jObj) {
        try {
                // play is a String rather than a boolean, so the TV receives whatever text the
                // caller set. A null value drops the key.
                jObj.put("play",play);
        } catch (JSONException e) {
        }
        return jObj.toString();
    }

    @Override
    public boolean paramDecode(String str) {
        return false;
    }
}

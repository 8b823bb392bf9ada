/*
 * Sends one seek value as a string under the JSON key seek with code 0x31. paramDecode ignores any
 * reply.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class UpnpSeekReq extends BasePacket {

    public String seek;

    public UpnpSeekReq() {
        super(0x31);
    }

    @Override
    public String paramPreEncode(JSONObject jObj) {
        try {
            // If seek is null, the key is omitted, because org.json removes a key that is put with
            // null.
            jObj.put("seek",seek);
        } catch (JSONException e) {
        }
        return jObj.toString();
    }

    @Override
    public boolean paramDecode(String str) {
        return false;
    }
}

/*
 * Sends one simulated key press to the TV as an int code; decoding reads nothing.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟按键事件
 */

public class KeyEventReq extends BasePacket {

    public int keyEvent;

    public KeyEventReq() {
        super(102);
    }

    @Override
    public String paramPreEncode(JSONObject paramJson) {

        try {
            // The field is named keyEvent, but it travels under the JSON key "keyCode", the same
            // key ReScreenClickReq uses for its hardware key.
            paramJson.put("keyCode", keyEvent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJson.toString();
    }

    @Override
    public boolean paramDecode(String data) {
        return false;
    }
}

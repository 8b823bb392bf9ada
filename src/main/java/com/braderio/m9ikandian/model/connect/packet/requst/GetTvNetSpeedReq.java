/*
 * Request asking the TV for a network speed test, sending the booleans status and showToast. The
 * reply is not parsed, so paramDecode returns false.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTvNetSpeedReq extends BasePacket {

    public boolean status;
    /**
     * Both flags are encoded as JSON true or false.
     */
    public boolean showToast;

    public GetTvNetSpeedReq() {
        super(58);
    }

    @Override
    public String paramPreEncode(JSONObject paramJson) {
        try {
            paramJson.put("status", status);
            paramJson.put("showToast", showToast);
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

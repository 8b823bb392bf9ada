package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command 18 opens the app named by packageName on the TV; the TV answers with 26.
 */
public class OpenAppReq extends BasePacket {

    public String packageName;

    public String appName;

    public OpenAppReq() {
        super(18);
    }

    @Override
    public String paramPreEncode(JSONObject jObj) {
        try {
            jObj.put("packageName", packageName);
            jObj.put("appName", appName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj.toString();
    }

    @Override
    public boolean paramDecode(String str) {
        return true;
    }
}

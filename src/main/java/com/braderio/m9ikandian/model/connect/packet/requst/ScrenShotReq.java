/*
 * Screenshot request with no outgoing parameters. paramDecode stores whether the TV could take the
 * shot, along with the screenUrl text from the reply.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class ScrenShotReq extends BasePacket {
    public boolean canScreenShot;
    public String screenUrl;

    public ScrenShotReq() {
        super(63);
    }

    @Override
    public String paramPreEncode(JSONObject paramJson) {
        return paramJson.toString();
    }

    @Override
    public boolean paramDecode(String data) {
        try {
            JSONObject json = new JSONObject(data);

            // Missing keys give false and an empty string. Invalid JSON leaves both fields as they
            // were, and the method returns false regardless.
            canScreenShot = json.optBoolean("canScreenShot");
            screenUrl = json.optString("screenUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}

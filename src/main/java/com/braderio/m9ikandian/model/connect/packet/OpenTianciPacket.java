/*
 * Packet whose control type is given by the caller. It sends a fixed package name and activity
 * name as JSON and decodes nothing.
 */
package com.braderio.m9ikandian.model.connect.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenTianciPacket extends BasePacket{

    public OpenTianciPacket(int cmd) {
        super(cmd);
    }

    @Override
    public String paramPreEncode(JSONObject data) {
        try {
            data.put("packageName", "com.tianci.appstore");
            data.put("activityName", "com.coocaa.x.app.appstore3.pages.AppSearchActivity");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This gives the same text that returning null would.
        return data.toString();
    }

    @Override
    public boolean paramDecode(String data) {
        return false;
    }
}

/*
 * Packet with control type 22 that sends the status and showToast flags and reads back
 * cleanedPercent from the reply.
 */
package com.braderio.m9ikandian.model.connect.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanUpRAMPacket extends BasePacket{

    public boolean status;
    public boolean showToast;
    public int cleanedPercent;
    public CleanUpRAMPacket() {
        super(22);
    }

    @Override
    public String paramPreEncode(JSONObject data) {
        try {
            data.put("status", status);
            data.put("showToast", showToast);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This gives the same text that returning null would.
        return data.toString();
    }

    @Override
    public boolean paramDecode(String s) {
        try {
            JSONObject object = new JSONObject(s);
            // optInt gives 0 when the key is missing.
            cleanedPercent = object.optInt("cleanedPercent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns false even when the value was read.
        return false;
    }
}

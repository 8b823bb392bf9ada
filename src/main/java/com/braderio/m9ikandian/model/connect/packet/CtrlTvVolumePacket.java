/*
 * Packet with control type 45 that sends the current volume and a key code. Nothing is decoded.
 */
package com.braderio.m9ikandian.model.connect.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class CtrlTvVolumePacket extends BasePacket {

    /**
     * -1 is sent as it is when no volume has been set.
     */
    private int curVolume = -1;
    private int key;

    public CtrlTvVolumePacket() {
        super(45);
    }

    public int getCurVolume() {
        return curVolume;
    }

    public void setCurVolume(int curVolume) {
        this.curVolume = curVolume;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    @Override
    public String paramPreEncode(JSONObject data) {
        try {
            data.put("curVolume", curVolume);
            data.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean paramDecode(String s) {
        return false;
    }
}

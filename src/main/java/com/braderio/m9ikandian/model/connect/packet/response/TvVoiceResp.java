/*
 * Decodes the TV's volume state (maximum level, current level and mute flag) into private fields
 * with getters and setters. paramPreEncode gives no body, and paramDecode returns false even after
 * a successful parse.
 */
package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求航航的音量或返回航航的音量.
 */
public class TvVoiceResp extends BasePacket {
    /**
     * 航航的最大音量.
     */
    private int maxVolume;
    /**
     * 航航的当前音量.
     */
    private int curVolume;

    private boolean isMute;


    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public int getCurVolume() {
        return curVolume;
    }

    public void setCurVolume(int curVolume) {
        this.curVolume = curVolume;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }


    @Override
    public String paramPreEncode(JSONObject jsonObject) {
        return null;
    }

    @Override
    public boolean paramDecode(String jsonData) {
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            // Keys are read independently and a missing one becomes 0 or false, so a reply with
            // only curVolume leaves maxVolume at 0.
            maxVolume = jsonObj.optInt("maxVolume");
            curVolume = jsonObj.optInt("curVolume");
            isMute = jsonObj.optBoolean("isMute");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String toString() {
        // Prints the integer volumes and the flag inside quotes, for example maxVolume='15'.
        return "TvVoiceResp{" +
                "maxVolume='" + maxVolume + '\'' +
                ", curVolume='" + curVolume + '\'' +
                ", isMute='" + isMute + '\'' +
                '}';
    }
}

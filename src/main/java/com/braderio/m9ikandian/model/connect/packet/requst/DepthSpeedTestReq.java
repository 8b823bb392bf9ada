/*
 * Deep speed-test request that sends an int showToast flag. When a reply is decoded, it keeps the
 * reply's uploadSpeed, which callers read through getUploadSpeed.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc 请求深度测速
 */

public class DepthSpeedTestReq extends BasePacket {
    /**
     * 1 : 显示toast
     */
    public int showToast;
    /**
     * Stays 0 until paramDecode sees a reply, and a reply without the key also gives 0.
     */
    private long uploadSpeed;

    public long getUploadSpeed() {
        return uploadSpeed;
    }

    public void setUploadSpeed(long uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public DepthSpeedTestReq() {
        super(68);
    }

    @Override
    public String paramPreEncode(JSONObject paramJson) {
        try {
            paramJson.put("showToast", showToast);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJson.toString();
    }

    @Override
    public boolean paramDecode(String data) {
        // For malformed JSON the exception is logged and uploadSpeed is left unchanged; the method
        // returns false in every case.
        try {
            JSONObject json = new JSONObject(data);
            uploadSpeed = json.optLong("uploadSpeed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}

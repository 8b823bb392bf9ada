/*
 * Request to clean TV junk that sends two booleans, status and showToast, under JSON keys of the
 * same names. Replies are not decoded here.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc 请求清理电视垃圾包
 */

public class CleanTvTrashReq extends BasePacket {
    public boolean showToast;
    public boolean status;

    public CleanTvTrashReq() {
        super(57);
    }

    @Override
    public String paramPreEncode(JSONObject paramJson) {
        try {
            // Booleans are written as JSON true and false, not as 0 and 1 like the int showToast
            // in DepthSpeedTestReq.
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

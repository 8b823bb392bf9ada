/*
 * Decode-only reply holding one flag read from the update key with optBoolean, so an absent key
 * means false. paramDecode returns false in every case, and paramPreEncode gives no body.
 */
package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测TV端是否在更新
 */
public class TvNeedUpdateResp extends BasePacket {


    // 是否在更新
    public boolean update;


    @Override
    public String paramPreEncode(JSONObject jsonObject) {
        return null;
    }

    @Override
    public boolean paramDecode(String jsonData) {
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            update = jsonObj.optBoolean("update");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}

/*
 * Holds the TV's memory figures. paramDecode copies totalMemory, availMemory, usedMemory,
 * usedPercent and the text appNames from the reply JSON into public fields, and missing numeric
 * keys become 0.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc 获取电视内存
 */

public class GetTvRAMReq extends BasePacket {

    public long totalMemory;
    public long availMemory;
    public long usedMemory;
    public int usedPercent;
    /**
     * Read with optString, so a missing key gives an empty string rather than null.
     */
    public String appNames;

    public GetTvRAMReq() {
        super(30);
    }

    @Override
    public String paramPreEncode(JSONObject paramJson) {
        return null;
    }

    @Override
    public boolean paramDecode(String data) {
        // Invalid JSON leaves every field at its previous value; false is returned in all cases.
        try {
            JSONObject jsonObject = new JSONObject(data);
            totalMemory = jsonObject.optLong("totalMemory");
            availMemory = jsonObject.optLong("availMemory");
            usedMemory = jsonObject.optLong("usedMemory");
            usedPercent = jsonObject.optInt("usedPercent");
            appNames = jsonObject.optString("appNames");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}

/*
 * Request for the TV side's stored cleanup log. The outgoing packet has no parameters, and
 * paramDecode fills the public cleanup and memory fields from the reply JSON. Each key is read
 * with optLong or optInt to match its field's type, so a missing key becomes 0.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc 请求电视端本地值
 */

public class GetTvManagerLogReq extends BasePacket {

    //本地值 lastCleanTime  diffCleanTime  lastCleanSize totalCleanSize garbageSize
    public long lastCleanTime;
    /**
     * Together with lastCleanTime, these five long fields hold the cleanup log values read from
     * the reply.
     */
    public long diffCleanTime;
    public long lastCleanSize;
    public long totalCleanSize;
    public long garbageSize;

    //内存清理  memoryScore   availMemory   usedMemoryPercent  lastCleanMemoryPercent
    public int memoryScore;
    public long availMemory;
    public int usedMemoryPercent;
    public int lastCleanMemoryPercent;

    public GetTvManagerLogReq() {
        super(65);
    }

    @Override
    public String paramPreEncode(JSONObject paramJson) {
        return paramJson.toString();
    }

    @Override
    public boolean paramDecode(String data) {
        // If the reply is not valid JSON, the constructor throws before any field is set, so every
        // field keeps its previous value; false is returned either way.
        try {
            JSONObject json = new JSONObject(data);
            lastCleanTime = json.optLong("lastCleanTime");
            diffCleanTime = json.optLong("diffCleanTime");
            lastCleanSize = json.optLong("lastCleanSize");
            totalCleanSize = json.optLong("totalCleanSize");
            garbageSize = json.optLong("garbageSize");
            memoryScore = json.optInt("memoryScore");
            // Read with optLong to match the long field, so a value above Integer.MAX_VALUE is
            // read as its long value.
            availMemory = json.optLong("availMemory");
            // The percent fields are ints, so a reply value such as 72.9 is truncated to 72 by
            // optInt.
            usedMemoryPercent = json.optInt("usedMemoryPercent");
            lastCleanMemoryPercent = json.optInt("lastCleanMemoryPercent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}

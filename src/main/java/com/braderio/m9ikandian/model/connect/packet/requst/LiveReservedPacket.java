/*
 * Live-broadcast reservation request carrying a programme name and a station, set either through
 * the two-argument constructor or through the setters. Both values are encoded as JSON strings,
 * and no reply is decoded.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveReservedPacket extends BasePacket {

    private String playName;
    private String liveStation;

    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public void setLiveStation(String liveStation) {
        this.liveStation = liveStation;
    }

    public LiveReservedPacket() {
        super(44);
    }

    public LiveReservedPacket(String playName, String liveStation) {
        // Uses the same packet code as the no-argument constructor, so both forms build the same
        // kind of packet.
        super(44);
        this.playName = playName;
        this.liveStation = liveStation;
    }

    @Override
    public String paramPreEncode(JSONObject paramJson) {
        try {
            // A null name or station drops its key from the JSON, since put with null removes the
            // mapping.
            paramJson.put("playName", playName);
            paramJson.put("liveStation", liveStation);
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

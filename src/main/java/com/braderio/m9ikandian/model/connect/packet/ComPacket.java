/*
 * Packet carrying only the base fields. HeartbeatThread sends it with control type 21.
 */
package com.braderio.m9ikandian.model.connect.packet;

import org.json.JSONObject;

public class ComPacket extends BasePacket {


    /**
     * The control type stays 0 unless it is set later.
     */
    public ComPacket() {
    }

    public ComPacket(int ctrlType) {
        super(ctrlType);
    }

    /**
     * do nothing
     */
    @Override
    public String paramPreEncode(JSONObject data) {
        return null;
    }

    /**
     * do nothing
     */
    @Override
    public boolean paramDecode(String data) {
        return false;
    }
}

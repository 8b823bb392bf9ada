/*
 * Carries one string, a position, as a packet of type RESPONSE_UPNP_POSITION, which createPacket
 * builds with the no-argument constructor.
 */
package com.braderio.m9ikandian.model.connect.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class UpnpPositionPacket extends BasePacket{
    private String position;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Sending side: passes the fixed code to BasePacket along with the position.
     */
    public UpnpPositionPacket(String position) {
        super(PacketFactory.RESPONSE_UPNP_POSITION);
        this.position = position;
    }

    /**
     * The constructor createPacket uses. No code is handed to the superclass here.
     */
    public UpnpPositionPacket() {
    }

    @Override
    public String paramPreEncode(JSONObject data) {
        try {
            data.put("position",position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean paramDecode(String str) {
        try {
            JSONObject data = new JSONObject(str);
            // optString gives an empty string, not null, when "position" is missing. Malformed
            // input is only logged and leaves position unchanged.
            position = data.optString("position");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}

package com.braderio.m9ikandian.model.connect.packet;

import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Packet with control type 84 that sends the connected device's box id, replacing three particular
 * values with -1.
 */
public class BoxIdResp extends BasePacket {
    public BoxIdResp() {
        super(84);
    }

    @Override
    public String paramPreEncode(JSONObject data) {
        try {
            // DeviceSearchManager.connectedDev must be set before encode, because it is
            // dereferenced here.
            int boxId = DeviceSearchManager.connectedDev.getBoxId();
            // An id of 100, 101 or -100 goes out as -1. For example 100 becomes -1, while 7 is
            // sent as 7.
            data.put("boxId", (boxId == 101 || boxId == 100 || boxId == -100) ? -1 : boxId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returning null makes the base class send data as it stands.
        return null;
    }

    @Override
    public boolean paramDecode(String data) {
        return false;
    }
}

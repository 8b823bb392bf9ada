/*
 * Packet with control type 43 that sends a key code together with a separate control kind, and
 * reads only that kind back from a reply.
 */
package com.braderio.m9ikandian.model.connect.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class CtrlTvPacket extends BasePacket {
    private int keyCode;
    /**
     * This field is separate from the header's control type, which is fixed at 43. getCtrlType
     * returns the header value, and getCtrlTvType returns this one.
     */
    private int ctrlType;

    /**
     * These two constants are the values that the ctrlType field can take.
     */
    public static final int TYPE_CTRL_NO = 0;
    public static final int TYPE_CTRL_PLUGIN = 1;

    public int getCtrlTvType() {
        return ctrlType;
    }

    public CtrlTvPacket(int keyCode, int ctrlType) {
        super(43);
        this.keyCode = keyCode;
        this.ctrlType = ctrlType;
    }

    /**
     * Leaves the header control type and keyCode at 0; used as a target for paramDecode.
     */
    public CtrlTvPacket() {
    }

    @Override
    public String paramPreEncode(JSONObject data) {
        try {
            data.put("keyCode", keyCode);
            data.put("ctrlType", ctrlType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean paramDecode(String s) {
        try {
            JSONObject obj = new JSONObject(s);
            // A missing key gives 0, which equals TYPE_CTRL_NO.
            ctrlType = obj.optInt("ctrlType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns false whether or not parsing worked.
        return false;
    }
}

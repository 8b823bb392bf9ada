/*
 * Reverse-casting input request that sends a tap position, an action kind (ACTION_CLICK,
 * ACTION_SCROLL or ACTION_CONTROL), scroll data and a key code. All six values are written
 * whatever the action is. paramDecode returns true without reading the reply.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc 反向投屏 点击 滑动 控制等指令
 */

public class ReScreenClickReq extends BasePacket {
    public int clickX;
    public int clickY;

    public static final int ACTION_CLICK = 0;
    public static final int ACTION_SCROLL = 1;
    public static final int ACTION_CONTROL = 2;
    public int action;

    public String scrolls;
    public int scrollType;
    public int keyCode;//实体按键 (仅在action==2,keyCode有正常值)

    public ReScreenClickReq() {
        super(54);
    }

    @Override
    public String paramPreEncode(JSONObject paramJson) {
        try {
            paramJson.put("clickX", clickX);
            paramJson.put("clickY", clickY);
            paramJson.put("action", action);
            // scrolls is sent as given; when it is null, its key is left out.
            paramJson.put("scrolls", scrolls);
            paramJson.put("keyCode", keyCode);
            paramJson.put("scrollType", scrollType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJson.toString();
    }

    @Override
    public boolean paramDecode(String data) {
        return true;
    }
}

/*
 * Controls the TV screen-capture stream for reverse casting. order selects stop, start, refresh or
 * a quality request, and is sent alongside width, height, dpi, number, refresh rate and quality.
 * All seven fields are sent as ints on each request, and paramDecode returns true without reading
 * anything.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   Desc 申请 截屏-画质
 */

public class ReScreenPacketReq extends BasePacket {


    public int width;
    public int height;
    public int dpi;
    //        0 停止截屏 1 开始截屏 2 刷新截屏 3 请求 高清/低清截屏图片
    public int order;
    public int number;
    //刷新截屏频率
    public int recordRefresh;
    //申请 高清/低清截屏图片
    public int recordQuality;
    public static final int ORDER_STOP = 0;
    public static final int ORDER_START = 1;
    public static final int ORDER_REFERSH = 2;
    public static final int ORDER_CLARIGY = 3;

    public ReScreenPacketReq() {
        super(53);
    }

    @Override
    public String paramPreEncode(JSONObject paramJson) {
        try {
            // Unset fields go out as 0: for example, a request built with only order = ORDER_STOP
            // still sends width, height and dpi as 0.
            paramJson.put("width", width);
            paramJson.put("height", height);
            paramJson.put("dpi", dpi);
            paramJson.put("order", order);
            paramJson.put("number", number);
            paramJson.put("recordRefresh", recordRefresh);
            paramJson.put("recordQuality", recordQuality);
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

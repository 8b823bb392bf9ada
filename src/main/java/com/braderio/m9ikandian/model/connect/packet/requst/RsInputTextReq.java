/*
 * Soft-keyboard request for reverse casting: action picks one of the ACTION_* values, and data
 * carries the text for ACTION_INPUT. Encoding writes the same two keys that decoding reads back,
 * so an instance can also hold a keyboard message parsed from JSON.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Desc 反向投屏 软键盘输入相关
 */

public class RsInputTextReq extends BasePacket {
    /**
     * 0 显示软键盘
     * 1 隐藏软键盘
     * 2 输入文字
     * 3 删除字符
     */
    public int action;

    /**
     *   data 表示 输入的文字内容
     */
    public String data;

    public final static int ACTION_SHOW = 0;
    public final static int ACTION_HIDE = 1;
    public final static int ACTION_INPUT = 2;
    public final static int ACTION_DELETE= 3;

    public RsInputTextReq() {
        super(55);
    }

    @Override
    public String paramPreEncode(JSONObject paramJson) {
        try {
            paramJson.put("action",action);
            // A null data omits the "data" key entirely.
            paramJson.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJson.toString();
    }

    @Override
    public boolean paramDecode(String data) {
        try {
            JSONObject json = new JSONObject(data);
            action = json.optInt("action");
            // The "this." prefix is needed because the parameter named data shadows the field. A
            // missing key yields an empty string.
            this.data = json.optString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}

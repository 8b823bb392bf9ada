/*
 * Gets or sets the TV's automatic-cleanup schedule. type picks TYPE_GET or TYPE_SET, cleanTime
 * holds one of the CLEAN_* modes, and cleanStandard holds the threshold. paramPreEncode writes the
 * same three keys that paramDecode reads back, so one instance can carry a setting out and the
 * TV's answer back in.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTvTimedCleanupReq extends BasePacket {
    public final static int CLEAN_OFF = 0;
    public final static int CLEAN_CONN = 1;
    public final static int CLEAN_WEEKLY = 2;
    public final static int CLEAN_MONTHLY = 3;
    public static final int TYPE_GET = 0;
    public static final int TYPE_SET = 1;
    /**
     * 0:获取 1:设置
     */
    public int type;

    /**
     * 自动清理时间
     *
     * 0 关闭
     * 1 开机自动清理
     * 2 每周自动清理
     * 3 每月自动清理
     */
    public int cleanTime;
    /**
     * 自动清理标准
     */
    public long cleanStandard;

    public GetTvTimedCleanupReq() {
        super(64);
    }

    @Override
    public String paramPreEncode(JSONObject paramJson) {
        try {
            paramJson.put("type", type);
            paramJson.put("cleanTime", cleanTime);
            // With TYPE_GET, the current cleanTime and cleanStandard are still sent; cleanStandard
            // goes out as a long.
            paramJson.put("cleanStandard", cleanStandard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJson.toString();
    }

    @Override
    public boolean paramDecode(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // A key absent from the reply sets its field to 0, so a reply without cleanTime reads
            // as CLEAN_OFF.
            type = json.optInt("type");
            cleanTime = json.optInt("cleanTime");
            cleanStandard = json.optLong("cleanStandard");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}

/*
 * Parameterless cleanup request: paramPreEncode passes the caller's JSON object through as text,
 * and paramDecode reads nothing and reports false.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONObject;

/**
 * Desc 请求 清理trash及备份apk
 */

public class CleanUpApk extends BasePacket {
    public CleanUpApk() {
        super(24);
    }

    @Override
    public String paramPreEncode(JSONObject paramJson) {
        return paramJson.toString();
    }

    @Override
    public boolean paramDecode(String data) {
        return false;
    }
}

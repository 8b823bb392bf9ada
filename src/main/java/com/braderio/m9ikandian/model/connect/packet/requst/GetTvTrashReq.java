/*
 * Request to fetch the TV's junk data, with no parameters: the supplied JSON object is returned as
 * text and replies are not decoded.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONObject;

/**
 * Desc 获取电视trash
 */

public class GetTvTrashReq extends BasePacket {

    public GetTvTrashReq() {
        super(56);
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

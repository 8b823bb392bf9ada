/*
 * Cancel-download request carrying the package name and version code of the download to stop. No
 * reply is decoded.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求取消下载
 */

public class CancelDownloadReq extends BasePacket {

    public String packageName;
    public int versionCode;
    private String fileName;

    public CancelDownloadReq() {
        super(36);
    }

    @Override
    public String paramPreEncode(JSONObject paramJson) {
        try {
            // A null packageName leaves the key out, because JSONObject.put removes a key whose
            // value is null.
            paramJson.put("packageName", packageName);
            paramJson.put("versionCode", versionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJson.toString();
    }

    @Override
    public boolean paramDecode(String data) {
        return false;
    }
}

/*
 * Single-video play request that writes its eleven public fields as JSON keys of the same names,
 * with appSize as a long; nothing is decoded. It passes the same packet code, 1, as PlayListReq,
 * which sends a whole list under "playList" instead.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求电视打开视频
 */

public class PlayReq extends BasePacket {
    public String appId;
    public String packageName;
    public String appName;
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public String videoId;
    public int playType;
    public String videoType;
    public String videoNum;
    public long appSize;

    public PlayReq() {
        super(1);
    }

    @Override
    public String paramPreEncode(JSONObject paramJson) {
        try {
            // String fields left null are dropped from the JSON, while int and long fields left
            // unset go out as 0.
            paramJson.put("appId", appId);
            paramJson.put("packageName", packageName);
            paramJson.put("appName", appName);
            paramJson.put("versionCode", versionCode);
            paramJson.put("versionName", versionName);
            paramJson.put("downloadUrl", downloadUrl);
            paramJson.put("videoId", videoId);
            paramJson.put("playType", playType);
            paramJson.put("videoType", videoType);
            paramJson.put("videoNum", videoNum);
            paramJson.put("appSize", appSize);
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

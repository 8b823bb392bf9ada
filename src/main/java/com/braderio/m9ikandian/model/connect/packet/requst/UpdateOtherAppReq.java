/*
 * Sends the TV an app update's identity, version, download link and size under command 0x20. All
 * values go out as JSON from paramPreEncode, and paramDecode reads nothing.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 非预装App更新上报Cmd:0x20<p>
 * 功能:非预装App更新下发通知TV端进行更新<br>
 * 发送方:Phone   <br>接受方：TV
 *
 */
public class UpdateOtherAppReq extends BasePacket {

    public String appId;

    public String appName;

    public String packageName;

    public int versionCode;

    public String versionName;

    public String downloadUrl;

    public long appSize;

    private String fileName;

    public UpdateOtherAppReq() {
        super(0x20);
    }

    @Override
    public String paramPreEncode(JSONObject jObj) {
        try {
            // String.valueOf turns a null appId into the text null, so the key is always present.
            // The other string fields are omitted when null.
            jObj.put("appId", String.valueOf(appId));
            jObj.put("appName", appName);
            jObj.put("packageName", packageName);
            jObj.put("versionCode", versionCode);
            jObj.put("versionName", versionName);
            jObj.put("downloadUrl", downloadUrl);
            // appSize is a primitive long, so it is always written, as 0 if never set.
            jObj.put("appSize",appSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj.toString();
    }


    @Override
    public boolean paramDecode(String str) {
        return false;
    }
}

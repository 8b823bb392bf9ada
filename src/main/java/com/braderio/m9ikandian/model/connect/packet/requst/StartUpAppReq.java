/*
 * Sends an app's identity, version, size, download link and panel link to the TV as JSON. The
 * no-argument constructor uses code 0x17, and the int constructor lets a caller send the same
 * fields under another code. No reply fields are parsed, and paramDecode returns false.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class StartUpAppReq extends BasePacket {

    public String appId;

    public int versionCode;

    public String packageName;

    public String appName;

    public String downloadUrl;

    public long appSize;
    private String fileName;

    public String versionName;

    public String panelUrl;

    public StartUpAppReq() {
        super(0x17);
    }

    public StartUpAppReq(int pack) {
        super(pack);
    }

    @Override
    public String paramPreEncode(JSONObject jObj) {
        try {
            jObj.put("appId", appId);
            jObj.put("packageName", packageName);
            jObj.put("appName", appName);
            jObj.put("versionCode", versionCode);
            jObj.put("versionName", versionName);
            jObj.put("appSize", appSize);
            jObj.put("downloadUrl", downloadUrl);
            // Any null string field is left out of the JSON, because org.json removes a key that
            // is put with null.
            jObj.put("panelUrl",panelUrl);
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

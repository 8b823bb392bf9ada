package com.braderio.m9ikandian.model.connect.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply about an app, decoded from JSON into its app id, package name, app name, result code and
 * type. It adds nothing when encoded.
 */
public class OpenAppResp extends BasePacket{

    public String appId;//应用ID
    public String packageName;//应用包名
    public String appName;//应用名
    /**
     * Hides the inherited resultCode. paramDecode writes this field, but the inherited
     * getResultCode() reads the base field.
     */
    public int resultCode;//状态码
    public int type;

    /**
     * Leaves the header control type at 0.
     */
    public OpenAppResp() {
    }

    @Override
    public String paramPreEncode(JSONObject data) {
        return null;
    }

    @Override
    public boolean paramDecode(String data) {
        // Set to false only when the text is not a JSON object; missing keys fall back to 0 or an
        // empty string.
        boolean success = true;
        try {
            JSONObject json = new JSONObject(data);
            appId = json.optString("appId");
            packageName = json.optString("packageName");
            appName = json.optString("appName");
            resultCode = json.optInt("resultCode");
            type = json.optInt("type");
        } catch (JSONException e) {
            success = false;
            e.printStackTrace();
        }

        return success;
    }
}

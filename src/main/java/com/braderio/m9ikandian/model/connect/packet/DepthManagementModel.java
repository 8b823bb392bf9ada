package com.braderio.m9ikandian.model.connect.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Packet with control type 23 that describes an app: its id, package and display name, version,
 * size and download URL. It sends these as JSON and decodes nothing.
 */
public class DepthManagementModel extends BasePacket{

    public String appId;
    public String packName;
    public String appName;
    public int versionCode;
    public String versionName;
    public long appSize;
    public String downloadUrl;
    /**
     * Neither encoded nor decoded here.
     */
    public int status;

    public DepthManagementModel() {
        super(23);
    }

    @Override
    public String paramPreEncode(JSONObject data) {
        try {
            data.put("appId", appId);
            // The packName field goes out under the key packageName.
            data.put("packageName", packName);
            data.put("appName", appName);
            data.put("versionCode", versionCode);
            data.put("versionName", versionName);
            data.put("appSize", appSize);
            // With org.json, putting a null value removes the key, so unset string fields are left
            // out of the JSON.
            data.put("downloadUrl", downloadUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    @Override
    public boolean paramDecode(String data) {
        return false;
    }

    @Override
    public String toString() {
        // Prints only the download URL.
        return "GetDeviceInfoModel{" +
                ", downLoadUrl=" + downloadUrl +
                '}';
    }
}

/*
 * Login packet with control type 100. It sends this app's package name and the connected box id.
 * From the TV's reply, paramDecode fills the public fields with the TV's version, playback state,
 * HTTP port, volume range, channel and capability flags. Keys missing from the reply fall back to
 * 0, false or an empty string.
 */
package com.braderio.m9ikandian.model.connect.packet;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPacketReq extends BasePacket {

    public int mTvVersion;
    /**
     * Separate from the header's control type, which is fixed at 100. It holds the ctrlType value
     * from the reply.
     */
    public int ctrlType;
    public String packageName;
    public boolean mIsPlaying;
    public int httpPort;
    public String tvDeviceId;
    public boolean isFirstInstall;
    public int maxVolume;
    public int curVolume;
    public String channelType;
    public String channelNumber;
    public boolean canRecord;
    public boolean canScreenShot;
    public boolean canScreenRecording;
    public boolean useToMuch;
    public String rootPath;
    public String screenshotsPath;
    public boolean canScreenProjection;

    public LoginPacketReq() {
        super(100);
    }

    @Override
    public String paramPreEncode(JSONObject data) {
        try {
            data.put("packageName", AppContext.mContext.getPackageName());
            // Needs DeviceSearchManager.connectedDev to be set before encode.
            data.put("boxId", DeviceSearchManager.connectedDev.getBoxId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    @Override
    public boolean paramDecode(String data) {
        // Stays true unless the text fails to parse as a JSON object.
        boolean success = true;
        try {
            // The opt getters never throw on missing keys, so a reply that is valid but partial
            // still counts as a success.
            JSONObject json = new JSONObject(data);
            mTvVersion = json.optInt("versionCode");
            // The reply key isPlayActivity is stored as mIsPlaying.
            mIsPlaying = json.optBoolean("isPlayActivity");
            httpPort = json.optInt("httpPort");
            ctrlType = json.optInt("ctrlType");
            tvDeviceId = json.optString("tvDeviceId");
            packageName = json.optString("packageName");
            isFirstInstall = json.optBoolean("isFirstInstall");
            maxVolume = json.optInt("maxVolume");
            curVolume = json.optInt("curVolume");
            channelType = json.optString("channelType");
            channelNumber = json.optString("channelNumber");
            canRecord = json.optBoolean("canRecord");
            canScreenShot = json.optBoolean("canScreenShot");
            canScreenRecording = json.optBoolean("canScreenRecording");
            useToMuch = json.optBoolean("useToMuch");
            rootPath = json.optString("rootPath");
            screenshotsPath = json.optString("screenshotsPath");
            canScreenProjection = json.optBoolean("canScreenProjection");
        } catch (JSONException e) {
            success = false;
            e.printStackTrace();
        }

        return success;
    }
}

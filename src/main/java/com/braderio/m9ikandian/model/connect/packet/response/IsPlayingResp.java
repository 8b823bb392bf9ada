package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Code 16 from the TV: whether it is playing, and the id of the app that plays.
 */
public class IsPlayingResp extends BasePacket {

	private boolean isPlaying;
	private String appId;

	public boolean isPlaying() {
		return isPlaying;
	}

	public String getAppId() {
		return appId;
	}

	@Override
	public String paramPreEncode(JSONObject jsonObject) {
		return null;
	}

	@Override
	public boolean paramDecode(String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			isPlaying = jsonObj.optBoolean("isPlaying");
			appId = jsonObj.optString("appId");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}

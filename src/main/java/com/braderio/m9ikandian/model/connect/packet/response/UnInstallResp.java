package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Code 27 from the TV: the app asked for by an uninstall request (19) is gone.
 */
public class UnInstallResp extends BasePacket {

	private String packageName;
	private String appName;

	public String getPackageName() {
		return packageName;
	}

	public String getAppName() {
		return appName;
	}

	@Override
	public String paramPreEncode(JSONObject jsonObject) {
		return null;
	}

	@Override
	public boolean paramDecode(String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			packageName = jsonObj.optString("packageName");
			appName = jsonObj.optString("appName");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}

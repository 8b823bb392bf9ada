/*
 * Decode-only reply holding four network readings, each read from the key of the same name;
 * paramDecode returns false in every case.
 */
package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTvNetSpeedResp extends BasePacket {
	public int speed;
	public boolean status;
	public String wifeName;
	public String ip;

	public GetTvNetSpeedResp() {
	}

	@Override
	public String paramPreEncode(JSONObject jsonObject) {
		return null;
	}

	@Override
	public boolean paramDecode(String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			speed = jsonObj.optInt("speed");
			status = jsonObj.optBoolean("status");
			// optString gives an empty string, not null, when wifeName or ip is missing.
			wifeName = jsonObj.optString("wifeName");
			ip = jsonObj.optString("ip");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}

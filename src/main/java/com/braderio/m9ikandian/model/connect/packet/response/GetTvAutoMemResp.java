/*
 * Decode-only reply carrying one flag, useToMuch, read with optBoolean so that an absent key
 * becomes false. paramDecode returns false in every case.
 */
package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTvAutoMemResp extends BasePacket {
	public boolean useToMuch;

	public GetTvAutoMemResp() {
	}

	@Override
	public String paramPreEncode(JSONObject jsonObject) {
		return null;
	}

	@Override
	public boolean paramDecode(String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			useToMuch = jsonObj.optBoolean("useToMuch");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}

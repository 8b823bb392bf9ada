/*
 * Decode-only reply holding cleanedPercent. paramPreEncode gives no body, and paramDecode returns
 * false even after a successful parse.
 */
package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTvCacheResp extends BasePacket {
	public int cleanedPercent;

	public GetTvCacheResp() {
	}

	@Override
	public String paramPreEncode(JSONObject jsonObject) {
		return null;
	}

	@Override
	public boolean paramDecode(String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			// optInt yields 0 when the key is missing.
			cleanedPercent = jsonObj.optInt("cleanedPercent");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}

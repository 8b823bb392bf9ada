package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Code 61 from the TV: the mirrored screen changed its size.
 */
public class RsSizeVaryResp extends BasePacket {

	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public String paramPreEncode(JSONObject jsonObject) {
		return null;
	}

	@Override
	public boolean paramDecode(String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			width = jsonObj.optInt("width");
			height = jsonObj.optInt("height");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}

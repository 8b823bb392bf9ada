/*
 * Holds one flag decoded from a JSON reply. paramPreEncode gives no body, paramDecode returns
 * false in every case, and the constructor passes 75 to the BasePacket constructor.
 */
package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查航航是否可以更新.
 */
public class CanUpdateResp extends BasePacket {

	public boolean canUpdate;

	public CanUpdateResp() {
		super(75);
	}

	@Override
	public String paramPreEncode(JSONObject jsonObject) {
		return null;
	}

	@Override
	public boolean paramDecode(String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			// optBoolean yields false when the canUpdate key is absent.
			canUpdate = jsonObj.optBoolean("canUpdate");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}

/*
 * Carries time and operateType in both directions: paramPreEncode writes them into the given JSON
 * object and returns its text, while paramDecode reads them back along with timeRuning, which is
 * only decoded. The constructor passes 83 to the BasePacket constructor.
 */
package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制儿童锁开关.
 */
public class ParentCtrlResp extends BasePacket {
	public int timeRuning;
	public int operateType;
	public long time;

	public ParentCtrlResp() {
		super(83);
	}

	@Override
	public String paramPreEncode(JSONObject jsonObject) {
		try {
			// put changes the caller's object, so keys already in it stay and same-named ones are
			// overwritten.
			jsonObject.put("time", time);
			jsonObject.put("operateType", operateType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	public boolean paramDecode(String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			time = jsonObj.optLong("time");
			operateType = jsonObj.optInt("operateType");
			timeRuning = jsonObj.optInt("timeRuning");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}

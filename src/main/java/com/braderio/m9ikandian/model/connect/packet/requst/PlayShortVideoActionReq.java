/*
 * Request packet, built with control type 90, that sends one playback command from the ACTION_
 * constants and a position to the TV as the JSON keys action and progressTime.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public  class PlayShortVideoActionReq extends BasePacket {

	public static final int ACTION_START = 0;

	public static final int ACTION_PAUSE = 1;

	public static final int ACTION_SEEK = 2;

	public static final int ACTION_NEXT = 3;

	public static final int ACTION_PREVIOUS = 4;

	public static final int ACTION_BACK = 5;

	public int action;

	public int progressTime;


	public PlayShortVideoActionReq() {
		super(90);
	}

	@Override
	public String paramPreEncode(JSONObject jsonObject) {
		try {
			jsonObject.put("action", action);
			// Written for every action, but sendControl only sets it for ACTION_SEEK, so other
			// commands carry 0.
			jsonObject.put("progressTime", progressTime);
		} catch (JSONException e) {
		}
		return jsonObject.toString();
	}

	@Override
	public boolean paramDecode(String str) {
		return false;
	}


}

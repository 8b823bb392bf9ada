/*
 * Response packet that reports the TV player's state as one integer, decoded from the status key
 * of a JSON text and compared by the playback screen with the STATE_ constants.
 */
package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class TaoVideoExistResp extends BasePacket {

	public int status;
	public static final int STATE_DESTROY_ACTIVITY = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_NOT_PREVIOUS = 3;

	@Override
	public String paramPreEncode(JSONObject jsonObject) {
		return null;
	}

	@Override
	public boolean paramDecode(String str) {
		try {
			JSONObject json = new JSONObject(str);
			// optInt gives 0 when the key is missing or is not a number, and 0 equals
			// STATE_DESTROY_ACTIVITY.
			status = json.optInt("status");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}

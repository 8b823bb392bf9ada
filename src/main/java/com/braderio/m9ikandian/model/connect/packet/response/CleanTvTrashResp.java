/*
 * Decode-only reply that reads one long, cleanedTrash, from JSON; paramPreEncode gives no body and
 * the implicit no-arg base constructor is used.
 */
package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求清理航空母舰内存或者返回清理航空母舰内存的结果.
 */
public class CleanTvTrashResp extends BasePacket {

	public long cleanedTrash;

	public CleanTvTrashResp() {
	}

	@Override
	public String paramPreEncode(JSONObject jsonObject) {
		return null;
	}

	@Override
	public boolean paramDecode(String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			// optLong gives 0 when the key is absent, so such a reply leaves cleanedTrash at 0.
			cleanedTrash = jsonObj.optLong("cleanedTrash");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}

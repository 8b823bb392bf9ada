/*
 * Decodes which kind of file playback ended into quitType, to be compared with the QUIT_TYPE_*
 * constants 1 to 3. paramPreEncode passes the given JSON object's text through unchanged.
 */
package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class TvFilePlayQuitResp extends BasePacket {
	/**
	 * 退出图片播放
	 */
	public final static int QUIT_TYPE_IMAGE = 1;
	/**
	 * 退出视频播放
	 */
	public final static int QUIT_TYPE_VIDEO = 2;

	/**
	 * 退出音乐播放
	 */
	public final static int QUIT_TYPE_MUSIC = 3;

	public int quitType;

	public TvFilePlayQuitResp() {
	}

	@Override
	public String paramPreEncode(JSONObject jsonObject) {
		return jsonObject.toString();
	}

	@Override
	public boolean paramDecode(String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			// A missing key gives 0, which matches none of the constants.
			quitType = jsonObj.optInt("quitType");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}

/*
 * Decodes a storage check reply, reading storageSpaceResult and storageSize. paramDecode never
 * sets versionCode or monitorType, so they keep their current values. paramPreEncode returns the
 * given JSON object's text without adding fields.
 */
package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageSpaceResp extends BasePacket {

	/**
	 * 播放源
	 */
	public static final int MONITOR_TYPE_PLAY_SOURCE = 0;

	/**
	 * 软件
	 */
	public static final int MONITOR_TYPE_SOFTWARE = 1;

	/**
	 * 返回的空间检查结果
	 */
	public int storageSpaceResult;

	/**
	 * 返回的是版本号
	 */
	public int versionCode;

	/**
	 * 返回的空间大小
	 */
	public long storageSize;

	public int monitorType;

	public StorageSpaceResp() {
	}

	@Override
	public String paramPreEncode(JSONObject jsonObject) {
		return jsonObject.toString();
	}

	@Override
	public boolean paramDecode(String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			// Only these two keys are read; a missing key leaves 0 through optInt or optLong.
			storageSpaceResult = jsonObj.optInt("storageSpaceResult");
			storageSize = jsonObj.optLong("storageSize");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}

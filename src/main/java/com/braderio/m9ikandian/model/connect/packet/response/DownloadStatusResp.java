/*
 * Decodes a download task report from JSON into public fields: task id, app identity and version,
 * source type, size, progress, and a status code that callers compare with the STATUS_DOWNLOAD_*
 * constants. It is decode-only, since paramPreEncode gives no body. paramDecode returns true once
 * the text parses and false when it throws JSONException.
 */
package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查下载状态.
 */
public class DownloadStatusResp extends BasePacket {
	/**
	 * 任务正在准备
	 */
	public static final int STATUS_DOWNLOAD_START = 0;
	/**
	 * The five status constants run from 0 to 4; the status field is stored as received, and
	 * nothing here rejects other numbers.
	 */
	public static final int STATUS_DOWNLOAD_PROGRESS = 1;
	public static final int STATUS_DOWNLOAD_COMPLETE = 2;
	/**
	 * 任务执行失败
	 */
	public static final int STATUS_DOWNLOAD_FAILED = 3;
	public static final int STATUS_DOWNLOAD_DOWNLOADING = 4;

	/**
	 * 任务id
	 */
	public String id;
	/**
	 * app包名
	 */
	public String packageName;
	/**
	 * app版本号
	 */
	public int versionCode;
	/**
	 * app版本名
	 */
	public String versionName;
	/**
	 * appi显示名
	 */
	public String appName;
	/**
	 * app来源类型
	 */
	public int type;
	/**
	 * app文件大小
	 */
	public long appSize;
	/**
	 * 下载进度
	 */
	public int progress;
	/**
	 * 下载状态
	 */
	public int status;

	@Override
	public String paramPreEncode(JSONObject jsonObject) {
		return null;
	}

	@Override
	public boolean paramDecode(String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			// The id field is filled from the appId key, not from an id key.
			id = jsonObj.optString("appId");
			packageName = jsonObj.optString("packageName");
			versionCode = jsonObj.optInt("versionCode");
			versionName = jsonObj.optString("versionName");
			appName = jsonObj.optString("appName");
			type = jsonObj.optInt("type");
			appSize = jsonObj.optLong("appSize");
			progress = jsonObj.optInt("progress");
			status = jsonObj.optInt("status");
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}

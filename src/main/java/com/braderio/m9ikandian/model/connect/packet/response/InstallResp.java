/*
 * Decodes an install task report from JSON into public fields: app id, package and version,
 * display name, source type, size, a status code for the INSTALL_STATUS_* constants, and a
 * download path. paramDecode returns true once the text parses and false when it throws
 * JSONException. paramPreEncode gives no body.
 */
package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查安装.
 */
public class InstallResp extends BasePacket {
	/**
	 * 开始安装任务
	 */
	public static final int INSTALL_STATUS_START = 0;
	/**
	 * 任务安装成功
	 */
	public static final int INSTALL_STATUS_SUCCESS = 1;

	/**
	 * app id
	 */
	public String appId;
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
	 * 安装状态
	 */
	public int status;
	/**
	 * 下载地址
	 */
	public String downloadPath;

	@Override
	public String paramPreEncode(JSONObject jsonObject) {
		return null;
	}

	@Override
	public boolean paramDecode(String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			appId = jsonObj.optString("appId");
			packageName = jsonObj.optString("packageName");
			versionCode = jsonObj.optInt("versionCode");
			versionName = jsonObj.optString("versionName");
			appName = jsonObj.optString("appName");
			type = jsonObj.optInt("type");
			appSize = jsonObj.optLong("appSize");
			// Only 0 and 1 have named constants; any other number in the reply is stored as is.
			status = jsonObj.optInt("status");
			downloadPath = jsonObj.optString("downloadPath");
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}

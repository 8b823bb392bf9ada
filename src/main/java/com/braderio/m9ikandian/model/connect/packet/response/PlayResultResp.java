/*
 * Decodes a casting playback reply into private fields: app identity and version, video id, type
 * and episode number, play name, URL, id, mute state and last index. Values are read through
 * getters, and setters allow edits after decoding. paramPreEncode gives no body, and paramDecode
 * returns false in all cases.
 */
package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投屏播放的返回.
 */
public class PlayResultResp extends BasePacket {

	/**
	 * Fields keep Java defaults (null, 0, false) until paramDecode runs; after a parse, missing
	 * string keys become empty strings rather than null.
	 */
	private String appId;
	private String packageName;
	private String appName;
	private int versionCode;
	private String versionName;
	private String videoId;
	private int playType;
	/**
	 * videoType and videoNum are read with optString, so a numeric JSON value arrives in text
	 * form; for example, 3 becomes "3".
	 */
	private String videoType;
	private String videoNum;

	/**
	 * 播放所需的参数
	 */
	private String playName;
	private String url;
	private int type;
	private String id;

	/**
	 * TV端静音
	 */
	private boolean isMute;
	/**
	 * 最后一集的索引
	 */
	private int lastIndex;

	public PlayResultResp() {

	}

	@Override
	public String paramPreEncode(JSONObject jsonObject) {
		return null;
	}

	@Override
	public boolean paramDecode(String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			// Each key is read independently, so the order does not matter, and a value of the
			// wrong type falls back to the default instead of failing the parse.
			type = jsonObj.optInt("type");
			appId = jsonObj.optString("appId");
			packageName = jsonObj.optString("packageName");
			appName = jsonObj.optString("appName");
			versionCode = jsonObj.optInt("versionCode");
			versionName = jsonObj.optString("versionName");
			videoId = jsonObj.optString("videoId");
			playType = jsonObj.optInt("playType");
			videoType = jsonObj.optString("videoType");
			videoNum = jsonObj.optString("videoNum");
			playName = jsonObj.optString("playName");
			url = jsonObj.optString("url");
			id = jsonObj.optString("id");
			// isMute and lastIndex are decoded but have no setters, and lastIndex has no accessor
			// at all.
			isMute = jsonObj.optBoolean("isMute");
			lastIndex = jsonObj.optInt("lastIndex");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public int getPlayType() {
		return playType;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getVideoNum() {
		return videoNum;
	}

	public void setVideoNum(String videoNum) {
		this.videoNum = videoNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlayName() {
		return playName;
	}

	public void setPlayName(String playName) {
		this.playName = playName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * This is the only reader of the mute flag; with no setter, the flag changes only through
	 * paramDecode.
	 */
	public boolean isMute() {
		return isMute;
	}

	/**
	 * Prints isMute wrapped in quotes like a string, for example isMute='true', and leaves out
	 * lastIndex.
	 */
	@Override
	public String toString() {
		return "PlayResultResp{" + "appId='" + appId + '\'' + ", packageName='" + packageName + '\'' + ", appName='" + appName + '\'' + ", versionCode=" + versionCode + ", versionName='" + versionName + '\'' + ", videoId='" + videoId + '\''
				+ ", playType=" + playType + ", videoType='" + videoType + '\'' + ", videoNum='" + videoNum + '\'' + ", playName='" + playName + '\'' + ", url='" + url + '\'' + ", type=" + type + ", id='" + id + '\'' + ", isMute='" + isMute + '\''
				+ '}';
	}
}

/*
 * Stores the raw reply text and its appName in paramDecode, then returns that same text from
 * paramPreEncode. Decoding must therefore come first, or encoding returns null. The constructor
 * passes 39 to the BasePacket constructor.
 */
package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放状态.
 */
public class SelPlayResp extends BasePacket {
	private String mJsonData;

	private String appName;
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appname) {
		this.appName = appname;
	}

	public SelPlayResp() {
		super(39);
	}

	/**
	 * 以 40 号类型原样转发收到的数据
	 */
	@Override
	public String paramPreEncode(JSONObject jsonObject) {
		setCtrlType(40);
		return mJsonData;
	}

	@Override
	public boolean paramDecode(String jsonData) {
		// The text is saved before parsing, so even text that fails to parse is kept and later
		// returned by paramPreEncode.
		mJsonData = jsonData;
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			String appNam = jsonObj.optString("appName");
			setAppName(appNam);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}

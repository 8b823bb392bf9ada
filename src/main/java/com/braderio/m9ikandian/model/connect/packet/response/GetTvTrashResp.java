/*
 * Decode-only reply listing cleanable storage by category, each a long read from the key of the
 * same name. The total arrives as its own TotalSize key, with a capital T, and is not summed here
 * from the other fields. paramDecode returns false whether or not parsing succeeds.
 */
package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求航空母舰可清理内存或者返回航空母舰可清理内存的结果.
 */
public class GetTvTrashResp extends BasePacket {

	/**
	 * 系统垃圾
	 */
	public long systemTrash;
	/**
	 * 软件缓存
	 */
	public long appTrash;
	/**
	 * 总垃圾数
	 */
	public long TotalSize;
	/**
	 * 广告垃圾
	 */
	public long adTrash;
	/**
	 * 无效包垃圾
	 */
	public long softTrash;
	/**
	 * 预估可清理内存
	 */
	public long memoryTrash;
	/**
	 * 可卸载的apk文件总大小
	 */
	public long cleanApkSize;
	/**
	 * 可卸载的apk文件数量
	 */
	public long cleanApkNumber;

	public GetTvTrashResp() {
	}

	@Override
	public String paramPreEncode(JSONObject jsonObject) {
		return null;
	}

	@Override
	public boolean paramDecode(String jsonData) {
		try {
			// The opt* calls do not throw, so a JSONException can only come from this constructor,
			// and then no field is touched.
			JSONObject jsonObj = new JSONObject(jsonData);
			systemTrash = jsonObj.optLong("systemTrash");
			appTrash = jsonObj.optLong("appTrash");
			TotalSize = jsonObj.optLong("TotalSize");
			adTrash = jsonObj.optLong("adTrash");
			softTrash = jsonObj.optLong("softTrash");
			memoryTrash = jsonObj.optLong("memoryTrash");
			cleanApkSize = jsonObj.optLong("cleanApkSize");
			cleanApkNumber = jsonObj.optLong("cleanApkNumber");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}

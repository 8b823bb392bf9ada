/*
 * Singleton catalogue of BoxInfo entries, indexed two ways: by id through a SparseArray, and as an
 * insertion-ordered list for getBoxInfos. The constructor loads both once. Lookups by id or index
 * return a fresh default BoxInfo instead of null when nothing matches, so the name, port and push
 * helpers can always call through. getBoxType sorts a DevInfo into the TYPE_ constants by its
 * control type and box id.
 */
package com.braderio.m9ikandian.model.connect.device;

import android.util.Log;
import android.util.SparseArray;

import com.braderio.m9ikandian.base.entity.BoxInfo;
import com.braderio.m9ikandian.base.entity.DevInfo;

import java.util.ArrayList;

public class BoxInfoManager {
	private static BoxInfoManager instance;
	private final String LOG_TAG = "BoxInfoManager";
	/**
	 * Keyed by box id. SparseArray keeps its keys sorted, so its index order differs from the list
	 * below.
	 */
	private SparseArray<BoxInfo> boxIdMap = new SparseArray<>();
	private ArrayList<BoxInfo> boxInfos = new ArrayList<>();
	public static final int CONTROL_TYPE_PROTOCOL = 2;
	public static final int CONTROL_TYPE_IR = 3;
	public static final int CONTROL_TYPE_NET = 4;
	public static int TYPE_UNKNOWN = 0;
	public static int TYPE_REMOTE = 1;
	public static int TYPE_PROTOCOL = 2;
	public static int TYPE_OTHER = 3;

	private BoxInfoManager() {
		loadBoxes();
	}

	/**
	 * 返回当前单例
	 *
	 * @return
	 */
	public static BoxInfoManager getInstance() {
		if (instance == null) {
			instance = new BoxInfoManager();
		}
		return instance;
	}

	/**
	 * 预加载单例
	 */
	public static void preload() {
		getInstance();
	}

	//加载电视列表
	public void loadBoxes() {

		// Both collections are filled only while the map is empty, so a repeated call adds
		// nothing. After loading they hold the same 19 entries.
		if (boxIdMap.size() == 0) {
			BoxInfo boxInfo = new BoxInfo(1, "小米设备", 6091, 1, 0);
			boxIdMap.put(1, boxInfo);
			boxInfos.add(boxInfo);

			BoxInfo boxInfo2 = new BoxInfo(2, "阿里云盒子", 13510, 1, 0);
			boxIdMap.put(2, boxInfo2);
			boxInfos.add(boxInfo2);

			BoxInfo boxInfo4 = new BoxInfo(4, "乐视OS", 13489, 1, 0);
			boxIdMap.put(4, boxInfo4);
			boxInfos.add(boxInfo4);

			BoxInfo boxInfo5 = new BoxInfo(5, "创维电视", 0, 1, 0);
			boxIdMap.put(5, boxInfo5);
			boxInfos.add(boxInfo5);

			BoxInfo boxInfo6 = new BoxInfo(6, "海信电视", 16174, 1, 0);
			boxIdMap.put(6, boxInfo6);
			boxInfos.add(boxInfo6);

			BoxInfo boxInfo7 = new BoxInfo(7, "康佳电视", 0, 1, 0);
			boxIdMap.put(7, boxInfo7);
			boxInfos.add(boxInfo7);

			BoxInfo boxInfo8 = new BoxInfo(8, "PPTV", 0, 1, 0);
			boxIdMap.put(8, boxInfo8);
			boxInfos.add(boxInfo8);

			BoxInfo boxInfo9 = new BoxInfo(9, "索尼设备", 0, 0, 0);
			boxIdMap.put(9, boxInfo9);
			boxInfos.add(boxInfo9);

			BoxInfo boxInfo10 = new BoxInfo(10, "暴风电视", 21367, 0, 0);
			boxIdMap.put(10, boxInfo10);
			boxInfos.add(boxInfo10);

			BoxInfo boxInfo11 = new BoxInfo(11, "易视TV", 0, 1, 0);
			boxIdMap.put(11, boxInfo11);
			boxInfos.add(boxInfo11);

			BoxInfo boxInfo12 = new BoxInfo(12, "智能电视或盒子", 7002, 0, 1);
			boxIdMap.put(12, boxInfo12);
			boxInfos.add(boxInfo12);

			BoxInfo boxInfo13 = new BoxInfo(13, "荣耀盒子", 7766, 0, 0);
			boxIdMap.put(13, boxInfo13);
			boxInfos.add(boxInfo13);


			BoxInfo boxInfo15 = new BoxInfo(14, "海美迪盒子", 8899, 0, 0);
			boxIdMap.put(14, boxInfo15);
			boxInfos.add(boxInfo15);

			BoxInfo boxInfo14 = new BoxInfo(15, "创维盒子", 0, 0, 0);
			boxIdMap.put(15, boxInfo14);
			boxInfos.add(boxInfo14);

			BoxInfo boxInfo16 = new BoxInfo(16, "极米投影仪", 0, 1, 0);
			boxIdMap.put(16, boxInfo16);
			boxInfos.add(boxInfo16);

			BoxInfo boxInfo17 = new BoxInfo(17, "酷乐视", 0, 1, 0);
			boxIdMap.put(17, boxInfo17);
			boxInfos.add(boxInfo17);

			BoxInfo boxInfo18 = new BoxInfo(18, "坚果投影仪", 0, 0, 0);
			boxIdMap.put(18, boxInfo18);
			boxInfos.add(boxInfo18);

			BoxInfo boxInfo101 = new BoxInfo(101, "智能电视或盒子", 0, 1, 2);
			boxIdMap.put(101, boxInfo101);
			boxInfos.add(boxInfo101);

			BoxInfo boxInfo100 = new BoxInfo(100, "Android Pad", 0, 0, 0);
			boxIdMap.put(100, boxInfo100);
			boxInfos.add(boxInfo100);
		}
	}

	public int getBoxType(DevInfo devInfo) {
		int ctrlType = devInfo.getCtrlType();
		int boxId = devInfo.getBoxId();
		// Any non-zero control type gives TYPE_REMOTE. With control type 0, only box ids -100 and
		// 101 are examined further, and everything else gives TYPE_UNKNOWN.
		if (ctrlType == 0) {
			if (boxId == -100 || boxId == 101) {
				// Example: control type 0, box id 101 and a protocol-type entry present for 1
				// gives TYPE_PROTOCOL (2); without that entry it gives TYPE_OTHER (3).
				if (devInfo.getProtocolTypes().get(1) != null) {
					return TYPE_PROTOCOL;
				}
				return TYPE_OTHER;
			}
			return TYPE_UNKNOWN;
		} else {
			return TYPE_REMOTE;
		}
	}

	/**
	 * 根据电视ID获取电视信息
	 *
	 * @param boxId
	 * @return
	 */
	public BoxInfo getBoxInfoById(int boxId) {
		// An unknown id is logged and answered with a new default BoxInfo, never null, so
		// getBoxName2, getPort2 and canPush return that object's defaults.
		if (boxIdMap.get(boxId) == null) {
			Log.e(LOG_TAG, "getBoxInfoById: boxInfo is null");
			return new BoxInfo();
		} else {
			return boxIdMap.get(boxId);
		}
	}

	/**
	 * 根据电视Id获取电视名称
	 *
	 * @param id
	 * @return
	 */
	public String getBoxName2(int id) {
		return getBoxInfoById(id).getBoxName();
	}

	/**
	 * 根据电视Id获取识别端口号
	 *
	 * @param id
	 * @return
	 */
	public int getPort2(int id) {
		return getBoxInfoById(id).getPort();
	}

	/**
	 * 返回当前电视是否支持点播功能
	 *
	 * @param id
	 * @return
	 */
	public boolean canPush(int id) {
		// True only when the stored value is exactly 1.
		return getBoxInfoById(id).getCanPush() == 1;
	}

	/**
	 * 返回当前电视数量
	 *
	 * @return
	 */
	public int getBoxCount() {
		// Counts map entries, which is 19 after loading, the same as the list size because every
		// id is distinct.
		return boxIdMap.size();
	}

	/**
	 * 根据下标返回电视信息
	 *
	 * @param index
	 * @return
	 */
	public BoxInfo getBoxInfoByIndex(int index) {
		// An index at or beyond the size gives a default BoxInfo. Indexing follows sorted ids, so
		// index 17 is id 100 and index 18 is id 101, whereas getBoxInfos lists 101 before 100.
		if (boxIdMap.size() - 1 < index) {
			Log.e(LOG_TAG, "getBoxInfoByIndex: boxIdInfo size == " + boxIdMap.size());
			return new BoxInfo();
		} else {
			return boxIdMap.valueAt(index);
		}
	}

	/**
	 * 获取box信息列表
	 *
	 * @return
	 */
	public ArrayList<BoxInfo> getBoxInfos() {
		// The live list in insertion order, shared with every caller.
		return boxInfos;
	}
}

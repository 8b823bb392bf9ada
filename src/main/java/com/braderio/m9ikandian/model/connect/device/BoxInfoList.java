/*
 * Lazily built singleton holding a fixed, ordered catalogue of BoxInfo entries. The first
 * getInstance or preload call runs the constructor, which fills the list once, and getBoxInfos
 * hands out that same list.
 */
package com.braderio.m9ikandian.model.connect.device;

import com.braderio.m9ikandian.base.entity.BoxInfo;

import java.util.ArrayList;

public class BoxInfoList {
	private static BoxInfoList instance;
	private final String LOG_TAG = "BoxInfoList";
	private ArrayList<BoxInfo> boxInfos = new ArrayList<>();
	public static final int CONTROL_TYPE_PROTOCOL = 2;

	private BoxInfoList() {
		loadBoxes();
	}

	/**
	 * 返回当前单例
	 *
	 * @return
	 */
	public static BoxInfoList getInstance() {
		// The instance is created on the first call only; later calls return it with its already
		// loaded list.
		if (instance == null) {
			instance = new BoxInfoList();
		}
		return instance;
	}

	/**
	 * 预加载单例
	 */
	public static void preload() {
		// Lets startup code pay the loading cost early; the returned instance is discarded.
		getInstance();
	}

	//加载电视列表
	public void loadBoxes() {

		// Filling only an empty list keeps repeated loadBoxes calls from adding duplicates.
		// Entries keep this insertion order, with id 101 before id 100.
		if (boxInfos.size() == 0) {
			BoxInfo boxInfo = new BoxInfo(1, "小米设备", 6091, 1, 0);
			boxInfos.add(boxInfo);

			BoxInfo boxInfo2 = new BoxInfo(2, "阿里云盒子", 13510, 1, 0);
			boxInfos.add(boxInfo2);

			BoxInfo boxInfo4 = new BoxInfo(4, "乐视OS", 13489, 1, 0);
			boxInfos.add(boxInfo4);

			BoxInfo boxInfo5 = new BoxInfo(5, "创维电视", 0, 1, 0);
			boxInfos.add(boxInfo5);

			BoxInfo boxInfo6 = new BoxInfo(6, "海信电视", 16174, 1, 0);
			boxInfos.add(boxInfo6);

			BoxInfo boxInfo7 = new BoxInfo(7, "康佳电视", 0, 1, 0);
			boxInfos.add(boxInfo7);

			BoxInfo boxInfo8 = new BoxInfo(8, "PPTV", 0, 1, 0);
			boxInfos.add(boxInfo8);

			BoxInfo boxInfo9 = new BoxInfo(9, "索尼设备", 0, 0, 0);
			boxInfos.add(boxInfo9);

			BoxInfo boxInfo10 = new BoxInfo(10, "暴风电视", 21367, 0, 0);
			boxInfos.add(boxInfo10);

			BoxInfo boxInfo11 = new BoxInfo(11, "易视TV", 0, 1, 0);
			boxInfos.add(boxInfo11);

			BoxInfo boxInfo12 = new BoxInfo(12, "美如画盒子", 7002, 0, 0);
			boxInfos.add(boxInfo12);

			BoxInfo boxInfo13 = new BoxInfo(13, "荣耀盒子", 7766, 0, 0);
			boxInfos.add(boxInfo13);


			BoxInfo boxInfo15 = new BoxInfo(14, "海美迪盒子", 8899, 0, 0);
			boxInfos.add(boxInfo15);

			BoxInfo boxInfo14 = new BoxInfo(15, "创维盒子", 0, 0, 0);
			boxInfos.add(boxInfo14);

			BoxInfo boxInfo16 = new BoxInfo(16, "极米投影仪", 0, 1, 0);
			boxInfos.add(boxInfo16);

			BoxInfo boxInfo17 = new BoxInfo(17, "酷乐视", 0, 1, 0);
			boxInfos.add(boxInfo17);

			BoxInfo boxInfo101 = new BoxInfo(101, "智能设备", 0, 1, 2);
			boxInfos.add(boxInfo101);

			BoxInfo boxInfo100 = new BoxInfo(100, "Android Pad", 0, 0, 0);
			boxInfos.add(boxInfo100);
		}
	}


	/**
	 * 获取box信息列表
	 *
	 * @return
	 */
	public ArrayList<BoxInfo> getBoxInfos() {
		// Returns the field itself, so changes made by one caller are seen by every later caller.
		return boxInfos;
	}
}

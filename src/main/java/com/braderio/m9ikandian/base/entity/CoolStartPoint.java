/*
 * Builds two parallel arrays, keys and values, that describe a cold-start event for reporting.
 * Position i of getParams pairs with position i of getKeys, and most of the values come from the
 * static fields below, read at call time.
 */
package com.braderio.m9ikandian.base.entity;

import android.os.Build;

import com.braderio.m9ikandian.base.ClientConfig;

/**
 * @Descriptrion 冷启动统计
 */

public class CoolStartPoint {
    private static final String LOG_TAG = "CoolStartPoint";

    /*统计冷启动数据键*/
    public static String[] getKeys() {
        return new String[]{"device", "behavior", "packName", "appName", "deviceCode", "useId", "tvDeviceId"};
    }

    //app_start:app启动，search：搜索
    /*统计冷启动数据值*/
    public static String[] getParams(String behavior, String tvDeviceId) {
        // The order must match getKeys. packName and appName are read when this runs and are null
        // if never set. The "useId" slot is the constant "1", and the device slot reads
        // Build.MODEL directly.
        return new String[]{Build.MODEL, behavior, packName, appName, deviceCode, "1", tvDeviceId};
    }

    public static String packName;//包名

    public static String appName;//应用名称

    public static String behavior;//app_start:app启动，search：搜索

    public static String userId = null;//是否登陆

    public static String deviceName = Build.MODEL;

    /**
     * Evaluated once, when the class first initializes, so later changes in ClientConfig are not
     * picked up here.
     */
    public static String deviceCode = ClientConfig.getDeviceId();

}

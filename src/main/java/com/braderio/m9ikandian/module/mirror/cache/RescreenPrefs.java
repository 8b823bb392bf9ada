/*
 * Stores rescreen settings in two private SharedPreferences files: up to four selected-app strings
 * go in "rescreen_data", and mirroring control values go in "rescreen_control". Every setter
 * writes one key with apply(), and every getter reads it back with a fixed default. getAppList
 * gathers the non-empty app slots in slot order, and clearAppList blanks all four slots. Because
 * the two files are separate, clearing the app slots never touches the control values.
 */
package com.braderio.m9ikandian.module.mirror.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * rescreen 缓存存储
 */
public class RescreenPrefs {

    /************************************* rescreen_data *************************************/
    // 已选择的App列表
    private final static String KEY_APP_LIST_FIRST = "APPLIST_DATA_FIRST";
    /**
     * Each of the four keys holds one independent string slot, and nothing here keeps the slots
     * ordered, filled in sequence or unique.
     */
    private final static String KEY_APP_LIST_SECOND = "APPLIST_DATA_SECOND";
    private final static String KEY_APP_LIST_THIRD = "APPLIST_DATA_THIRD";
    private final static String KEY_APP_LIST_FOURTH = "APPLIST_DATA_FOURER";

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getter called right after sees the new value; the other three slot setters work the same
     * way.
     */
    public static void setAppListFirst(Context context, String packageList) {
        context.getSharedPreferences(DATA_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_APP_LIST_FIRST, packageList).apply();
    }
    /**
     * Returns "" when the slot has no stored value, the same result a cleared slot gives.
     */
    public static String getAppListFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DATA_PREFS_NAME, Context.MODE_PRIVATE);
        String data = sp.getString(KEY_APP_LIST_FIRST, "");
        return data;
    }
    public static void setAppListSecond(Context context, String packageList) {
        context.getSharedPreferences(DATA_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_APP_LIST_SECOND, packageList).apply();
    }
    public static String getAppListSecond(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DATA_PREFS_NAME, Context.MODE_PRIVATE);
        String data = sp.getString(KEY_APP_LIST_SECOND, "");
        return data;
    }
    public static void setAppListThird(Context context, String packageList) {
        context.getSharedPreferences(DATA_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_APP_LIST_THIRD, packageList).apply();
    }
    public static String getAppListThird(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DATA_PREFS_NAME, Context.MODE_PRIVATE);
        String data = sp.getString(KEY_APP_LIST_THIRD, "");
        return data;
    }
    public static void setAppListFourth(Context context, String packageList) {
        context.getSharedPreferences(DATA_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_APP_LIST_FOURTH, packageList).apply();
    }
    public static String getAppListFourth(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DATA_PREFS_NAME, Context.MODE_PRIVATE);
        String data = sp.getString(KEY_APP_LIST_FOURTH, "");
        return data;
    }

    /**
     * Reads the slots first to fourth and skips empty ones, so the list is compacted: slots "a",
     * "", "c", "" give [a, c], and a list index no longer maps back to its slot.
     */
    public static List<String> getAppList(Context context) {
        List<String> list = new ArrayList<String>();
        SharedPreferences sp = context.getSharedPreferences(DATA_PREFS_NAME, Context.MODE_PRIVATE);
        String app = sp.getString(KEY_APP_LIST_FIRST, "");
        if (!TextUtils.isEmpty(app)) {
            list.add(app);
        }
        app = sp.getString(KEY_APP_LIST_SECOND, "");
        if (!TextUtils.isEmpty(app)) {
            list.add(app);
        }
        app = sp.getString(KEY_APP_LIST_THIRD, "");
        if (!TextUtils.isEmpty(app))
        {
            list.add(app);
        }
        app = sp.getString(KEY_APP_LIST_FOURTH, "");
        if (!TextUtils.isEmpty(app))
        {
            list.add(app);
        }
        return list;
    }

    /**
     * Writes "" to each slot instead of removing the keys, which is enough for getAppList to
     * return an empty list; it makes four separate apply() calls, one per slot.
     */
    public static void clearAppList(Context c){
        setAppListFirst(c,"");
        setAppListSecond(c,"");
        setAppListThird(c,"");
        setAppListFourth(c,"");
    }

    /************************************* rescreen_control *************************************/
    private static final String CONTROL_PREFS_NAME = "rescreen_control";
    // 质量
    private static final String KEY_CTRL_QUALITY = "CTRL_QUALITY";
    // 流畅度
    private static final String KEY_CTRL_SPEED = "CTRL_SPEED";
    // 模拟等级
    private static final String KEY_CTRL_SIM_LEVEL = "CTRL_SIM_LEVEL";
    // 是否为高级设置
    private static final String KEY_CTRL_IS_SENIOR = "CTRL_IS_SENIOR";
    private static final String KEY_CTRL_SURFACE_DES = "CTRL_SURFACE_DES";
    // 是否展示悬浮框
    private static final String KEY_CTRL_SHOW_FRAME = "CTRL_SHOW_FRAME";
    //是否首次打开
    private static final String KEY_CTRL_FIRST_OPEN = "CTRL_FIRST_OPEN";

    /**
     * Reads as 0 until a value has been written; speed and sim level below use the same default.
     */
    public static void setQuality(Context context, int quality) {
        context.getSharedPreferences(CONTROL_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_CTRL_QUALITY, quality).apply();
    }
    public static int getQuality(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CONTROL_PREFS_NAME, Context.MODE_PRIVATE);
        int quality = sp.getInt(KEY_CTRL_QUALITY, 0);
        return quality;
    }

    public static void setSpeed(Context context, int quality) {
        context.getSharedPreferences(CONTROL_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_CTRL_SPEED, quality).apply();
    }
    public static int getSpeed(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CONTROL_PREFS_NAME, Context.MODE_PRIVATE);
        int quality = sp.getInt(KEY_CTRL_SPEED, 0);
        return quality;
    }

    /**
     * When never written, isSenior reads true, so the advanced mode is the default.
     */
    public static void setSenior(Context context, boolean isSenior) {
        context.getSharedPreferences(CONTROL_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_CTRL_IS_SENIOR, isSenior).apply();
    }

    public static boolean isSenior(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CONTROL_PREFS_NAME, Context.MODE_PRIVATE);
        boolean isSenior = sp.getBoolean(KEY_CTRL_IS_SENIOR, true);
        return isSenior;
    }


    /**
     * isFirstOpen reports true until this method stores false.
     */
    public static void setFirstOpen(Context context, boolean isSenior) {
        context.getSharedPreferences(CONTROL_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_CTRL_FIRST_OPEN, isSenior).apply();
    }

    public static boolean isFirstOpen(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CONTROL_PREFS_NAME, Context.MODE_PRIVATE);
        boolean isSenior = sp.getBoolean(KEY_CTRL_FIRST_OPEN, true);
        return isSenior;
    }


    public static void setSimLevel(Context context, int simLevel) {
        context.getSharedPreferences(CONTROL_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_CTRL_SIM_LEVEL, simLevel).apply();
    }
    public static int getSimLevel(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CONTROL_PREFS_NAME, Context.MODE_PRIVATE);
        int isSenior = sp.getInt(KEY_CTRL_SIM_LEVEL, 0);
        return isSenior;
    }

    /**
     * Reads as true until false is stored, so the floating frame is shown by default.
     */
    public static void setShowFrame(Context context, boolean isShowFrame) {
        context.getSharedPreferences(CONTROL_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_CTRL_SHOW_FRAME, isShowFrame).apply();
    }
    public static boolean isShowFrame(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CONTROL_PREFS_NAME, Context.MODE_PRIVATE);
        boolean isShowFrame = sp.getBoolean(KEY_CTRL_SHOW_FRAME, true);
        return isShowFrame;
    }

    /**
     * This is a compile-time constant, so the methods above can use it even though it is declared
     * last.
     */
    private static final String DATA_PREFS_NAME = "rescreen_data";
}

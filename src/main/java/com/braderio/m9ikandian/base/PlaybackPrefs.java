/*
 * Process-wide singleton over two SharedPreferences files. header_info holds date strings for the
 * home tab and for each home content sub-tab, which the header getters turn into If-Modified-Since
 * maps. cache_status_info holds integer counters and status values. Every setter commits at once,
 * and every getter reopens the file, so only the most recently built header map is kept in memory.
 */
package com.braderio.m9ikandian.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.LinkedHashMap;

public class PlaybackPrefs {

    private Context mContext;// 上下文
    /**
     * The first getInstance call decides the stored context; later calls ignore their argument.
     */
    public static PlaybackPrefs instance; // SharedPreferences管理者
    private static final String PREF_HEADER_INFO = "header_info"; // header sp
    private static final String PREF_CACHE_STATUS_INFO = "cache_status_info"; // cache status sp
    /**
     * Each header getter and clearHeaders replace this map rather than clearing it, so a map
     * returned earlier is not changed by later calls.
     */
    private LinkedHashMap<String, String> headerMap; // header集合
    public final static String LOG_TAG = "HeaderManager";


    /**
     * @param mContext 上下文
     */
    private PlaybackPrefs(Context mContext) {
        this.mContext = mContext;
    }

    public static PlaybackPrefs getInstance(Context mContext) {
        if (instance == null) {
            instance = new PlaybackPrefs(mContext);
        }
        return instance;
    }

    /**
     * 清空header
     */
    public void clearHeaders() {
        headerMap = new LinkedHashMap<String, String>();
    }

    public void saveHomeTabDate(String date) {
        // commit writes to disk before returning, so the calling thread waits for the write.
        SharedPreferences sp = mContext.getSharedPreferences(PREF_HEADER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Date_HomeTab", date);
        editor.commit();
    }

    public LinkedHashMap<String, String> getHomeTabHeaders() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_HEADER_INFO, Context.MODE_PRIVATE);
        // With no saved date the key reads as empty, the map stays empty, and the request goes out
        // without If-Modified-Since.
        String date = sp.getString("Date_HomeTab", "");
        headerMap = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(date)) {
            headerMap.put("If-Modified-Since", date);
        }
        return headerMap;
    }

    public String getHomeTabDate() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_HEADER_INFO, Context.MODE_PRIVATE);
        String date = sp.getString("Date_HomeTab", "");
        return date;
    }

    public void saveHomeContentTabDate(String subTabId, String date) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_HEADER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // One key per sub-tab: subTabId "12" is stored under "Date_HomeContentTab_12", and a null
        // subTabId becomes "Date_HomeContentTab_null".
        editor.putString("Date_HomeContentTab_" + subTabId, date);
        editor.commit();
    }

    public LinkedHashMap<String, String> getHomeContentTabHeaders(String subTabId) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_HEADER_INFO, Context.MODE_PRIVATE);
        String date = sp.getString("Date_HomeContentTab_" + subTabId, "");
        headerMap = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(date)) {
            headerMap.put("If-Modified-Since", date);
        }
        return headerMap;
    }

    public String getHomeContentTabDate(String subTabId) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_HEADER_INFO, Context.MODE_PRIVATE);
        String date = sp.getString("Date_HomeContentTab_" + subTabId, "");
        return date;
    }

    public void setPlayRecord(int count) {
        // This counter and those below live in cache_status_info and read back as 0 when never
        // written.
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CACHE_STATUS_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("play_record", count);
        editor.commit();
    }

    public int getPlayRecord() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CACHE_STATUS_INFO, Context.MODE_PRIVATE);
        int count = sp.getInt("play_record", 0);
        return count;
    }

    public void setPlayCollection(int count) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CACHE_STATUS_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("play_collection", count);
        editor.commit();
    }

    public int getPlayCollection() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CACHE_STATUS_INFO, Context.MODE_PRIVATE);
        int count = sp.getInt("play_collection", 0);
        return count;
    }

    public void saveMovieDetailStatus(String key, int value) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CACHE_STATUS_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The "movie_detail_" prefix keeps these caller-chosen keys apart from the fixed keys in
        // the same file.
        editor.putInt("movie_detail_" + key, value);
        editor.commit();
    }

    public int getMovieDetailStatus(String key) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CACHE_STATUS_INFO, Context.MODE_PRIVATE);
        int value = sp.getInt("movie_detail_" + key, 0);
        return value;
    }

    public void setLoginStatus(int status) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CACHE_STATUS_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("login_status", status);
        editor.commit();
    }

    /**
     * Returns 0 until setLoginStatus has stored a value.
     */
    public int getLoginStatus() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CACHE_STATUS_INFO, Context.MODE_PRIVATE);
        int status = sp.getInt("login_status", 0);
        return status;
    }
}

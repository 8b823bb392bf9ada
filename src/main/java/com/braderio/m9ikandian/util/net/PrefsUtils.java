package com.braderio.m9ikandian.util.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.braderio.m9ikandian.base.AppContext;

/**
 * Small settings kept in the app's default SharedPreferences.
 */
public class PrefsUtils {

    private static final String KEY_SHOW_TV_MENU = "show_tv_menu";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Stores a String, Integer, Long, Float or Boolean; any other object is stored as its
     * toString().
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Reads the value with the type of defaultValue (String, Integer, Long, Float or Boolean).
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    /**
     * A flag in the application's preferences; false when never set.
     */
    public static boolean getBoolean(String key) {
        return prefs(AppContext.mContext).getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs(AppContext.mContext).edit().putBoolean(key, value).apply();
    }

    /**
     * Whether the TV manager shows its menu; true when never set.
     */
    public static boolean isShowTvMenu(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_TV_MENU, true);
    }

    public static void setShowTvMenu(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_SHOW_TV_MENU, show).apply();
    }
}

/*
 * Wraps android.util.Log behind one static switch, so every call does nothing until
 * setEnabled(true) is called; the one-argument methods log under a fixed tag.
 */
package com.braderio.m9ikandian.base;

import android.util.Log;

/**
 * 应用日志.
 */
public class Logger {

    private static final String TAG = "com.ym.jitv";

    public static boolean enabled = false;

    /**
     * Throws so the class cannot be instantiated, even by reflection.
     */
    private Logger() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void info(String str) {
        if (enabled) {
            Log.i(TAG, str);
        }
    }

    public static void d(String str) {
        if (enabled) {
            Log.d(TAG, str);
        }
    }

    public static void e(String str) {
        if (enabled) {
            Log.e(TAG, str);
        }
    }

    public static void verbose(String str) {
        if (enabled) {
            Log.v(TAG, str);
        }
    }

    /**
     * Unlike the other two-argument methods, this one logs under the fixed tag and puts the given
     * tag in front of the text, as in "Net: done".
     */
    public static void i(String tag, String content) {
        if (enabled) {
            info(tag + ": " + content);
        }
    }

    public static void d(String tag, String content) {
        if (enabled) {
            Log.d(tag, content);
        }
    }

    public static void e(String tag, String content) {
        if (enabled) {
            Log.e(tag, content);
        }
    }

    public static void v(String tag, String content) {
        if (enabled) {
            Log.v(tag, content);
        }
    }
}

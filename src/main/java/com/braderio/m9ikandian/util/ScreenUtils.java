package com.braderio.m9ikandian.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * System bar sizes from the platform's resources.
 */
public class ScreenUtils {

    /**
     * The status bar height in pixels, or 0 when the platform does not name it.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * True when the device shows an on-screen navigation bar.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }
}

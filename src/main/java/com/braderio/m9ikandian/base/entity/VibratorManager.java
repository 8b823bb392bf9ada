/*
 * Caches the system Vibrator in a static field on first request. Later calls ignore their Context
 * argument and return the same object.
 */
package com.braderio.m9ikandian.base.entity;

import android.content.Context;
import android.os.Vibrator;

public class VibratorManager {
    private static Vibrator vibrator;

    private VibratorManager() {
    }

    public static Vibrator getInstace(Context mContext) {
        if (vibrator == null) {
            // If getSystemService returns null, the cache stays null and the next call asks the
            // system again.
            vibrator = (Vibrator) mContext
                    .getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator;
    }
}

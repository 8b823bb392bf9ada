package com.braderio.m9ikandian.util.common;

import android.graphics.Bitmap;

/**
 * Scales a bitmap to a given size.
 */
public class BitmapResizer {

    /**
     * A new bitmap of exactly width x height pixels, filtered; the aspect ratio is not kept.
     */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}

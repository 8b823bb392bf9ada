package com.braderio.m9ikandian.util.net;

import android.content.Context;

/**
 * dp to pixels for the screen's density.
 */
public class DensityUtil {

    /**
     * Rounded to the nearest pixel: 1.5 dp at density 2.0 gives 3.
     */
    public static int dpToPx(Context context, double dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}

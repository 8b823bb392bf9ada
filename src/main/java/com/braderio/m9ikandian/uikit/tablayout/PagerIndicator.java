package com.braderio.m9ikandian.uikit.tablayout;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under the tab titles of a {@link CommonNavigator}; implementations are Views laid
 * over the whole title strip.
 */
public interface PagerIndicator {

    /** Where each title lies in the strip, in title order. */
    void onTitleBounds(List<Rect> titleBounds);

    /** The ViewPager shows page {@code position} and {@code offset} of the next one. */
    void onPageScrolled(int position, float offset);
}

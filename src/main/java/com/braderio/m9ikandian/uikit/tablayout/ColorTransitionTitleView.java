package com.braderio.m9ikandian.uikit.tablayout;

import android.content.Context;

/**
 * A text tab title whose colour moves from the normal to the selected colour as a swipe brings
 * its page in, and back as the page leaves.
 */
public class ColorTransitionTitleView extends SimplePagerTitleView {

    /**
     * @param paddingDp space left and right of the text, in dp (guess: the callers pass 4 to 18)
     */
    public ColorTransitionTitleView(Context context, int paddingDp) {
        super(context, paddingDp);
    }

    @Override
    public void onSelectionFraction(float fraction) {
        setTextColor(blend(normalColor, selectedColor, fraction));
    }

    private static int blend(int from, int to, float fraction) {
        int a = channel(from >>> 24, to >>> 24, fraction);
        int r = channel((from >> 16) & 0xff, (to >> 16) & 0xff, fraction);
        int g = channel((from >> 8) & 0xff, (to >> 8) & 0xff, fraction);
        int b = channel(from & 0xff, to & 0xff, fraction);
        return a << 24 | r << 16 | g << 8 | b;
    }

    private static int channel(int from, int to, float fraction) {
        return Math.round(from + (to - from) * fraction);
    }
}

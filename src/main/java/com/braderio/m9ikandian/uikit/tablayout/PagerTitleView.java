package com.braderio.m9ikandian.uikit.tablayout;

/**
 * One tab title of a {@link CommonNavigator}; implementations are Views.
 */
public interface PagerTitleView {

    /** Its page became the ViewPager's current page. */
    void onSelected();

    /** Another page became the current page. */
    void onDeselected();

    /**
     * How much its page fills the ViewPager during a swipe: 1 when it is the page shown, 0 when
     * it is out of sight.
     */
    void onSelectionFraction(float fraction);
}

package com.braderio.m9ikandian.uikit.tablayout;

import android.content.Context;

/**
 * Supplies a {@link CommonNavigator} with its titles and its indicator.
 */
public abstract class NavigatorAdapter {

    public abstract int getCount();

    public abstract PagerTitleView getTitleView(Context context, int index);

    public abstract PagerIndicator getIndicator(Context context);
}

package com.braderio.m9ikandian.uikit.tablayout;

import android.support.v4.view.ViewPager;

/**
 * Ties a {@link MagicIndicator} to a ViewPager: the titles and the indicator follow the pages.
 */
public class ViewPagerHelper {

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public static void bind(MagicIndicator magicIndicator, ViewPager viewPager) {
        bind(magicIndicator, viewPager, null);
    }

    /**
     * @param listener also told of each page selection; may be null
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager, final OnPageSelectedListener listener) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
        magicIndicator.onPageScrolled(viewPager.getCurrentItem(), 0);
    }
}

package com.braderio.m9ikandian.uikit.tablayout;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling row of tab titles with an indicator under them, both from a
 * {@link NavigatorAdapter}. {@link ViewPagerHelper} feeds it the ViewPager's page changes.
 */
public class CommonNavigator extends FrameLayout {

    private NavigatorAdapter adapter;
    private final HorizontalScrollView scrollView;
    private final LinearLayout titleLayout;
    private final FrameLayout strip;
    private final List<PagerTitleView> titles = new ArrayList<>();
    private PagerIndicator indicator;
    private final List<Rect> titleBounds = new ArrayList<>();
    /** Where in the visible width the current title's centre is kept, from 0 (left) to 1. */
    private float scrollPivotX = 0.5f;
    private int lastPosition;
    private float lastOffset;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        strip = new FrameLayout(context);
        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        strip.addView(titleLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(strip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public NavigatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * Builds the titles and the indicator at once.
     */
    public void setAdapter(NavigatorAdapter adapter) {
        this.adapter = adapter;
        titleLayout.removeAllViews();
        titles.clear();
        if (indicator != null) {
            strip.removeView((View) indicator);
        }
        Context context = getContext();
        for (int i = 0; i < adapter.getCount(); i++) {
            PagerTitleView title = adapter.getTitleView(context, i);
            titles.add(title);
            titleLayout.addView((View) title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(context);
        if (indicator != null) {
            strip.addView((View) indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        onPageSelected(lastPosition);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        titleBounds.clear();
        for (int i = 0; i < titleLayout.getChildCount(); i++) {
            View title = titleLayout.getChildAt(i);
            titleBounds.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
        }
        if (indicator != null) {
            indicator.onTitleBounds(titleBounds);
        }
        onPageScrolled(lastPosition, lastOffset);
    }

    void onPageScrolled(int position, float offset) {
        lastPosition = position;
        lastOffset = offset;
        for (int i = 0; i < titles.size(); i++) {
            float fraction = i == position ? 1 - offset : i == position + 1 ? offset : 0;
            titles.get(i).onSelectionFraction(fraction);
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, offset);
        }
        if (position >= 0 && position < titleBounds.size()) {
            // Keeps the titles scrolled so the one being reached stays at the pivot.
            float from = titleBounds.get(position).exactCenterX();
            float to = titleBounds.get(Math.min(position + 1, titleBounds.size() - 1)).exactCenterX();
            float center = from + (to - from) * offset;
            scrollView.scrollTo((int) (center - scrollView.getWidth() * scrollPivotX), 0);
        }
    }

    void onPageSelected(int position) {
        for (int i = 0; i < titles.size(); i++) {
            if (i == position) {
                titles.get(i).onSelected();
            } else {
                titles.get(i).onDeselected();
            }
        }
    }
}

package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The remote-control screens' ViewPager. While the page is in control use (setControl(true)) a
 * swipe goes to the controls instead of turning the page.
 */
public class ScreenViewPager extends ViewPager {

    private boolean control;

    public ScreenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param control true blocks page swipes (guess from the callers: the remote and lock screens
     *                set it while their controls are in use and clear it for the swipe areas)
     */
    public void setControl(boolean control) {
        this.control = control;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !control && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !control && super.onTouchEvent(ev);
    }
}

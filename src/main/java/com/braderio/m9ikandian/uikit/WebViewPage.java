/*
 * A ViewPager whose swipe paging can be switched off with setIntercept; the flag starts true,
 * which disables it.
 */
package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class WebViewPage extends ViewPager {
    private final String LOG_TAG = "WebViewPage_testpage";
    private boolean intercepting = true;

    public WebViewPage(Context context) {
        super(context);
    }

    public WebViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercept(boolean value) {
        this.intercepting = value;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With the flag true the pager neither intercepts nor handles touches, so drags reach the
        // children and swiping does not change pages; false restores normal ViewPager behaviour.
        boolean enable = false;
        if (intercepting)
            enable = false;
        else {
            enable = super.onInterceptTouchEvent(event);
        }
        return enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean enable = false;
        if (intercepting)
            enable = false;
        else
            enable = super.onTouchEvent(event);
        return enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        return dispatchTouchEvent;
    }


}

/*
 * Forwards pointer coordinate, count and id lookups, by pointer index, to the MotionEvent held by
 * the base class, returning its values unchanged.
 */
package com.braderio.m9ikandian.uikit;

import android.view.MotionEvent;

public class MotionEventWrapper extends BaseMotionEventWrapper {

    protected MotionEventWrapper(MotionEvent event) {
        super(event);
    }

    @Override
    public float getX(int pointerIndex) {
        return motionEvent.getX(pointerIndex);
    }

    @Override
    public float getY(int pointerIndex) {
        return motionEvent.getY(pointerIndex);
    }

    @Override
    public int getPointerCount() {
        return motionEvent.getPointerCount();
    }

    @Override
    public int getPointerId(int pointerIndex) {
        return motionEvent.getPointerId(pointerIndex);
    }
}

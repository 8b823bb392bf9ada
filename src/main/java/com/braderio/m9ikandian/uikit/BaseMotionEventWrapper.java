package com.braderio.m9ikandian.uikit;

import android.view.MotionEvent;

/**
 * Pointer queries on a wrapped MotionEvent; subclasses decide how they are answered.
 */
public abstract class BaseMotionEventWrapper {

    protected MotionEvent motionEvent;

    protected BaseMotionEventWrapper(MotionEvent motionEvent) {
        this.motionEvent = motionEvent;
    }

    public abstract float getX(int pointerIndex);

    public abstract float getY(int pointerIndex);

    public abstract int getPointerCount();

    public abstract int getPointerId(int pointerIndex);
}

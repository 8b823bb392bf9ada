/*
 * Describes the screen a link opens: its class, start flags and two Bundles. params takes values
 * from the chained put methods and is never cleared. extras gathers Bundles from addExtras and is
 * emptied by each consumeExtras, so those values are handed out once. WebRouter keeps one instance
 * per page path, so both Bundles are shared by every navigation to that page.
 */
package com.braderio.m9ikandian.base.web;

import android.os.Bundle;

public class RouteTarget {
    private int flags;
    private Class<?> targetClass;
    private Bundle params;
    private Bundle extras;

    public RouteTarget(Class<?> targetClass) {
        this(targetClass, 0);
    }

    public RouteTarget(Class<?> targetClass, int flags) {
        this.flags       = flags;
        this.targetClass = targetClass;
        params = new Bundle();
        extras = new Bundle();
    }

    public int getFlags() {
        return flags;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public Bundle getParams() {
        return params;
    }

    /**
     * Route screens are started for a result with code 0, so a result code a page screen sets
     * (EditSign 1000, SelectBrand 12312) reaches the web screen that opened it.
     */
    public int getRequestCode() {
        return 0;
    }


    /**
     * With two keys pending, this returns a new Bundle holding both and leaves extras empty. A
     * second call returns the internal empty Bundle itself, so later addExtras calls show up in
     * the Bundle that caller holds.
     */
    public Bundle consumeExtras() {
        Bundle tmp = extras.size() > 0 ? new Bundle(extras) : extras;
        extras.clear();
        return tmp;
    }

    public void addExtras(Bundle extras) {
        this.extras.putAll(extras);
    }

    /**
     * Each put writes into params, replaces any earlier value under the same key, and returns this
     * so calls can be chained.
     */
    public RouteTarget putInt(String key, int val) {
        params.putInt(key, val);
        return this;
    }

    public RouteTarget putString(String key, String val) {
        params.putString(key, val);
        return this;
    }

    public RouteTarget putBoolean(String key, boolean val) {
        params.putBoolean(key, val);
        return this;
    }

    public RouteTarget putChar(String key, char val) {
        params.putChar(key, val);
        return this;
    }

    public RouteTarget putByte(String key, byte val) {
        params.putByte(key, val);
        return this;
    }

    public RouteTarget putFloat(String key, float val) {
        params.putFloat(key, val);
        return this;
    }
}

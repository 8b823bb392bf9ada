/*
 * Supplies a layout resource ID and receives a callback once that layout is ready.
 */
package com.braderio.framework.ui;

import android.support.annotation.LayoutRes;

/**
 * 提供Layout资源ID，并在就绪时回调
 */

public interface LayoutHost {
    @LayoutRes
    int getLayoutId();

    void onReady();
}

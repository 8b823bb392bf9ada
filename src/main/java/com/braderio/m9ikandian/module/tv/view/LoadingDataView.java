/*
 * Inflates the loading-hint layout into this RelativeLayout, and show and hide switch its
 * visibility; hide uses GONE, so the view then takes no layout space.
 */
package com.braderio.m9ikandian.module.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.module.tv.TvR;

/**
 * 数据加载提示布局
 *
 */
public class LoadingDataView extends RelativeLayout {
    public LoadingDataView(Context context) {
        this(context, null);
    }

    public LoadingDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this view, so the inflated children belong to it directly.
        View.inflate(context, TvR.LayoutRes.rl_loading_data, this);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}

/*
 * A RelativeLayout that listens for clicks on itself and sets itself GONE on the first click;
 * nothing here makes it visible again.
 */
package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class TopConnView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout connectionBar;
    private Context mContext;

    public TopConnView(Context context) {
        this(context, null);
    }

    public TopConnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        this.setVisibility(GONE);
    }
}

package com.braderio.m9ikandian.base.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.R;

/**
 * The screens' title bar: a back button on the left, the title in the middle and the views added
 * on the right. Built with {@link TitleBarBuilder}; clicks go to the {@link ConnectStatusCallback}.
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    /**
     * The light style: white bar with dark text (guess from its one caller, whose right view has
     * black text). Any other value keeps the default coloured bar.
     */
    public static final int STYLE_LIGHT = 0;

    private TextView backView;
    private TextView titleView;
    private LinearLayout rightLayout;
    private ConnectStatusCallback callback;

    public TitleBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.base_title_bar, this, true);
        backView = (TextView) findViewById(R.id.tv_back_base_title_bar);
        titleView = (TextView) findViewById(R.id.tv_title_base_title_bar);
        rightLayout = (LinearLayout) findViewById(R.id.ll_right_base_title_bar);
        setBackgroundResource(R.color.base_title_bar_bg);
        backView.setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The index counts the right views in the order they were added; null when there is none.
     */
    public View getRightView(int index) {
        if (index < 0 || index >= rightLayout.getChildCount()) {
            return null;
        }
        return rightLayout.getChildAt(index);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            if (callback == null || callback.onTitleBarClick(ConnectStatusCallback.CODE_BACK)) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        } else if (callback != null) {
            callback.onTitleBarClick(ConnectStatusCallback.CODE_RIGHT_VIEW);
        }
    }

    private void addRightView(View view, String tag) {
        view.setTag(tag);
        view.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rightLayout.addView(view, params);
    }

    private void applyStyle(int style) {
        if (style == STYLE_LIGHT) {
            setBackgroundColor(Color.WHITE);
            titleView.setTextColor(Color.BLACK);
            backView.setTextColor(Color.BLACK);
        }
    }

    public static class TitleBarBuilder {
        private final TitleBar titleBar;

        public TitleBarBuilder(Context context) {
            titleBar = new TitleBar(context);
        }

        public TitleBarBuilder setTitle(String title) {
            titleBar.setTitle(title);
            return this;
        }

        public TitleBarBuilder setListener(ConnectStatusCallback callback) {
            titleBar.callback = callback;
            return this;
        }

        /**
         * The tag is kept on the view; the view's clicks report {@link ConnectStatusCallback#CODE_RIGHT_VIEW}
         * unless the caller sets its own click listener on it.
         */
        public TitleBarBuilder addRightView(View view, String tag) {
            titleBar.addRightView(view, tag);
            return this;
        }

        public TitleBarBuilder setBackgroundRes(int resId) {
            titleBar.setBackgroundResource(resId);
            return this;
        }

        public TitleBarBuilder setStyle(int style) {
            titleBar.applyStyle(style);
            return this;
        }

        public TitleBar build() {
            return titleBar;
        }
    }
}

/*
 * Switches a full-area overlay between a loading state (spinner plus loading text) and a failed
 * state (error icon plus info text), or hides it. The child views come from a layout inflated in
 * the constructor, and the overlay listens for clicks on itself. The loadFailed flag, set by
 * showLoading and showError, decides whether a tap triggers a retry.
 */
package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 加载界面
 */
public class LoadingView extends RelativeLayout implements View.OnClickListener {
    private ImageView errorIcon;
    private TextView infoText;
    private TextView loadText;
    private ProgressBar progressBar;
    private OnLoadFailClickListener clickListener;
    /**
     * True only between showError and the next showLoading; hide leaves it unchanged.
     */
    private boolean loadFailed;

    public void setOnLoadFailClickListener(OnLoadFailClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.com_loading, this);
        errorIcon = (ImageView) findViewById(R.id.iv_error_loading_com);
        infoText = (TextView) findViewById(R.id.tv_info_loading_com);
        loadText = (TextView) findViewById(R.id.tv_load_loading_com);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading_loading_com);
        // Taps anywhere on the overlay arrive here, not only taps on the error icon.
        this.setOnClickListener(this);
    }

    public void showLoading() {
        errorIcon.setVisibility(GONE);
        infoText.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        loadText.setVisibility(VISIBLE);
        this.setVisibility(VISIBLE);
        loadFailed = false;
    }

    public void showError() {
        progressBar.setVisibility(GONE);
        loadText.setVisibility(GONE);
        errorIcon.setVisibility(VISIBLE);
        infoText.setVisibility(VISIBLE);
        this.setVisibility(VISIBLE);
        loadFailed = true;
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (loadFailed && clickListener != null) {
            // Switches to loading before calling back, so a listener that calls showError or hide
            // synchronously is not overwritten afterwards. Taps while loading, or with no listener
            // set, do nothing.
            showLoading();
            clickListener.onRetryClick();
        }
    }

    public interface OnLoadFailClickListener {
        void onRetryClick();
    }

}

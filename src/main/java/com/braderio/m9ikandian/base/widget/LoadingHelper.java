package com.braderio.m9ikandian.base.widget;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.braderio.m9ikandian.uikit.LoadingView;

/**
 * Lays an error view (uikit LoadingView) over the attached view when a page cannot load; a tap
 * on it calls the retry listener.
 */
public class LoadingHelper {

    private View target;
    private LoadingView loadingView;
    private RetryListener retryListener;

    public void attach(View view) {
        this.target = view;
    }

    /**
     * Shows the error view for a page that cannot load while the network is down.
     */
    public void setRetryListener(RetryListener listener) {
        showError(listener);
    }

    /**
     * Shows the error view for a page whose load failed.
     */
    public void setErrorListener(RetryListener listener) {
        showError(listener);
    }

    public void hide() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    private void showError(RetryListener listener) {
        retryListener = listener;
        if (loadingView == null && target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            loadingView = new LoadingView(target.getContext());
            loadingView.setBackgroundColor(Color.WHITE);
            loadingView.setOnLoadFailClickListener(new LoadingView.OnLoadFailClickListener() {
                @Override
                public void onRetryClick() {
                    if (retryListener != null) {
                        retryListener.onRetry();
                    }
                }
            });
            parent.addView(loadingView, parent.indexOfChild(target) + 1,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (loadingView != null) {
            loadingView.showError();
        }
    }
}

package com.braderio.m9ikandian.base.widget;

/**
 * Called when the user taps the error view of a LoadingHelper.
 */
public interface RetryListener {
    void onRetry();
}

package com.braderio.m9ikandian.base.observer;

/**
 * Callback of {@link SyncManager}.
 */
public interface IntObserver {
    void onChanged(int value);
}

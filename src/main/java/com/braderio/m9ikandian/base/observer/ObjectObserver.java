package com.braderio.m9ikandian.base.observer;

/**
 * Callback of {@link ObjectNotifier}; the payload type is not fixed, so each receiver casts it.
 */
public interface ObjectObserver {
    void onChanged(Object object);
}

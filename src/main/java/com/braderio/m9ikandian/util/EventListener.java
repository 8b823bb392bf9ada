package com.braderio.m9ikandian.util;

/**
 * Receives what is posted on the {@link EventBus} it is registered with.
 */
public interface EventListener {
    void onEvent(EventBus bus, Object data);
}

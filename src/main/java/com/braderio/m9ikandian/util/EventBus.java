package com.braderio.m9ikandian.util;

import java.util.ArrayList;

/**
 * Process-wide list of {@link EventListener}s. The "my" page registers here for URLs to open in
 * its web page.
 */
public class EventBus {
    private static EventBus instance;
    private final ArrayList<EventListener> listeners = new ArrayList<EventListener>();

    private EventBus() {
    }

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void register(EventListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unregister(EventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}

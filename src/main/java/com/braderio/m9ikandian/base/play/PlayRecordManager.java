package com.braderio.m9ikandian.base.play;

import java.util.ArrayList;

/**
 * Process-wide notice that the play records changed: a play reported by the TV was saved, or
 * records were deleted. Listeners (the "my" page) then reload their record list; they may be
 * called on any thread.
 */
public class PlayRecordManager {
    private static PlayRecordManager instance;
    private final ArrayList<RecordListener> listeners = new ArrayList<RecordListener>();

    private PlayRecordManager() {
    }

    public static synchronized PlayRecordManager getInstance() {
        if (instance == null) {
            instance = new PlayRecordManager();
        }
        return instance;
    }

    public void addListener(RecordListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(RecordListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Tells every listener that the records of this type changed.
     */
    public void refresh(int type) {
        ArrayList<RecordListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<RecordListener>(listeners);
        }
        for (RecordListener listener : copy) {
            listener.onRecordChanged(type);
        }
    }
}

package com.braderio.m9ikandian.base.observer;

import java.util.ArrayList;

/**
 * Process-wide list of {@link IntObserver}s that keeps views in step with the connected TV; the
 * app sends 1 when the connected TV's name changed.
 */
public class SyncManager {
    private static SyncManager instance;
    private final ArrayList<IntObserver> observers = new ArrayList<IntObserver>();

    private SyncManager() {
    }

    public static synchronized SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public void notifyObservers(int value) {
        ArrayList<IntObserver> copy;
        synchronized (observers) {
            copy = new ArrayList<IntObserver>(observers);
        }
        for (IntObserver observer : copy) {
            observer.onChanged(value);
        }
    }

    public void addObserver(IntObserver observer) {
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void removeObserver(IntObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }
}

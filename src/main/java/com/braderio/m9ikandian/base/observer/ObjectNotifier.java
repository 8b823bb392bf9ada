package com.braderio.m9ikandian.base.observer;

import java.util.ArrayList;

/**
 * Process-wide list of {@link ObjectObserver}s; every registered observer receives every notified
 * object, in registration order. The app sends the network state (3 Wi-Fi, 4 mobile, 5 none) and
 * the discovery page's tab switches (1, 2).
 */
public class ObjectNotifier {
    private static ObjectNotifier instance;
    private final ArrayList<ObjectObserver> observers = new ArrayList<ObjectObserver>();

    private ObjectNotifier() {
    }

    public static synchronized ObjectNotifier getInstance() {
        if (instance == null) {
            instance = new ObjectNotifier();
        }
        return instance;
    }

    public void notifyObservers(Object object) {
        ArrayList<ObjectObserver> copy;
        synchronized (observers) {
            copy = new ArrayList<ObjectObserver>(observers);
        }
        for (ObjectObserver observer : copy) {
            observer.onChanged(object);
        }
    }

    public void addObserver(ObjectObserver observer) {
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void removeObserver(ObjectObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }
}

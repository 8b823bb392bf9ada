/*
 * Keeps one shared list of ConnectStateListener observers and passes each event to all of them.
 * Adding, removing and notifying take the same lock, so changes to the list and deliveries do not
 * interleave.
 */
package com.braderio.m9ikandian.model.connect.event;

import java.util.ArrayList;

/**
 *  @desc 事件管理者
 */
public class ConnectEventManager {
    public static final int EVENT_TYPE_1 = 1;
    public static final int EVENT_TYPE_2 = 2;
    public static final int EVENT_TYPE_3 = 3;
    public static final int EVENT_TYPE_4 = 4;
    public static final int EVENT_TYPE_5 = 5;


    private static ConnectEventManager instance;

    private ConnectEventManager() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static ConnectEventManager getInstance() {
        if (instance == null) {
            instance = new ConnectEventManager();
        }
        return instance;
    }

    private final Object lock = new Object();
    protected final ArrayList<ConnectStateListener> mObservers = new ArrayList<>();

    public void notifyObservers(Object stateChangeEvent) {
        // The cast needs an Integer: a null or any other type throws before any observer is
        // called.
        int state = (int) stateChangeEvent;
        synchronized (lock) {
            // Observers run while the lock is held, over a copy of the list, so adding or removing
            // an observer from inside onEvent does not disturb this loop.
            for (ConnectStateListener observer : new ArrayList<>(mObservers)) {
                observer.onEvent(stateChangeEvent);
            }
        }
    }


    public void removeObserver(ConnectStateListener observer) {
        if (observer != null) {
            synchronized (lock) {
                // Finds the observer by equals; a null or unregistered observer is ignored.
                int i = mObservers.indexOf(observer);
                if (i != -1) {
                    mObservers.remove(i);
                }
            }
        }
    }


    public void addObserver(ConnectStateListener observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (lock) {
            // Adding the same observer twice keeps a single entry, so it is notified once per
            // event.
            if (!mObservers.contains(observer))

                mObservers.add(observer);
        }
    }
}

/*
 * Relays four activity lifecycle callbacks (create, start, stop and destroy) to registered
 * listeners, each one called only after the platform's own handling through super.
 * LifecycleAdapter gives empty callbacks, so a listener can override only the events it needs.
 */
package com.braderio.m9ikandian.module.me.crop;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Activity that forwards its lifecycle events to registered listeners.
 */
abstract class LifecycleActivity extends Activity {
    /**
     * Listeners are called in the order they were added. The list is iterated directly, so a
     * listener that adds or removes listeners from inside a callback can make the loop throw
     * ConcurrentModificationException.
     */
    private final ArrayList<LifecycleListener> listeners = new ArrayList<LifecycleListener>();

    /**
     * Add a listener.
     */
    public void addListener(LifecycleListener listener) {
        //防止listener被添加多次
        if (!listeners.contains(listener)) {
            // contains compares with equals, so a listener equal to one already held is skipped
            // and receives each event only once.
            listeners.add(listener);
        }
    }

    /**
     * Remove a listener.
     */
    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (LifecycleListener l : listeners) {
            // Only listeners added before this point receive onCreate2, for example ones a
            // subclass adds in its onCreate before calling super.
            l.onCreate2(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener l : listeners) {
            l.onDestroy2(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener l : listeners) {
            l.onStart2(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener l : listeners) {
            l.onStop2(this);
        }
    }

    /**
     * A listener for activity events.
     */
    public interface LifecycleListener {
        void onDestroy2(LifecycleActivity lifecycleActivity);

        void onStop2(LifecycleActivity lifecycleActivity);

        void onStart2(LifecycleActivity lifecycleActivity);

        void onCreate2(LifecycleActivity lifecycleActivity);

    }

    /**
     * A class for easily implementing only a subset of lifecycle event methods.
     */
    public static class LifecycleAdapter implements LifecycleListener {

        @Override
        public void onCreate2(LifecycleActivity lifecycleActivity) {
        }

        @Override
        public void onDestroy2(LifecycleActivity lifecycleActivity) {
        }

        @Override
        public void onStart2(LifecycleActivity lifecycleActivity) {
        }

        @Override
        public void onStop2(LifecycleActivity lifecycleActivity) {
        }

    }

}

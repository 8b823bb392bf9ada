package com.braderio.m9ikandian.base.manager.window.floating;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The floating window of the detail and play screens: a screen attaches it with its own window
 * manager when it builds its views, hides it when it pauses and detaches it when it is destroyed;
 * onActivityStart tells which screen is in front. It keeps only that state: what the window
 * shows is not known here, so no view is added to the window.
 */
public class FloatWindowManager {
    private static FloatWindowManager instance;
    private static Activity startedActivity;

    private Activity activity;
    private WindowManager windowManager;
    private boolean shown;

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public static void onActivityStart(Activity activity) {
        startedActivity = activity;
    }

    public void attach(Activity activity, WindowManager windowManager) {
        this.activity = activity;
        this.windowManager = windowManager;
        shown = true;
    }

    public void hide() {
        shown = false;
    }

    public void detach() {
        shown = false;
        activity = null;
        windowManager = null;
    }
}

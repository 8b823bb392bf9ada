/*
 * Counts started activities to tell foreground from background, and records the current
 * FragmentActivity in AppContext on start, resume and pause. Every activity start starts
 * ServerSession listening on a new thread. When the count falls back to zero it stops the session
 * on a new thread and dismisses the connecting dialog.
 */
package com.braderio.m9ikandian.common.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.model.connect.dialog.ConnectingDialog;
import com.braderio.m9ikandian.model.connect.discovery.ServerSession;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so the count is shared by all tracker instances: it is incremented on each start and
     * decremented on each stop.
     */
    private static int activityCount = 0;

    public static boolean isBackground() {
        return (activityCount == 0);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // After the increment the count is non-zero, so notifyForeground runs on every activity
        // start, not only on the first one.
        ++activityCount;
        if (!isBackground()) {
            notifyForeground();
        }
        if(activity instanceof FragmentActivity){
            AppContext.getInstance().setCurrentActivity((FragmentActivity)activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(activity instanceof FragmentActivity){
            AppContext.getInstance().setCurrentActivity((FragmentActivity)activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if(activity instanceof FragmentActivity){
            AppContext.getInstance().setCurrentActivity((FragmentActivity)activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // For example, with one activity started, a stop brings the count from 1 to 0, and only
        // then does the background branch run.
        --activityCount;
        if (isBackground()) {
            notifyBackground();
            ConnectingDialog.getInstance(0).dismiss();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void notifyForeground() {
        // Runs on its own thread so the lifecycle callback, invoked on the main thread, does not
        // wait for startListening.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerSession.getInstance().startListening(21087);
            }
        }).start();
    }

    private void notifyBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerSession.getInstance().stop();
            }
        }).start();
    }
}

package com.braderio.m9ikandian.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities of one flow, kept so the flow can be closed in one go.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the activity once; pushing it again does nothing.
     */
    public void push(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Finishes every pushed activity and forgets them.
     */
    public void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * Forgets the pushed activities without finishing them.
     */
    public void clear() {
        activities.clear();
    }
}

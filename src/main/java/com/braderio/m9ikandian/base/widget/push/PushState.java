package com.braderio.m9ikandian.base.widget.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The in-app push banner's state, kept in preferences so that every screen shows the same banner
 * when it resumes: the last push's ticker and image, and whether the banner is still pending.
 */
public class PushState {
    private static final String PREFS_NAME = "push_state";
    private static final String KEY_TICKER = "ticker";
    private static final String KEY_IMG_URL = "img_url";
    private static final String KEY_PENDING = "pending";

    private static PushState instance;
    private final SharedPreferences prefs;

    private PushState(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PushState getInstance(Context context) {
        if (instance == null) {
            instance = new PushState(context);
        }
        return instance;
    }

    public boolean hasPendingPush() {
        return prefs.getBoolean(KEY_PENDING, false);
    }

    public String getTicker() {
        return prefs.getString(KEY_TICKER, null);
    }

    public String getImgUrl() {
        return prefs.getString(KEY_IMG_URL, null);
    }

    public void savePush(String ticker, String imgUrl) {
        prefs.edit().putString(KEY_TICKER, ticker).putString(KEY_IMG_URL, imgUrl).apply();
    }

    /**
     * The banner of the saved push is on screen: it stays pending until it is dismissed.
     */
    public void markShown() {
        setPendingPush(true);
    }

    public void setPendingPush(boolean pending) {
        prefs.edit().putBoolean(KEY_PENDING, pending).apply();
    }
}

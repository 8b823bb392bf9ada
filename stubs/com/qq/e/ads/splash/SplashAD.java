// Stand-in for the GDT splash-ad SDK (not served by any registry; an ad service: it answers "no ad"). See the class comment.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT splash-ad SDK's SplashAD (outside code, an ad service). This stand-in has
 * no ads: right after it is made it tells the listener, on the main thread, that there is no ad.
 */
public class SplashAD {

    /** The error code the stand-in answers with: no ad to show. */
    public static final int NO_AD = 5004;

    public SplashAD(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(NO_AD, "no ad"));
            }
        });
    }
}

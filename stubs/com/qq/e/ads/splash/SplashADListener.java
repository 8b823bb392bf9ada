// Stand-in for the GDT splash-ad SDK (not served by any registry; an ad service: it answers "no ad"). See the class comment.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT splash-ad SDK's SplashADListener (outside code): the splash ad's events.
 */
public interface SplashADListener {

    void onADPresent();

    void onADTick(long millisUntilFinished);

    void onADDismissed();

    void onNoAD(AdError error);

    void onADClicked();
}

package com.braderio.m9ikandian.model.connect;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The host's part for the TV-preparing jobs: under Robolectric SystemClock.sleep returns at once
 * (it only moves the paused clock), so a worker that connects and then waits a second before it
 * sends would send before the socket is open. Here sleep waits for real, a tenth of the time
 * asked, and then moves the clock by the whole time as before. Every other member is the paused
 * clock's.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ScaledSleepClock extends ShadowPausedSystemClock {

    public static final int SCALE = 10;

    @Implementation
    protected static void sleep(long millis) {
        long end = System.nanoTime() + millis * 1_000_000L / SCALE;
        long left;
        while ((left = end - System.nanoTime()) > 0) {
            try {
                Thread.sleep(left / 1_000_000L, (int) (left % 1_000_000L));
            } catch (InterruptedException e) {
                // like SystemClock.sleep: an interrupt does not cut the wait short
            }
        }
        ShadowPausedSystemClock.sleep(millis);
    }

    @Implementation
    protected static long uptimeMillis() {
        return ShadowPausedSystemClock.uptimeMillis();
    }

    @Implementation
    protected static long uptimeNanos() {
        return ShadowPausedSystemClock.uptimeNanos();
    }

    @Implementation
    protected static long elapsedRealtime() {
        return ShadowPausedSystemClock.elapsedRealtime();
    }

    @Implementation
    protected static long elapsedRealtimeNanos() {
        return ShadowPausedSystemClock.elapsedRealtimeNanos();
    }

    @Implementation
    protected static long currentThreadTimeMillis() {
        return ShadowPausedSystemClock.currentThreadTimeMillis();
    }

    @Implementation
    protected static long currentThreadTimeMicro() {
        return ShadowPausedSystemClock.currentThreadTimeMicro();
    }

    @Implementation
    protected static long currentTimeMicro() {
        return ShadowPausedSystemClock.currentTimeMicro();
    }

    @Implementation
    protected static boolean setCurrentTimeMillis(long millis) {
        return ShadowPausedSystemClock.setCurrentTimeMillis(millis);
    }
}

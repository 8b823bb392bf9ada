package com.braderio.m9ikandian.module.tv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.model.connect.BoxManager;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.tv.StandInTv;

/**
 * The TV tests' link to the stand-in TV: the user's TV picked, linked and logged in (its login
 * reply marks the TV app as running), and time let pass until a condition holds.
 */
public final class TvLink {

    private TvLink() {
    }

    /**
     * Picks the TV as the connected device, connects and waits for the login and for the requests
     * the app sends on login that are named here; then forgets what the TV got so far.
     */
    public static void connect(final StandInTv tv, final Integer... askedOnLogin) throws Exception {
        DevInfo picked = new DevInfo();
        picked.setIp(tv.ip());
        picked.setMac(tv.state().mac);
        picked.setBoxId(tv.state().boxId);
        picked.setBoxName(tv.state().tvName);
        DeviceSearchManager.connectedDev = picked;
        BoxManager.port = tv.port();
        AppGlobals.isMuted = false;
        ConnectionManager.getInstance().connectWithName(tv.ip(), tv.port(), tv.state().packageName);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConnectionManager.getInstance().isConnected() && AppGlobals.isMuted
                        && tv.state().received.containsAll(Arrays.asList(askedOnLogin));
            }
        });
        tv.state().received.clear();
    }

    /** Lets time pass (the main thread's clock 10 times faster than the wall) until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}

package com.braderio.m9ikandian.model.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.search.TipPopup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import standin.tv.StandInTv;

/**
 * The "connect a TV" popup against the stand-in TV on 127.0.0.2: it lists the TV its TV app
 * announces, and picking it there connects the phone to the TV app, which logs it in; the popup
 * closes on the "connected" event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectTestApp.class, shadows = ScaledSleepClock.class)
public class ConnectPopupTest {

    private StandInTv tv;

    @After
    public void tearDown() {
        if (tv != null) {
            tv.stop();
        }
        ConnectTestApp.reset();
    }

    @Test
    public void pickingTheAnnouncedTvConnectsToIt() throws Exception {
        ConnectPhone phone = new ConnectPhone();
        tv = StandInTv.start();
        final TipPopup popup = phone.openPopup();

        final View[] row = new View[1];
        ConnectPhone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                tv.announce(); // the TV app announces itself again and again
                row[0] = ConnectPhone.listedDevice(popup, tv.state().tvName);
                return row[0] != null;
            }
        });

        row[0].performClick();
        ConnectPhone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConnectionManager.getInstance().isConnected() && tv.state().logins > 0 && !popup.isShowing();
            }
        });
        assertEquals(tv.ip(), DeviceSearchManager.connectedDev.getIp());
        assertEquals(101, DeviceSearchManager.connectedDev.getBoxId());
        assertFalse(popup.isShowing());
    }
}

package com.braderio.m9ikandian.model.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.DialogScreenShot;
import com.braderio.m9ikandian.component.Phone;
import com.braderio.m9ikandian.model.connect.device.BoxInfoManager;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.tv.StandInTv;

/**
 * The remote's TV screenshot over ADB (AdbController): the stand-in TV on 127.0.0.2, listed by its
 * announcement and the search's ADB probe and picked, writes it with screencap; the phone pulls
 * the file, one chunk for a small picture, and shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectTestApp.class, shadows = ScaledSleepClock.class)
public class AdbScreenshotTest {

    private StandInTv tv;

    @After
    public void tearDown() {
        tv.stop();
        ConnectTestApp.reset();
    }

    @Test
    public void aSmallTvScreenshotIsPulledOverAdbAndShown() throws Exception {
        ConnectPhone phone = new ConnectPhone();
        Phone.mountSdCard();
        tv = StandInTv.start();
        tv.state().canScreenShot = false; // the TV app takes none itself: the remote goes through ADB
        // The TV app's announcement and the search's ADB probe list the TV; the user picks it and
        // the TV app's announcements link it.
        final TipPopup popup = phone.openPopup();
        final View[] row = new View[1];
        ConnectPhone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                tv.announce();
                row[0] = ConnectPhone.listedDevice(popup, tv.state().tvName);
                return row[0] != null;
            }
        });
        DeviceSearchManager.getInstance(Phone.app()).probeProtocolSecondary(
                BoxInfoManager.getInstance().getBoxInfoById(101), tv.ip(), tv.state().mac);
        ConnectPhone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DeviceSearchManager.getInstance(Phone.app()).getDeviceByIp(tv.ip()).getProtocolTypes().get(1) != null;
            }
        });
        row[0].performClick();
        ConnectPhone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                tv.announce();
                return AppGlobals.isMuted;
            }
        });

        // On the remote the user takes a screenshot of the TV (a file under 64 KB: one chunk).
        final NewControlActivity remote = Robolectric.buildActivity(NewControlActivity.class).setup().get();
        // The picture shows for 3 s of the main clock, which other tests' leftover workers can
        // move on between two looks, so the dialog is caught as it starts.
        final DialogScreenShot[] shown = new DialogScreenShot[1];
        remote.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentStarted(FragmentManager fm, Fragment fragment) {
                        if (fragment instanceof DialogScreenShot) {
                            shown[0] = (DialogScreenShot) fragment;
                        }
                    }
                }, false);
        remote.findViewById(R.id.iv_control_menu_main_screen_shot).performClick();
        ConnectPhone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown[0] != null;
            }
        });
        assertEquals(View.GONE, remote.findViewById(R.id.tv_screen_loding).getVisibility());
        File pulled = new File(shown[0].getArguments().getString("extra_url"));
        byte[] onTv = tv.state().adbFiles.get("/data/local/tmp/" + pulled.getName());
        assertArrayEquals(onTv, Arrays.copyOf(Files.readAllBytes(pulled.toPath()), onTv.length));
    }
}

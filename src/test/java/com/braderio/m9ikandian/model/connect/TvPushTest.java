package com.braderio.m9ikandian.model.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ProgressBar;

import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.component.Phone;
import com.braderio.m9ikandian.model.connect.device.BoxInfoManager;
import com.braderio.m9ikandian.model.connect.device.ConnectHelper;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.dialog.DialogPushFail;
import com.braderio.m9ikandian.model.connect.dialog.DialogPushServer;
import com.braderio.m9ikandian.model.connect.search.TipPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.tv.StandInTv;

/**
 * Preparing a TV that lacks the TV app (the stand-in on 127.0.0.2 without it): over ADB the push
 * dialog shows the progress of the app going over, then the TV installs and starts it and the
 * phone logs in to it; over the TV's HTTP install service a refused upload shows the fail dialog,
 * whose retry uploads again, shows the progress and reports the TV app ready; a TV with an app
 * market gets the TV app's download address from the backend and installs it from there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectTestApp.class, shadows = ScaledSleepClock.class)
public class TvPushTest {

    private StandInTv tv;
    private ConnectPhone phone;
    private final List<Integer> serverStates = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        phone = new ConnectPhone();
        tv = StandInTv.startWithoutTvApp();
        Phone.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                serverStates.add(intent.getIntExtra(TipPopup.EXTRA_SERVER_STATE, 0));
            }
        }, new IntentFilter(TipPopup.ACTION_SERVER_CONN_STATE));
    }

    @After
    public void tearDown() {
        tv.stop();
        ConnectTestApp.reset();
    }

    @Test
    public void adbPushShowsProgressThenTheTvAppRunsAndLogsIn() throws Exception {
        final TipPopup popup = phone.openPopup();
        // What the search does for each host in the ARP table (empty in the tests' network
        // namespace): the ADB probe finds the TV.
        DeviceSearchManager.getInstance(Phone.app()).probeProtocolSecondary(
                BoxInfoManager.getInstance().getBoxInfoById(101), tv.ip(), tv.state().mac);
        final View[] row = new View[1];
        ConnectPhone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                row[0] = ConnectPhone.listedDevice(popup, "智能电视或盒子");
                return row[0] != null;
            }
        });

        row[0].performClick();
        final int[] progress = new int[1];
        ConnectPhone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                progress[0] = Math.max(progress[0], shownProgress(phone.dialog(DialogPushServer.class)));
                return tv.state().tvAppRunning && ConnectionManager.getInstance().isConnected()
                        && tv.state().logins > 0 && progress[0] > 0;
            }
        });
        // The app went over in full (the dialog counts the rest up to 100 while the TV installs it).
        assertTrue("progress shown: " + progress[0], progress[0] >= 80);
        assertTrue(tv.state().tvAppInstalled);
        assertTrue(tv.state().adbFiles.containsKey("/data/local/tmp/9itest.apk"));
        assertTrue(tv.state().adbCommands.contains("pm install -r /data/local/tmp/9itest.apk"));
    }

    @Test
    public void refusedUploadShowsFailDialogAndItsRetryUploadsAgain() throws Exception {
        tv.state().failUploads = 1;
        pickBox(2, "阿里云盒子");

        ConnectPhone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return phone.dialog(DialogPushFail.class) != null;
            }
        });
        assertEquals(1, tv.state().uploads);

        phone.dialog(DialogPushFail.class).getView().findViewById(R.id.tv_download_again_push_fail_dialog).performClick();
        final int[] progress = new int[1];
        ConnectPhone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                progress[0] = Math.max(progress[0], shownProgress(phone.dialog(DialogPushServer.class)));
                return serverStates.contains(1);
            }
        });
        assertEquals(2, tv.state().uploads);
        assertTrue(tv.state().tvAppInstalled);
        assertTrue("progress shown: " + progress[0], progress[0] >= 90);
    }

    @Test
    public void downloadAddressSentToTheTvsMarketInstallsTheTvApp() throws Exception {
        pickBox(8, "PPTV");
        ConnectPhone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return serverStates.contains(1);
            }
        });
        assertTrue(tv.state().downloads.get(0).endsWith("/tv_server.apk"));
        assertTrue(tv.state().tvAppInstalled);
    }

    /**
     * A TV of that kind picked: ConnectHelper's task starts as ConnectEventHandler starts it once
     * the box's own link (the native TvHelper, which the stand-in answers as unreachable) is up.
     */
    private void pickBox(int boxId, String name) {
        DevInfo box = new DevInfo();
        box.setIp(tv.ip());
        box.setMac(tv.state().mac);
        box.setBoxId(boxId);
        box.setBoxName(name);
        DeviceSearchManager.connectedDev = box;
        ConnectHelper.getInstance(Phone.app()).startTask(boxId, tv.ip());
    }

    private static int shownProgress(DialogPushServer dialog) {
        if (dialog == null) {
            return 0;
        }
        return ((ProgressBar) dialog.getView().findViewById(R.id.pb_push_dialog_push_server)).getProgress();
    }
}

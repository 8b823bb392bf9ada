package com.braderio.m9ikandian.module.controller;

import static com.braderio.m9ikandian.module.tv.TvLink.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.braderio.m9ikandian.component.Phone;
import com.braderio.m9ikandian.model.connect.ConnectTestApp;
import com.braderio.m9ikandian.module.controller.activity.LockScreenActivity;
import com.braderio.m9ikandian.module.controller.receiver.ScreenReceiver;
import com.braderio.m9ikandian.module.tv.TvLink;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import standin.tv.StandInTv;

/**
 * The lock-screen remote: with the stand-in TV on 127.0.0.2 linked and a cast started on it, the
 * phone's screen going off opens the remote over the lock screen, and its keys reach the TV.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectTestApp.class)
public class LockScreenRemoteTest {

    private StandInTv tv;

    @After
    public void tearDown() {
        tv.stop();
        ScreenReceiver.lockScreenEnabled = false;
    }

    @Test
    public void screenOffDuringACastOpensTheLockScreenRemoteWhoseKeysReachTheTv() throws Exception {
        Phone.onWifi("127.0.0.1");
        tv = StandInTv.start();
        TvLink.connect(tv);
        // The TV tells the phone the cast has started (13).
        tv.send(13, new JSONObject().put("appId", "1").put("packageName", "com.tv.video").put("appName", "电视视频"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ScreenReceiver.lockScreenEnabled;
            }
        });

        Phone.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), opened.getComponent().getClassName());
        LockScreenActivity remote = Robolectric.buildActivity(LockScreenActivity.class, opened).setup().get();
        remote.findViewById(ControllerResources.IdRes.iv_control_home_control_ac).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tv.state().keys.contains(5);
            }
        });
    }
}

package com.braderio.m9ikandian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.component.Phone;
import com.braderio.m9ikandian.component.activity.HomeYkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/** The remote-control edition's start: its launcher screen opens the edition's home. */
@RunWith(YkTestRunner.class)
@Config(application = BackendTestApp.class)
public class YkStartTest {

    @Test
    public void launcherReachesTheRemoteControlHome() throws Exception {
        Phone.mountSdCard();
        Phone.grantStartPermissions();
        Phone.onWifi("127.0.0.1");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.braderio.m9ikandianyk");

        Robolectric.buildActivity(Phone.built(Phone.app().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name), launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS); // the splash screen's pause
        assertEquals(HomeYkActivity.class.getName(), Phone.awaitNextStarted(8000).getComponent().getClassName());
    }
}

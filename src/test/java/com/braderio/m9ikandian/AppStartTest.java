package com.braderio.m9ikandian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.component.Phone;
import com.braderio.m9ikandian.component.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationFromManifestSetsUpWhatTheCodeReads() {
        M9iApp app = (M9iApp) RuntimeEnvironment.getApplication();
        assertSame(app, M9iApp.getApp());
        assertSame(app, AppContext.mContext);
        assertSame(app, AppGlobals.mContext);
        ARouter.getInstance(); // throws unless onCreate ran ARouter.init
    }

    @Test
    @Config(application = BackendTestApp.class)
    public void mainEditionsFirstRunFromTheLauncherReachesTheGuide() throws Exception {
        Phone.mountSdCard();
        Phone.grantStartPermissions();
        Phone.onWifi("127.0.0.1");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.braderio.m9ikandian");

        Robolectric.buildActivity(Phone.built(Phone.app().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name), launcher).setup();
        assertEquals(GuideActivity.class.getName(), Phone.awaitNextStarted(8000).getComponent().getClassName());
    }
}

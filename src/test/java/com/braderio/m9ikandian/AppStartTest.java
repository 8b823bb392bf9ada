package com.braderio.m9ikandian;

import static org.junit.Assert.assertSame;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.common.base.M9iApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}

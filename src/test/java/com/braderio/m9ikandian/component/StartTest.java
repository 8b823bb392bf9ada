package com.braderio.m9ikandian.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.component.activity.GuideActivity;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.component.activity.SelectDevActivity;
import com.braderio.m9ikandian.component.activity.SplashActivity;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start as a user walks it, against the backend stand-in: the first run shows the guide, a
 * later run the main screen, and picking two TVs saves them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class StartTest {

    static final String GUIDE = GuideActivity.class.getName();
    static final String MAIN = MainActivity.class.getName();

    @Before
    public void phone() throws Exception {
        Phone.mountSdCard();
        Phone.grantStartPermissions();
        Phone.onWifi("127.0.0.1");
    }

    private Intent launch() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(Phone.app().getPackageName());
    }

    @Test
    public void firstRunReachesTheGuideAndALaterRunTheMainScreen() throws Exception {
        Class<? extends Activity> splash = SplashActivity.class;

        Robolectric.buildActivity(splash, launch()).setup();
        Intent next = Phone.awaitNextStarted(8000);
        assertNotNull("the splash screen moves on", next);
        assertEquals(GUIDE, next.getComponent().getClassName());

        AppUtils.setGuideVersion(Phone.app(), 1);
        Robolectric.buildActivity(splash, launch()).setup();
        next = Phone.awaitNextStarted(8000);
        assertNotNull("the splash screen moves on", next);
        assertEquals(MAIN, next.getComponent().getClassName());
        assertTrue(next.hasExtra("extra_tabinfos"));
    }

    @Test
    public void pickingTwoTvsSavesThem() throws Exception {
        Class<? extends Activity> selectDev = SelectDevActivity.class;
        // The search found two TVs, so up to three brands may be picked.
        searchFound("127.0.0.2", "02:00:00:00:00:02");
        searchFound("127.0.0.3", "02:00:00:00:00:03");

        Activity activity = Robolectric.buildActivity(selectDev, new Intent(Phone.app(), selectDev)).setup().get();
        RecyclerView tvs = (RecyclerView) activity.findViewById(R.id.rv_dev_tv_select_dev_ac);
        long end = System.currentTimeMillis() + 8000;
        while (!listed(tvs) && System.currentTimeMillis() < end) {
            Phone.settle(100);
        }
        assertTrue("the backend's TV brands are listed", listed(tvs));

        tvs.getChildAt(0).performClick();
        tvs.getChildAt(1).performClick();
        activity.findViewById(R.id.rl_start_conn_select_dev_ac).performClick();

        assertEquals("1,5", AppUtils.getSelectId(Phone.app()));
        assertEquals("看点电视,通用电视", AppUtils.getSelectName(Phone.app()));
        assertEquals(1, AppUtils.getGuideVersion(Phone.app()));
        Intent next = Phone.awaitNextStarted(1000);
        assertEquals(MAIN, next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("extra_can_search", false));
    }

    private static boolean listed(RecyclerView list) {
        return list.getChildCount() >= 2
                && ((TextView) list.getChildAt(0).findViewById(R.id.tv_dev_name_select_dev_item)).length() > 0;
    }

    /** A TV the device search found, reported the way the searchers report one. */
    static void searchFound(String ip, String mac) throws Exception {
        DevInfo dev = new DevInfo();
        dev.setIp(ip);
        dev.setMac(mac);
        dev.setBoxId(1);
        dev.setBoxName("客厅电视");
        DeviceSearchManager.getInstance(Phone.app()).addDevice(dev);
    }
}

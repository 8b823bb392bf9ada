package com.braderio.m9ikandian.module.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.containers.SimpleWebActivity;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.module.me.MeScreens;
import com.braderio.m9ikandian.module.me.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.backend.StandInBackend;

/**
 * Connection help: the TVs and boxes the backend knows, the connected one and the ones the user
 * picked first; a tap opens that brand's help page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class ConnHelpTest {

    private DevInfo before;

    @Before
    public void remember() {
        before = DeviceSearchManager.connectedDev;
    }

    @After
    public void restore() {
        DeviceSearchManager.connectedDev = before;
    }

    private static ConnHelpActivity openHelp() throws Exception {
        MeScreens.network(true);
        ARouter.getInstance().build("/lib_connect/conn_help").navigation();
        Intent started = MeScreens.nextStarted();
        assertEquals(ConnHelpActivity.class.getName(), started.getComponent().getClassName());
        ConnHelpActivity help = Robolectric.buildActivity(ConnHelpActivity.class, started).setup().visible().get();
        RecyclerView tvs = (RecyclerView) help.findViewById(R.id.rv_tv_help_normal_fr);
        MeScreens.await(() -> names(tvs).size() == 2);
        return help;
    }

    private static List<String> names(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 600);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            CharSequence name = ((TextView) list.getChildAt(i).findViewById(R.id.tv_dev_name_select_dev_item)).getText();
            if (name.length() > 0) {
                names.add(name.toString());
            }
        }
        return names;
    }

    @Test
    public void aBrandOpensItsHelpPage() throws Exception {
        // The user picked the generic TV when the app first ran; no TV is connected.
        DeviceSearchManager.connectedDev = new DevInfo();
        AppUtils.setSelectId(RuntimeEnvironment.getApplication(), "5");
        ConnHelpActivity help = openHelp();
        RecyclerView tvs = (RecyclerView) help.findViewById(R.id.rv_tv_help_normal_fr);
        assertEquals("the picked brand comes first", "通用电视", names(tvs).get(0));

        tvs.getChildAt(0).performClick();
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("通用电视", page.getStringExtra("extra_title"));
        assertTrue(page.getStringExtra("extra_navigate_url").endsWith("/deviceConnectionUseHelp/searchF.html"));
        MeScreens.await(() -> helpReport() != null);
        assertEquals("113", helpReport().param("pageId"));
    }

    private static StandInBackend.Request helpReport() throws Exception {
        StandInBackend.Request found = null;
        for (StandInBackend.Request report : StandInBackend.start().requests("/jitvui/action/insertRecordingByPage.action")) {
            if ("通用电视".equals(report.param("pageName"))) {
                found = report;
            }
        }
        return found;
    }

    @Test
    public void theConnectedBrandGoesBeforeThePickedOnes() throws Exception {
        DevInfo connected = new DevInfo();
        connected.setResId("1");
        DeviceSearchManager.connectedDev = connected;
        AppUtils.setSelectId(RuntimeEnvironment.getApplication(), "5");
        ConnHelpActivity help = openHelp();
        assertEquals(Arrays.asList("看点电视", "通用电视"), names((RecyclerView) help.findViewById(R.id.rv_tv_help_normal_fr)));
        assertEquals(Arrays.asList("看点盒子"), names((RecyclerView) help.findViewById(R.id.rv_box_help_normal_fr)));
    }
}

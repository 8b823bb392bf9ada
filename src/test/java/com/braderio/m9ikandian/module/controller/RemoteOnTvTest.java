package com.braderio.m9ikandian.module.controller;

import static com.braderio.m9ikandian.module.tv.TvLink.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.DialogScreenShot;
import com.braderio.m9ikandian.component.Phone;
import com.braderio.m9ikandian.model.connect.ConnectTestApp;
import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;
import com.braderio.m9ikandian.module.tv.TvLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import standin.tv.StandInTv;

/**
 * The remote against the stand-in TV on 127.0.0.2 (linked and logged in): its volume button, its
 * home button and the phone's volume keys act on the TV; its screenshot button shows the TV's
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectTestApp.class)
public class RemoteOnTvTest {

    private StandInTv tv;
    private ActivityController<NewControlActivity> controller;
    private NewControlActivity remote;

    @Before
    public void setUp() throws Exception {
        Phone.onWifi("127.0.0.1");
        ClientConfig.init(Phone.app());
        tv = StandInTv.start();
        TvLink.connect(tv);
        controller = Robolectric.buildActivity(NewControlActivity.class).setup();
        remote = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        tv.stop();
    }

    @Test
    public void theVolumeButtonStepsTheTvsVolumeUp() throws Exception {
        remote.findViewById(ControllerResources.IdRes.iv_volume_up_main_ctrl_fr).performClick();
        await(() -> tv.state().volume != 6);
        assertEquals(7, tv.state().volume);
    }

    @Test
    public void homeLeavesTheTvsAppAndThePhonesVolumeKeyTurnsTheTvDown() throws Exception {
        tv.state().foregroundApp = "com.tv.video";
        remote.findViewById(ControllerResources.IdRes.iv_control_home_main_ctrl_fr).performClick();
        remote.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        await(() -> tv.state().foregroundApp == null && tv.state().volume == 5);
    }

    @Test
    public void theScreenshotButtonShowsTheTvsScreen() throws Exception {
        // The screenshot shows for three seconds of the phone's clock: each one shown is kept.
        final List<DialogScreenShot> shown = new ArrayList<>();
        remote.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager manager, Fragment fragment) {
                if (fragment instanceof DialogScreenShot) {
                    shown.add((DialogScreenShot) fragment);
                }
            }
        }, false);
        remote.findViewById(ControllerResources.IdRes.iv_control_menu_main_screen_shot).performClick();
        await(() -> !shown.isEmpty());
        BufferedImage picture = ImageIO.read(new URL(shown.get(0).getArguments().getString("extra_url")));
        assertEquals(1920, picture.getWidth());
        assertEquals(1080, picture.getHeight());
    }
}

package com.braderio.m9ikandian.module.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.component.Phone;
import com.braderio.m9ikandian.model.connect.ConnectTestApp;
import com.braderio.m9ikandian.module.mirror.component.activity.ReverseScreenActivity;
import com.braderio.m9ikandian.module.mirror.manager.MirrorManager;
import com.braderio.m9ikandian.module.mirror.socket.ReScreenClient;
import com.braderio.m9ikandian.module.tv.TvLink;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.tv.StandInTv;

/**
 * The reverse screen against the stand-in TV on 127.0.0.2 (linked and logged in): the screen asks
 * the TV to mirror (53), the TV's answer goes through PacketRecvListener to MirrorManager, which
 * starts the picture stream from the TV's port 43781, and the waiting tip goes; a key, a tap and
 * text go back on the control channel, text the TV asks for (55) opens the input bar, a new record
 * size (61) reaches the client, and closing the screen stops the mirror. A busy TV gets the
 * "device occupied" toast and the disconnect tip, whose countdown closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectTestApp.class, qualifiers = "land")
public class ReverseScreenTest {

    private StandInTv tv;
    private ActivityController<ReverseScreenActivity> controller;

    @Before
    public void setUp() throws Exception {
        Phone.mountSdCard();
        Phone.onWifi("127.0.0.1");
        ClientConfig.init(Phone.app());
        tv = StandInTv.start();
        // The TV the user picked, linked and logged in; the login reply tells the phone the TV can mirror.
        AppGlobals.isSeeking = false;
        TvLink.connect(tv);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppGlobals.isPlaying && AppGlobals.isSeeking;
            }
        });
    }

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        tv.stop();
    }

    @Test
    public void mirrorStreamsTheTvAndCarriesInputBothWays() throws Exception {
        controller = Robolectric.buildActivity(ReverseScreenActivity.class).setup();
        final ReverseScreenActivity screen = controller.get();
        final ViewGroup tips = (ViewGroup) screen.findViewById(R.id.rl_view_tip_stub);
        assertEquals(1, tips.getChildCount()); // waiting for the picture

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MirrorManager.getInstance().isMirroring() && tv.state().mirrorFrames >= 2 && tips.getChildCount() == 0;
            }
        });
        assertTrue(tv.state().received.contains(53));

        // Back on the control bar: the key goes to the TV as 54 {action 2, keyCode 6}.
        View back = screen.findViewById(R.id.iv_back_action);
        long now = SystemClock.uptimeMillis();
        back.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        back.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        final JSONObject key = awaitInput(54, 2);
        assertEquals(6, key.getInt("keyCode"));

        screen.onTap(120, 80);
        JSONObject tap = awaitInput(54, 0);
        assertEquals(120, tap.getInt("clickX"));
        assertEquals(80, tap.getInt("clickY"));

        // The TV's input field asks for text: the bar opens with the TV's text in it; it is sent back.
        tv.send(55, new JSONObject().put("action", 0).put("data", "新闻"));
        final View bar = screen.findViewById(R.id.rl_edit_wrap);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bar.getVisibility() == View.VISIBLE;
            }
        });
        EditText input = (EditText) screen.findViewById(R.id.edit_text);
        assertEquals("新闻", input.getText().toString());
        input.setText("新闻联播");
        screen.findViewById(R.id.btn_enter_input).performClick();
        assertEquals("新闻联播", awaitInput(55, 2).getString("data"));
        assertEquals(View.GONE, bar.getVisibility());

        tv.send(61, new JSONObject().put("width", 400).put("height", 225));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReScreenClient.getInstance().screenWidth == 400 && ReScreenClient.getInstance().screenHeight == 225;
            }
        });

        // Closing the screen tells the TV to stop (order 0) and ends the session.
        assertTrue(tv.state().mirroring);
        controller.pause().stop().destroy();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !tv.state().mirroring;
            }
        });
        assertFalse(MirrorManager.getInstance().isMirroring());
    }

    @Test
    public void busyTvShowsOccupiedAndTheScreenCloses() throws Exception {
        tv.state().mirrorIdle = false;
        controller = Robolectric.buildActivity(ReverseScreenActivity.class).setup();
        final ReverseScreenActivity screen = controller.get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertNotNull(ShadowToast.getLatestToast());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg_toast);
        assertEquals("当前设备被占用!", toast.getText().toString());
        assertFalse(MirrorManager.getInstance().isMirroring());
        assertEquals(0, tv.state().mirrorFrames);
    }

    /** The latest mirror input of that type and action the TV got. */
    private JSONObject awaitInput(final int type, final int action) throws Exception {
        final JSONObject[] found = new JSONObject[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (JSONObject input : tv.state().mirrorInput) {
                    boolean text = input.has("data") && !input.has("keyCode");
                    if ((type == 55) == text && input.optInt("action") == action) {
                        found[0] = input;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Lets time pass on the main thread as on the wall until the condition holds; fails after 10 s. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}

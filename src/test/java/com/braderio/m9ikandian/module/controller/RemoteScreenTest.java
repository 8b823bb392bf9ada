package com.braderio.m9ikandian.module.controller;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braderio.m9ikandian.module.controller.activity.LockScreenActivity;
import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;
import com.braderio.m9ikandian.module.controller.dialog.ScreenShortApplyDialog;
import com.braderio.m9ikandian.module.controller.view.ControlSlide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The remote's screens open with their layouts: the remote with its D-pad and swipe pad, the
 * screenshot notice the TV can ask for, and the remote over the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteScreenTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void remoteOpensOnItsKeysAndSwitchesToTheSwipePad() {
        NewControlActivity remote = Robolectric.buildActivity(NewControlActivity.class).setup().get();
        idle();
        TextView name = (TextView) remote.findViewById(ControllerResources.IdRes.tv_conn_name_main_ctrl_fr);
        assertTrue(name.getText().length() > 0);
        assertNotNull(remote.findViewById(ControllerResources.IdRes.tv_control_up_play_detail));

        RadioButton slide = (RadioButton) remote.findViewById(ControllerResources.IdRes.rb_sild_main_ctrl_fr);
        slide.performClick();
        idle();
        View pad = remote.findViewById(ControllerResources.IdRes.iv_ctrl_ctrl_slide_fr);
        assertTrue(pad instanceof ControlSlide);
    }

    @Test
    public void screenshotRequestShowsTheNotice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewControlActivity.class)
                .putExtra(NewControlActivity.EXTRA_SCREEN_SHORT, true);
        NewControlActivity remote = Robolectric.buildActivity(NewControlActivity.class, intent).setup().get();
        idle();
        ScreenShortApplyDialog notice = null;
        for (Fragment fragment : remote.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ScreenShortApplyDialog) {
                notice = (ScreenShortApplyDialog) fragment;
            }
        }
        assertNotNull(notice);
        notice.getView().findViewById(ControllerResources.IdRes.tv_ok_screen_short_apply_dialog).performClick();
        idle();
        assertTrue(!notice.isAdded());
    }

    @Test
    public void lockScreenRemoteOpensWithItsUnlockHint() {
        LockScreenActivity remote = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        idle();
        View hint = remote.findViewById(ControllerResources.IdRes.iv_unlock_screen_fr);
        assertTrue(hint.getBackground() instanceof AnimationDrawable);
        assertTrue(LockScreenActivity.isVisible);
    }

    @Test
    public void lockScreenRemoteSwitchesBetweenItsRemotesEachTime() {
        LockScreenActivity remote = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        idle();
        // Keys, swipe pad, keys, swipe pad.
        for (int i = 0; i < 3; i++) {
            remote.findViewById(ControllerResources.IdRes.iv_switch_control_ac).performClick();
            idle();
        }
        assertTrue(remote.findViewById(ControllerResources.IdRes.iv_ctrl_ctrl_slide_fr) instanceof ControlSlide);
    }
}

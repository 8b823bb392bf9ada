package com.braderio.m9ikandian.model.connect.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.braderio.m9ikandian.model.connect.StringResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

/**
 * The TV's four-digit code dialog, shown on the screen in front as the connect controllers show it.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogMiCodeTest {

    @Test
    public void leavingTheAppRightAfterTheCodeStillClosesTheDialog() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        DialogMiCode dialog = new DialogMiCode();
        dialog.setText("请输入电视上显示的4位数字验证码");
        dialog.show(controller.get().getSupportFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = dialog.getDialog();
        assertTrue(shown.isShowing());

        ((EditText) shown.findViewById(StringResources.id.ed_code_dialog_mi_code)).setText("1234");
        // The user leaves the app and the screen saves its state (it is not stopped here: the app's
        // last stop ends its TV listening, which the connect tests after this one share).
        controller.pause().saveInstanceState(new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertFalse(shown.isShowing());
    }
}

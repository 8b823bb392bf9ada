package com.braderio.m9ikandian.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's two-button dialog and its one-button notice: each button closes the dialog and calls
 * back once.
 */
@RunWith(RobolectricTestRunner.class)
public class ComDialogTest {

    private View shown(FragmentActivity host, DialogFragment dialog) {
        dialog.show(host.getSupportFragmentManager(), "dialog");
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isAdded());
        return dialog.getView();
    }

    @Test
    public void eachButtonClosesTheDialogAndCallsBack() {
        for (int button : new int[]{R.id.tv_negative_com_dialog, R.id.tv_positive_com_dialog}) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            final List<String> calls = new ArrayList<>();
            ComDialog dialog = new ComDialog.Builder(host).setTitle("提示").setMessage("确定要待机吗？")
                    .setNegativeText("取消").setPositiveText("确定").build();
            dialog.setButtonListener(new ComDialog.ButtonListener() {
                @Override
                public void onNegativeClick() {
                    calls.add("negative");
                }

                @Override
                public void onPositiveClick() {
                    calls.add("positive");
                }
            });
            View view = shown(host, dialog);
            assertEquals("确定要待机吗？", ((TextView) view.findViewById(R.id.tv_message_com_dialog)).getText().toString());
            assertEquals("取消", ((TextView) view.findViewById(R.id.tv_negative_com_dialog)).getText().toString());

            view.findViewById(button).performClick();
            host.getSupportFragmentManager().executePendingTransactions();

            assertEquals(1, calls.size());
            assertEquals(button == R.id.tv_negative_com_dialog ? "negative" : "positive", calls.get(0));
            assertFalse(dialog.isAdded());
        }
    }

    @Test
    public void aTurnedPhoneKeepsTheDialogsTextAndListener() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        final List<String> calls = new ArrayList<>();
        ComDialog dialog = new ComDialog.Builder(controller.get()).setMessage("确定要待机吗？").setPositiveText("待机").build();
        dialog.setButtonListener(new ComDialog.ButtonListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                calls.add("positive");
            }
        });
        shown(controller.get(), dialog);

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment again = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("dialog");
        View view = again.getView();
        assertEquals("确定要待机吗？", ((TextView) view.findViewById(R.id.tv_message_com_dialog)).getText().toString());
        view.findViewById(R.id.tv_positive_com_dialog).performClick();
        assertEquals(1, calls.size());
    }

    @Test
    public void theNoticesOnlyButtonCallsBack() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        SingerComfirmDialog dialog = new SingerComfirmDialog.Builder(host).setMessage("该电视不支持投屏功能")
                .setPositiveText("我知道了").build();
        dialog.setCallback(new SingerComfirmDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }
        });
        View view = shown(host, dialog);
        assertEquals(View.GONE, view.findViewById(R.id.tv_negative_com_dialog).getVisibility());

        view.findViewById(R.id.tv_positive_com_dialog).performClick();
        host.getSupportFragmentManager().executePendingTransactions();

        assertEquals(1, calls.size());
        assertFalse(dialog.isAdded());
    }
}

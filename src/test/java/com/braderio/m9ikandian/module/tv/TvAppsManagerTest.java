package com.braderio.m9ikandian.module.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.widget.remote.panel.FloatBallView;
import com.braderio.m9ikandian.base.widget.remote.panel.RemoteControlDialog;
import com.braderio.m9ikandian.module.tv.activity.TvAppsManagerActivity;
import com.braderio.m9ikandian.module.tv.dialog.TvMgrMenuDialog;
import com.braderio.m9ikandian.util.net.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The TV apps manager without a TV: it asks to connect; the remote panel it raises when a TV app
 * starts sends no key without a TV, folds into the floating ball and comes back from it; its menu
 * switches the saved show-menu flag.
 */
@RunWith(RobolectricTestRunner.class)
public class TvAppsManagerTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutTvItAsksToConnectAndItsRemotePanelFoldsIntoTheBall() {
        AppGlobals.isPlaying = false;
        TvAppsManagerActivity screen = Robolectric.buildActivity(TvAppsManagerActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_connect_tv_apps_manager_ac).getVisibility());

        // What a started TV app (packet 26, 11 or 46) brings up.
        screen.refreshAppList();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof RemoteControlDialog);
        assertTrue(panel.isShowing());
        panel.findViewById(com.braderio.m9ikandian.base.R.id.tv_ok_remote_panel).performClick();
        TextView toast = (TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.braderio.m9ikandian.base.R.id.tv_msg_toast);
        assertEquals("请连接电视", toast.getText().toString());

        panel.findViewById(com.braderio.m9ikandian.base.R.id.tv_fold_remote_panel).performClick();
        assertFalse(panel.isShowing());
        ShadowWindowManagerImpl windows = Shadow.extract(screen.getWindowManager());
        FloatBallView ball = null;
        for (View view : windows.getViews()) {
            if (view instanceof FloatBallView) {
                ball = (FloatBallView) view;
            }
        }
        assertNotNull(ball);
        ball.performClick();
        assertTrue(panel.isShowing());
        assertFalse(windows.getViews().contains(ball));
    }

    @Test
    public void menuSwitchesTheShowMenuFlag() {
        TvAppsManagerActivity screen = Robolectric.buildActivity(TvAppsManagerActivity.class).setup().get();
        idle();
        boolean shown = PrefsUtils.isShowTvMenu(screen);
        screen.findViewById(R.id.iv_menu_tv_apps_manager_ac).performClick();
        idle();
        TvMgrMenuDialog menu = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TvMgrMenuDialog) {
                menu = (TvMgrMenuDialog) fragment;
            }
        }
        assertNotNull(menu);
        menu.getDialog().findViewById(R.id.rl_show_tv_menu_dialog).performClick();
        assertEquals(!shown, PrefsUtils.isShowTvMenu(screen));
        menu.getDialog().findViewById(R.id.tv_cancel_tv_menu_dialog).performClick();
        idle();
        assertFalse(menu.isAdded());
    }
}

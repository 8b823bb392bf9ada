package com.braderio.m9ikandian.module.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.model.connect.entity.PlayListServer;
import com.braderio.m9ikandian.model.connect.packet.requst.PlayListReq;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.module.film.view.MoreMenuPopup;
import com.braderio.m9ikandian.module.me.MeResource;
import com.braderio.m9ikandian.module.me.MeScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import standin.backend.StandInBackend;

/**
 * The settings screen, opened from the title bar's "more" menu: its switches are kept where the
 * rest of the app reads them, the version row asks the backend for the latest version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class SettingsTest {

    @Before
    public void online() {
        MeScreens.network(true);
    }

    private static SetActivity openFromMoreMenu() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MoreMenuPopup menu = new MoreMenuPopup(host);
        menu.getContentView().findViewById(R.id.ll_set_more_menu_ppw).performClick();
        Intent started = MeScreens.nextStarted();
        assertEquals(SetActivity.class.getName(), started.getComponent().getClassName());
        return MeScreens.open(started);
    }

    private static boolean shownOn(ImageView icon) {
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == MeResource.DrawableRes.icon_seting_open;
    }

    @Test
    public void switchesAreKeptWhereTheAppReadsThem() throws Exception {
        SetActivity set = openFromMoreMenu();
        ImageView vibrator = (ImageView) set.findViewById(MeResource.IdRes.iv_vibrator_tooggen);
        assertTrue("every switch starts on", shownOn(vibrator));
        assertTrue(NotificationSettings.isVibrator());

        vibrator.performClick();
        assertFalse(shownOn(vibrator));
        assertFalse("the remote and the push handler read it off", NotificationSettings.isVibrator());

        // Notices off: the backend is told the device takes no pushes; shake and sound rows go.
        set.findViewById(MeResource.IdRes.iv_newNotice_tooggen).performClick();
        assertFalse(NotificationSettings.isNewNotice());
        assertEquals(View.GONE, set.findViewById(MeResource.IdRes.rlt_shake).getVisibility());
        assertEquals(View.GONE, set.findViewById(MeResource.IdRes.rlt_voice).getVisibility());
        MeScreens.await(() -> !StandInBackend.start().requests("/jitvui/action/updateStatus.action").isEmpty());
        List<StandInBackend.Request> sent = StandInBackend.start().requests("/jitvui/action/updateStatus.action");
        assertEquals("noPush", sent.get(sent.size() - 1).param("status"));
        assertEquals("Android", sent.get(sent.size() - 1).param("phoneType"));

        // Swipe-pad mode: 0 (shown on) and 1 alternate.
        ImageView ctrl = (ImageView) set.findViewById(MeResource.IdRes.iv_ctrl_toggen);
        assertTrue(shownOn(ctrl));
        ctrl.performClick();
        assertEquals(1, AppUtils.getCtrlSlide(set, 0));
        assertFalse(shownOn(ctrl));
        ctrl.performClick();
        assertEquals(0, AppUtils.getCtrlSlide(set, 0));
    }

    @Test
    public void aFreshScreenShowsWhatWasSaved() throws Exception {
        NotificationSettings.putBoolean2(NotificationSettings.NEW_NOTICE, false);
        NotificationSettings.setAutoPlayLive(RuntimeEnvironment.getApplication(), true);
        SetActivity set = openFromMoreMenu();
        assertFalse(shownOn((ImageView) set.findViewById(MeResource.IdRes.iv_newNotice_tooggen)));
        assertEquals(View.GONE, set.findViewById(MeResource.IdRes.rlt_shake).getVisibility());
        assertTrue(shownOn((ImageView) set.findViewById(MeResource.IdRes.iv_auto_playlive_set_ac)));
        assertEquals("当前使用电视家，点击切换",
                ((TextView) set.findViewById(MeResource.IdRes.tv_live_player_set_ac)).getText().toString());
    }

    @Test
    public void theVersionRowOffersTheBackendsNewerVersion() throws Exception {
        SetActivity set = openFromMoreMenu();
        set.findViewById(MeResource.IdRes.rlt_set_version).performClick();
        MeScreens.await(() -> dialogText(set).startsWith("检查到最新版本"));
        assertEquals("检查到最新版本1.1", dialogText(set));
        // "Update" hands over to the update manager, which offers the download.
        View update = shownDialog(set).getView().findViewById(MeResource.IdRes.btn_seting_confirm);
        assertEquals("更新", ((TextView) update).getText().toString());
        update.performClick();
        MeScreens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && FeedbackTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "最新版本：1.1") != null);

        StandInBackend.start().failNext("/jitvui/version/channel/latestversion.action", 500);
        set.findViewById(MeResource.IdRes.rlt_set_version).performClick();
        MeScreens.await(() -> dialogText(set).startsWith("检查更新失败"));
    }

    private static DialogFragment shownDialog(SetActivity set) {
        DialogFragment dialog = null;
        List<Fragment> shown = set.getSupportFragmentManager().getFragments();
        for (Fragment fragment : shown == null ? Arrays.<Fragment>asList() : shown) {
            if (fragment instanceof DialogFragment && fragment.getView() != null && fragment.isAdded()) {
                dialog = (DialogFragment) fragment;
            }
        }
        return dialog;
    }

    private static String dialogText(SetActivity set) {
        DialogFragment dialog = shownDialog(set);
        return dialog == null ? "" : ((TextView) dialog.getView().findViewById(MeResource.IdRes.tv_seting_dialog)).getText().toString();
    }

    @Test
    public void cleaningTheCacheNeedsTheStoragePermission() throws Exception {
        SetActivity set = openFromMoreMenu();
        File kept = new File(set.getCacheDir(), "page.cache");
        FileOutputStream out = new FileOutputStream(kept);
        out.write(new byte[2048]);
        out.close();

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        set.findViewById(MeResource.IdRes.rlt_set_cleanCache).performClick();
        assertTrue(kept.exists());
        assertTrue(FeedbackTest.withText(ShadowToast.getLatestToast().getView(), "权限不足，请到手机设置-权限管理-允许读写存储") != null);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        set.findViewById(MeResource.IdRes.rlt_set_cleanCache).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(kept.exists());
        assertEquals("成功清理缓存！", dialogText(set));
    }

    @Test
    public void theLivePlayerPickedIsTheOneThePlayListAsksFor() throws Exception {
        SetActivity set = openFromMoreMenu();
        set.findViewById(MeResource.IdRes.rl_select_live_player_set_ac).performClick();
        Intent pick = shadowOf(set).getNextStartedActivity();
        assertEquals(LivePlayerSelectActivity.class.getName(), pick.getComponent().getClassName());
        ActivityController<LivePlayerSelectActivity> controller = Robolectric.buildActivity(LivePlayerSelectActivity.class, pick).setup();
        LivePlayerSelectActivity select = controller.get();
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView)
                select.findViewById(MeResource.IdRes.rv_select_live_player_ac);
        MeScreens.await(() -> list.getAdapter().getItemCount() > 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("the player in use is marked", View.VISIBLE,
                list.getChildAt(0).findViewById(MeResource.IdRes.iv_select_live_player_item).getVisibility());
        View second = list.getChildAt(1);
        String name = ((TextView) second.findViewById(MeResource.IdRes.tv_name_live_player_item)).getText().toString();
        second.performClick();
        assertTrue(select.isFinishing());
        assertEquals(name, NotificationSettings.getLivePlayers(set)[1]);
        assertEquals("com.standin.livetv", NotificationSettings.getLivePlayers(set)[0]);

        // The TV's play list offers several players: the one picked here is played.
        PlayListReq play = new PlayListReq();
        play.setPlayList(Arrays.asList(entity("com.elinkway.tvlive2"), entity("com.standin.livetv")));
        assertEquals("com.standin.livetv", play.getFirstPlayInfo().packageName);
    }

    private static PlayListServer.PlayListEntity entity(String packageName) {
        PlayListServer.PlayListEntity entity = new PlayListServer.PlayListEntity();
        entity.packageName = packageName;
        return entity;
    }
}

package com.braderio.m9ikandian.module.tv.activity;

import static com.braderio.m9ikandian.module.tv.TvLink.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.db.DevDbManager;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.component.Phone;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.model.connect.ConnectTestApp;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.module.tv.TvLink;
import com.braderio.m9ikandian.module.tv.adapter.ToolsAdapter;
import com.braderio.m9ikandian.module.tv.dialog.BoxRenameDialog;
import com.braderio.m9ikandian.module.tv.dialog.DialogSystemApps;
import com.braderio.m9ikandian.module.tv.jsbridge.TvAppStoreJsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.tv.StandInTv;
import standin.tv.TvHttp;

/**
 * The TV tab's screens against the stand-in TV on 127.0.0.2 (linked and logged in): about the TV
 * (its facts from the TV's HTTP server) and renaming it, the parent timer (83), the TV's apps
 * (from the TV's HTTP server; uninstall 19 -> 27) and an app store page installing an app (23).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectTestApp.class)
public class MyTvScreensTest {

    private StandInTv tv;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Phone.onWifi("127.0.0.1");
        ClientConfig.init(Phone.app());
        tv = StandInTv.start();
        TvLink.connect(tv);
    }

    @After
    public void tearDown() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            Activity screen = (Activity) opened.get(i).get();
            if (!screen.isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
        }
        tv.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** The main screen's TV tab, then its tools entry, then the tool of that id; the screen it opens. */
    private Intent throughTheToolsTo(int toolId) {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.rb_tv_tab_main_ac).performClick();
        idle();
        main.findViewById(R.id.rl_tv_tools).performClick();
        Intent toTools = shadowOf(main).getNextStartedActivity();
        assertEquals(TvToolsActivity.class.getName(), toTools.getComponent().getClassName());
        TvToolsActivity tools = open(TvToolsActivity.class, toTools);
        RecyclerView grid = (RecyclerView) tools.findViewById(R.id.rv_tools_ac);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 4000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            RecyclerView.ViewHolder row = grid.getChildViewHolder(grid.getChildAt(i));
            if (row instanceof ToolsAdapter.ToolViewHolder && ((ToolsAdapter.ToolViewHolder) row).toolId == toolId) {
                row.itemView.performClick();
                return shadowOf(tools).getNextStartedActivity();
            }
        }
        fail("no tool " + toolId);
        return null;
    }

    @Test
    public void aboutTheTvListsWhatTheTvSaysAndRenamesIt() throws Exception {
        Intent toAbout = throughTheToolsTo(ToolsAdapter.ID_ABOUT_TV);
        final AboutTvActivity about = open(AboutTvActivity.class, toAbout);
        assertEquals("客厅电视", text(about, R.id.tv_name_about_tv_ac));
        final RecyclerView facts = (RecyclerView) about.findViewById(R.id.rv_about_tv_ac);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return facts.getAdapter().getItemCount() > 0;
            }
        });
        facts.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        facts.layout(0, 0, 720, 2000);
        assertEquals(5, facts.getAdapter().getItemCount());
        assertEquals("MAC地址", text(facts.getChildAt(2), R.id.tv_name_item_about_tv));
        assertEquals(tv.state().mac, text(facts.getChildAt(2), R.id.tv_value_item_about_tv));

        about.findViewById(R.id.rl_rename_about_tv_ac).performClick();
        idle();
        BoxRenameDialog rename = shown(about, BoxRenameDialog.class);
        Dialog dialog = rename.getDialog();
        EditText name = (EditText) dialog.findViewById(R.id.ed_box_rename_dialog);
        assertEquals("客厅电视", name.getText().toString());

        // An all-space name is refused and the dialog stays.
        name.setText("   ");
        dialog.findViewById(R.id.tv_ok_box_rename_dialog).performClick();
        idle();
        assertEquals("设备名称不能为空", toast());
        assertTrue(rename.isAdded());

        dialog.findViewById(R.id.iv_clean_box_rename_dialog).performClick();
        assertEquals("", name.getText().toString());
        name.setText("卧室电视");
        dialog.findViewById(R.id.tv_ok_box_rename_dialog).performClick();
        idle();
        assertFalse(rename.isAdded());
        assertEquals("设备名称已修改", toast());
        assertEquals("卧室电视", text(about, R.id.tv_name_about_tv_ac));
        assertEquals("卧室电视", DeviceSearchManager.connectedDev.getBoxName());
        DevInfo saved = DevDbManager.getInstance(about).getDevInfoList().get(0);
        assertEquals(tv.state().mac, saved.getMac());
        assertEquals("卧室电视", saved.getChangeName());
    }

    @Test
    public void theParentTimerStartsAndCancelsTheTvsLock() throws Exception {
        Intent toParent = throughTheToolsTo(ToolsAdapter.ID_PARENT_SETTING);
        final ParentSetActivity parent = open(ParentSetActivity.class, toParent);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tv.state().received.contains(83);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, tv.state().parentLockAt);
        assertEquals("开始计时", text(parent, R.id.tv_time_btn));
        assertEquals(View.VISIBLE, parent.findViewById(R.id.ll_scroll_wheel).getVisibility());

        // The wheels start at 0 hours 10 minutes: the TV locks in ten minutes.
        long before = System.currentTimeMillis();
        parent.findViewById(R.id.rl_timing_btn).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tv.state().parentLockAt != 0;
            }
        });
        long lockIn = tv.state().parentLockAt - before;
        assertTrue(lockIn >= 10 * 60 * 1000 && lockIn < 10 * 60 * 1000 + 5000);
        assertEquals("取消计时", text(parent, R.id.tv_time_btn));
        assertEquals(View.VISIBLE, parent.findViewById(R.id.tv_timing).getVisibility());
        assertEquals(View.GONE, parent.findViewById(R.id.ll_scroll_wheel).getVisibility());

        // The screen opened again while the TV counts shows the TV's time left.
        final ParentSetActivity again = open(ParentSetActivity.class, toParent);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.findViewById(R.id.tv_timing).getVisibility() == View.VISIBLE
                        && text(again, R.id.tv_timing).startsWith("00:0");
            }
        });
        assertEquals("取消计时", text(again, R.id.tv_time_btn));

        again.findViewById(R.id.rl_timing_btn).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tv.state().parentLockAt == 0;
            }
        });
        assertEquals("开始计时", text(again, R.id.tv_time_btn));
        assertEquals(View.GONE, again.findViewById(R.id.tv_timing).getVisibility());
    }

    @Test
    public void withoutTheTvAppTheParentTimerAsksToOpenIt() {
        AppGlobals.isMuted = false;
        ParentSetActivity parent = open(ParentSetActivity.class, null);
        parent.findViewById(R.id.rl_timing_btn).performClick();
        assertEquals("请打开电视上9i看点后管理电视", toast());
        assertEquals("开始计时", text(parent, R.id.tv_time_btn));
    }

    @Test
    public void myAppsListsTheTvsAppsAndUninstallsOne() throws Exception {
        StandInTv.App settings = new StandInTv.App("9", "com.tv.settings", "设置", 1, "1.0", 1024);
        settings.system = true;
        tv.state().apps.add(settings);
        final MyAppsActivity apps = open(MyAppsActivity.class, null);
        final RecyclerView grid = (RecyclerView) apps.findViewById(R.id.rv_my_apps_ac);
        // The TV's three apps, then the cell that opens the system apps.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == 4;
            }
        });
        layout(grid);
        assertEquals("电视视频", text(grid.getChildAt(0), R.id.tv_name_item_batch_uninstall));
        assertNull(grid.getChildAt(3).findViewById(R.id.tv_name_item_batch_uninstall));

        // A tap opens the app on the TV; the last cell shows the system apps, a tap there opens one too.
        grid.getChildAt(0).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "com.tv.video".equals(tv.state().foregroundApp);
            }
        });
        grid.getChildAt(3).performClick();
        idle();
        DialogSystemApps system = shown(apps, DialogSystemApps.class);
        ViewPager pages = (ViewPager) system.getDialog().findViewById(R.id.vp_tv_sys_apps_dialog);
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals(View.GONE, system.getDialog().findViewById(R.id.iv_bottom_two).getVisibility());
        layout(pages);
        RecyclerView page = (RecyclerView) pages.getChildAt(0).findViewById(R.id.llt_rcv);
        layout(page);
        assertEquals("设置", text(page.getChildAt(0), R.id.tv_name_item_batch_uninstall));
        page.getChildAt(0).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "com.tv.settings".equals(tv.state().foregroundApp);
            }
        });
        system.dismiss();
        idle();

        // A long press switches to uninstalling; a tap on the music app asks, and the TV removes it.
        grid.getChildAt(1).performLongClick();
        assertEquals("点击应用卸载，完成后点取消", text(apps, R.id.tv_status_my_apps_ac));
        layout(grid);
        grid.getChildAt(1).performClick();
        idle();
        DialogFragment ask = shown(apps, com.braderio.m9ikandian.base.dialog.ComDialog.class);
        ask.getDialog().findViewById(R.id.tv_positive_com_dialog).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == 3;
            }
        });
        assertNull(tv.state().app("com.tv.music"));
        assertEquals("电视音乐 卸载成功！", toast());
    }

    @Test
    public void whenTheTvsServerFailsAboutTheTvAndMyAppsSaySo() throws Exception {
        TvHttp.Handler broken = new TvHttp.Handler() {
            @Override
            public TvHttp.Answer handle(TvHttp.Request request) {
                return TvHttp.status(500);
            }
        };
        tv.http().on("/aboutTv/", broken);
        // The app list's connection is dropped without an answer.
        tv.http().on("/tvStatus/", new TvHttp.Handler() {
            @Override
            public TvHttp.Answer handle(TvHttp.Request request) throws IOException {
                throw new IOException("the TV app went away");
            }
        });

        AboutTvActivity about = open(AboutTvActivity.class, null);
        awaitToast("获取电视信息失败");
        assertEquals(0, ((RecyclerView) about.findViewById(R.id.rv_about_tv_ac)).getAdapter().getItemCount());

        MyAppsActivity apps = open(MyAppsActivity.class, null);
        awaitToast("请求电视端数据失败");
        assertEquals(View.GONE, apps.findViewById(R.id.ldv_my_apps_activity).getVisibility());
        assertEquals(0, ((RecyclerView) apps.findViewById(R.id.rv_my_apps_ac)).getAdapter().getItemCount());
    }

    @Test
    public void withoutATvMyAppsAsksToConnect() {
        AppGlobals.isPlaying = false;
        MyAppsActivity apps = open(MyAppsActivity.class, null);
        assertEquals(View.VISIBLE, apps.findViewById(R.id.rl_not_conn_my_apps_ac).getVisibility());
        assertEquals(0, ((RecyclerView) apps.findViewById(R.id.rv_my_apps_ac)).getAdapter().getItemCount());
    }

    @Test
    public void anUpdateInstallsTheVersionTheStoreOffers() throws Exception {
        tv.state().storeVersions.put("com.tv.music", 15);
        TvAppsManagerActivity manager = open(TvAppsManagerActivity.class, null);
        // The update section comes first, with the one app the store has a newer version of.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView updates = (RecyclerView) manager.findViewById(R.id.rv_tv_app_category_ac);
                return updates != null && updates.getAdapter().getItemCount() == 1;
            }
        });
        final RecyclerView updates = (RecyclerView) manager.findViewById(R.id.rv_tv_app_category_ac);
        layout(updates);
        updates.getChildAt(0).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return updates.getChildAt(0).findViewById(R.id.view_success_item_app_update).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(15, tv.state().app("com.tv.music").versionCode);
    }

    @Test
    public void anAppPageInstallsItsAppOnTheTvAndHearsItsProgress() throws Exception {
        Intent intent = new Intent().putExtra("extra_navigate_url", "http://127.0.0.1/page/app/detail.html");
        TvAppDetailActivity page = open(TvAppDetailActivity.class, intent);
        final WebView web = ((WebComponent) page.findViewById(R.id.web)).getWebView();
        // The page is told which apps the TV has.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String url = shadowOf(web).getLastLoadedUrl();
                return url != null && url.startsWith("javascript:installData(");
            }
        });
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\\u0022packageName\\u0022\\u003a\\u0022com.tv.live\\u0022"));

        // The page's install button: the bridge asks the TV to start the app, which it installs first.
        String app = "{\"status\":\"open\",\"id\":\"77\",\"name\":\"天气\",\"pageName\":\"com.tv.weather\","
                + "\"edition\":3,\"version\":\"1.3\",\"erection\":\"http://127.0.0.1/weather.apk\",\"small\":4096}";
        new TvAppStoreJsBridge(page, null).startup(URLEncoder.encode(app, "UTF-8"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "javascript:progressBarChange('100','4','com.tv.weather')".equals(shadowOf(web).getLastLoadedUrl());
            }
        });
        StandInTv.App weather = tv.state().app("com.tv.weather");
        assertNotNull(weather);
        assertEquals(3, weather.versionCode);
    }

    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
    }

    private static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null && text.equals(toast());
            }
        });
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.braderio.m9ikandian.base.R.id.tv_msg_toast)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T shown(FragmentActivity screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
        }
        fail("no " + type.getSimpleName());
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package com.braderio.m9ikandian.module.tv.fragment;

import static com.braderio.m9ikandian.module.tv.TvLink.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.component.Phone;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.model.connect.ConnectTestApp;
import com.braderio.m9ikandian.module.tv.TvLink;
import com.braderio.m9ikandian.module.tv.activity.TvAppsManagerActivity;
import com.braderio.m9ikandian.module.tv.activity.TvCleanTrashActivity;
import com.braderio.m9ikandian.module.tv.jsbridge.TvAppStoreJsBridge;
import com.braderio.m9ikandian.util.net.FormatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import standin.tv.StandInTv;

/**
 * The main screen's TV tab against the stand-in TV on 127.0.0.2 (linked and logged in): the TV's
 * card with its name, clean score and memory from the TV's housekeeping log (65), and the recent
 * apps that are still on the TV (its app list on the TV's HTTP server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectTestApp.class)
public class MyTvTabTest {

    private StandInTv tv;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        Phone.onWifi("127.0.0.1");
        ClientConfig.init(Phone.app());
        tv = StandInTv.start();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        tv.stop();
    }

    private MyTvFragment openTvTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rb_tv_tab_main_ac).performClick();
        idle();
        Fragment shown = main.get().getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_tv_tab_main_ac));
        assertTrue(shown instanceof MyTvFragment);
        return (MyTvFragment) shown;
    }

    @Test
    public void theTvTabShowsTheConnectedTvItsMemoryAndTheRecentAppsStillOnIt() throws Exception {
        AppDbManager db = AppDbManager.getInstance(AppContext.mContext);
        db.clearRecentUsed();
        db.saveRecentUsed(new RecentUsedInfo("com.tv.music", ""));
        db.saveRecentUsed(new RecentUsedInfo("com.gone.app", ""));
        TvLink.connect(tv);
        StandInTv.State state = tv.state();
        long used = state.totalMemory - state.availMemory;
        final String score = String.valueOf(100 - (int) (used * 100 / state.totalMemory));

        final View page = openTvTab().getView();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return score.equals(text(page, R.id.tv_clean_score))
                        && page.findViewById(R.id.rl_recently_used).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("客厅电视", text(page, R.id.tv_tv_name_fragment_tv));
        assertEquals("可用内存：" + FormatUtil.formatSize(state.availMemory), text(page, R.id.tv_trash_total_clean));
        long trash = state.systemTrash + state.appTrash + state.adTrash;
        assertEquals("发现垃圾：" + FormatUtil.formatSize(trash), text(page, R.id.tv_last_clean_time));
        assertEquals(View.GONE, page.findViewById(R.id.tv_get_tv_clean_infoing).getVisibility());
        RecyclerView recent = (RecyclerView) page.findViewById(R.id.rv_recent_app);
        assertEquals(1, recent.getAdapter().getItemCount());

        // A tap on a recent app opens it on the TV.
        recent.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        recent.layout(0, 0, 720, 200);
        recent.getChildAt(0).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "com.tv.music".equals(tv.state().foregroundApp);
            }
        });
    }

    @Test
    public void aCleanTvShowsWhatWasCleanedAndWhenAndTheEntriesOpenTheirScreens() throws Exception {
        StandInTv.State state = tv.state();
        state.systemTrash = 1024L * 1024;
        state.appTrash = 0;
        state.adTrash = 0;
        state.totalCleanSize = 300L * 1024 * 1024;
        state.lastCleanTime = System.currentTimeMillis() - 3 * 3600 * 1000L - 60000;
        TvLink.connect(tv);

        MyTvFragment tab = openTvTab();
        final View page = tab.getView();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(page, R.id.tv_trash_total_clean).startsWith("累计清理");
            }
        });
        assertEquals("累计清理：300.00MB", text(page, R.id.tv_trash_total_clean));
        assertEquals("距上次清理：3小时前", text(page, R.id.tv_last_clean_time));

        page.findViewById(R.id.tv_one_key_speed).performClick();
        Intent clean = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(TvCleanTrashActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals("一键清理", clean.getStringExtra("extra_title"));
        page.findViewById(R.id.rl_tv_tables).performClick();
        assertEquals(TvAppsManagerActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUpdateTheStoreOffersIsCountedUntilTheTvInstallsIt() throws Exception {
        // The tab is there when the TV logs in (100), as it is from the app's start.
        tv.state().storeVersions.put("com.tv.video", 31);
        final View page = openTvTab().getView();
        TvLink.connect(tv);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1项更新".equals(text(page, R.id.tv_tv_tables_tips));
            }
        });
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_tv_table_tips).getVisibility());

        // The store page's update button, through its bridge: the TV installs version 31.
        String app = "{\"status\":\"update\",\"id\":\"1\",\"name\":\"电视视频\",\"pageName\":\"com.tv.video\","
                + "\"edition\":31,\"version\":\"3.1\",\"erection\":\"http://127.0.0.2/video.apk\",\"small\":1024}";
        new TvAppStoreJsBridge(main.get(), null).startup(URLEncoder.encode(app, "UTF-8"));
        final WebView web = ((WebComponent) page.findViewById(R.id.web_com_web)).getWebView();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "让电视更简单".equals(text(page, R.id.tv_tv_tables_tips));
            }
        });
        assertEquals(31, tv.state().app("com.tv.video").versionCode);
        assertEquals(View.GONE, page.findViewById(R.id.rl_tv_table_tips).getVisibility());
        assertEquals("javascript:progressBarChange('100','4','com.tv.video')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withoutATvTheTabShowsTheLastTvAndTheLogItKept() {
        Context app = AppContext.mContext;
        AppUtils.setFirstConn(app, 1);
        AppUtils.setLastDevName(app, "卧室电视");
        AppUtils.setTvCleanScore(app, 88);
        AppUtils.setGarbageSize(app, 200L * 1024 * 1024);
        AppUtils.setAvailMemory(app, 0);
        AppDbManager.getInstance(app).saveRecentUsed(new RecentUsedInfo("com.tv.video", ""));

        View page = openTvTab().getView();
        assertEquals("请连接电视", text(page, R.id.tv_tv_name_fragment_tv));
        assertEquals("上次连接：卧室电视", text(page, R.id.tv_tv_last_conn));
        assertEquals("88", text(page, R.id.tv_clean_score));
        // No memory figure was kept: the line has an empty slot.
        assertEquals("可用内存：", text(page, R.id.tv_trash_total_clean));
        assertEquals("发现垃圾：200.00MB", text(page, R.id.tv_last_clean_time));
        assertEquals(View.GONE, page.findViewById(R.id.ic_tv_brand).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_recently_used).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_tv_fragment_help).getVisibility());
    }

    @Test
    public void clearingTheRecentAppsEmptiesTheRecordAndHidesThem() throws Exception {
        AppDbManager db = AppDbManager.getInstance(AppContext.mContext);
        db.saveRecentUsed(new RecentUsedInfo("com.tv.video", ""));
        TvLink.connect(tv);
        MyTvFragment tab = openTvTab();
        final View page = tab.getView();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.rl_recently_used).getVisibility() == View.VISIBLE;
            }
        });
        page.findViewById(R.id.rl_close_frame).performClick();
        idle();
        ComDialog ask = null;
        for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
            if (fragment instanceof ComDialog) {
                ask = (ComDialog) fragment;
            }
        }
        assertEquals("清除最近使用", ((TextView) ask.getDialog().findViewById(R.id.tv_title_com_dialog)).getText().toString());
        ask.getDialog().findViewById(R.id.tv_positive_com_dialog).performClick();
        idle();
        assertEquals(0, db.countRecentUsed());
        assertEquals(View.GONE, page.findViewById(R.id.rl_recently_used).getVisibility());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

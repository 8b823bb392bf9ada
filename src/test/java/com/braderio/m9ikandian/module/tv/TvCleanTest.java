package com.braderio.m9ikandian.module.tv;

import static com.braderio.m9ikandian.module.tv.TvLink.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.component.Phone;
import com.braderio.m9ikandian.model.connect.ConnectTestApp;
import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;
import com.braderio.m9ikandian.module.tv.activity.DepthManagementActivity;
import com.braderio.m9ikandian.module.tv.activity.DepthNetSpeedTestActivity;
import com.braderio.m9ikandian.module.tv.activity.TvCleanCacheActivity;
import com.braderio.m9ikandian.module.tv.activity.TvCleanTimedCleanupActivity;
import com.braderio.m9ikandian.module.tv.activity.TvCleanTrashActivity;
import com.braderio.m9ikandian.module.tv.activity.TvDepthCleanActivity;
import com.braderio.m9ikandian.module.tv.activity.TvFlowActivity;
import com.braderio.m9ikandian.module.tv.activity.TvManagerLogActivity;
import com.braderio.m9ikandian.module.tv.activity.TvNetSpeedActivity;
import com.braderio.m9ikandian.module.tv.activity.TvSpeedCleanActivity;
import com.braderio.m9ikandian.module.tv.activity.TvToolsActivity;
import com.braderio.m9ikandian.module.tv.dialog.TvCleanTimeSelectDialog;
import com.braderio.m9ikandian.module.tv.fragment.TvFlowMonitorFragment;
import com.braderio.m9ikandian.util.net.FormatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.tv.StandInTv;

/**
 * The TV housekeeping screens against the stand-in TV on 127.0.0.2 (linked and logged in, as a
 * picked TV's announcement links it): trash clean, speed-up, timed cleanup, the clean log and the
 * net speed test each ask the TV on the control channel and show what its state answers; the
 * cleaning frees what the TV reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectTestApp.class)
public class TvCleanTest {

    private StandInTv tv;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Phone.onWifi("127.0.0.1");
        ClientConfig.init(Phone.app());
        tv = StandInTv.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            Activity screen = (Activity) controller.get();
            if (!screen.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        tv.stop();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        opened.add(controller);
        return controller;
    }

    @Test
    public void trashCleanFreesWhatTheTvReported() throws Exception {
        TvLink.connect(tv, 65);
        StandInTv.State state = tv.state();
        final long reported = state.systemTrash + state.appTrash + state.adTrash + state.memoryTrash + 50L * 1024 * 1024;
        final TvCleanTrashActivity screen = open(TvCleanTrashActivity.class).get();

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "垃圾已经清理".equals(text(screen, R.id.tv_tv_cache_content));
            }
        });
        // The screen showed what the TV then cleaned.
        assertEquals(FormatUtil.formatSize(reported), text(screen, R.id.tv_trash_size) + text(screen, R.id.tv_trash_size_right));
        assertEquals(reported, tv.state().lastCleanSize);
        assertEquals(reported, tv.state().totalCleanSize);
        assertEquals(0, tv.state().systemTrash + tv.state().appTrash + tv.state().adTrash + tv.state().memoryTrash);
        assertEquals(3, tv.state().files.size()); // the install package went with the trash
        assertEquals("已清理", text(screen, R.id.tv_one));
        // 56 asked, 57 started the clean on the TV, 57 ended the phone's run.
        assertEquals(Arrays.asList(56, 57, 57), received(56, 57));
        assertTrue(screen.findViewById(R.id.tv_trash_clean).isClickable());
    }

    @Test
    public void aCleanTvIsNotAskedToClean() throws Exception {
        tv.state().systemTrash = 0;
        tv.state().appTrash = 0;
        tv.state().adTrash = 0;
        tv.state().memoryTrash = 0;
        tv.state().files.clear();
        TvLink.connect(tv, 65);
        final TvCleanTrashActivity screen = open(TvCleanTrashActivity.class).get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "电视已经很干净哦".equals(text(screen, R.id.tv_tv_cache_content));
            }
        });
        // Only the end of the run reaches the TV: no clean was started.
        assertEquals(Arrays.asList(56, 57), received(56, 57));
        assertEquals(0, tv.state().lastCleanTime);
    }

    @Test
    public void withoutTvTheCleanScreensShowNoTvAndSendNothing() {
        AppGlobals.isMuted = false;
        TvCleanTrashActivity trash = open(TvCleanTrashActivity.class).get();
        assertEquals(View.VISIBLE, trash.findViewById(R.id.iv_tv_clean_no_conn).getVisibility());
        assertEquals(View.GONE, trash.findViewById(R.id.rl_clean_text).getVisibility());
        assertEquals(trash.getString(R.string.clean_tv_garbage), text(trash, R.id.tv_trash_clean));
        TvCleanCacheActivity cache = open(TvCleanCacheActivity.class).get();
        assertEquals(View.VISIBLE, cache.findViewById(R.id.iv_tv_cache_rocket_no_conn).getVisibility());
        assertEquals(cache.getString(R.string.connnect_tv_and_start_speed), text(cache, R.id.tv_one_key_speed));
        TvNetSpeedActivity speed = open(TvNetSpeedActivity.class).get();
        assertEquals(View.VISIBLE, speed.findViewById(R.id.iv_tv_speed_no_conn).getVisibility());
        assertEquals(speed.getString(R.string.tv_speed_test), text(speed, R.id.tv_speed_test));
        assertTrue(tv.state().received.isEmpty());
    }

    @Test
    public void speedUpFreesTheTvsMemory() throws Exception {
        TvLink.connect(tv, 65);
        final long availBefore = tv.state().availMemory;
        long used = tv.state().totalMemory - availBefore;
        final int usedPercent = (int) (used * 100 / tv.state().totalMemory);
        final TvCleanCacheActivity screen = open(TvCleanCacheActivity.class).get();

        // The TV's memory reply (30) with its running apps starts the speed-up run at once.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return String.valueOf(usedPercent).equals(text(screen, R.id.tv_cache_precent))
                        && tv.state().availMemory > availBefore;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(screen, R.id.tv_tv_cache_content).startsWith("已完成加速");
            }
        });
        assertEquals("已完成加速,为您提速了" + tv.state().lastCleanMemoryPercent + "%", text(screen, R.id.tv_tv_cache_content));
        assertTrue(tv.state().lastCleanMemoryPercent > 0);
        assertEquals(screen.getString(R.string.text_tv_cache_speed_again), text(screen, R.id.tv_one_key_speed));
        assertEquals(Arrays.asList(30, 22, 22), received(30, 22));
    }

    @Test
    public void timedCleanupShowsAndSetsTheTvsSetting() throws Exception {
        tv.state().cleanTime = 2;
        tv.state().cleanStandard = 200L * 1024 * 1024;
        TvLink.connect(tv, 65);
        ActivityController<TvCleanTimedCleanupActivity> controller = open(TvCleanTimedCleanupActivity.class);
        final TvCleanTimedCleanupActivity screen = controller.get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "每周连接电视后".equals(text(screen, R.id.tv_clean_frequency));
            }
        });
        assertEquals("垃圾超过200M", text(screen, R.id.tv_clean_opporunity));

        // Monthly from the picker; leaving the screen saves it on the TV, the size kept.
        screen.findViewById(R.id.rlt_clean_frequency).performClick();
        idle();
        TvCleanTimeSelectDialog picker = shown(screen, TvCleanTimeSelectDialog.class);
        assertEquals("每月连接电视后", ((TextView) picker.getDialog().findViewById(R.id.tv_cleanup_dialog_thrid)).getText().toString());
        picker.getDialog().findViewById(R.id.tv_cleanup_dialog_thrid).performClick();
        idle();
        assertEquals("每月连接电视后", text(screen, R.id.tv_clean_frequency));
        controller.pause();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tv.state().cleanTime == 3;
            }
        });
        assertEquals(200L * 1024 * 1024, tv.state().cleanStandard);

        // Switched off, the TV is told 0.
        controller.resume();
        screen.findViewById(R.id.iv_timed_cleanup_toggen).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.rlt_clean_frequency).getVisibility());
        controller.pause();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tv.state().cleanTime == 0;
            }
        });
    }

    @Test
    public void cleanLogShowsWhatTheTvCleaned() throws Exception {
        tv.state().lastCleanTime = System.currentTimeMillis() - 2 * 3600 * 1000L;
        tv.state().lastCleanSize = 300L * 1024 * 1024;
        tv.state().totalCleanSize = 900L * 1024 * 1024;
        tv.state().lastCleanMemoryPercent = 37;
        TvLink.connect(tv, 65);
        final TvManagerLogActivity screen = open(TvManagerLogActivity.class).get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "37%".equals(text(screen, R.id.tv_last_clean_memory_percent));
            }
        });
        assertEquals(FormatUtil.formatSize(900L * 1024 * 1024), text(screen, R.id.tv_total_clean_size));
        assertEquals(FormatUtil.formatSize(300L * 1024 * 1024), text(screen, R.id.tv_last_clean_size));
        assertTrue(text(screen, R.id.tv_last_clean_time).length() > 0);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_to_clean_memory).getVisibility());
    }

    @Test
    public void cleanLogWithoutTvShowsTheStoredCleanSize() {
        AppUtils.setLastCleanTime(Phone.app(), System.currentTimeMillis() - 3600 * 1000L);
        AppUtils.setGarbageSize(Phone.app(), 300L * 1024 * 1024);
        TvManagerLogActivity screen = open(TvManagerLogActivity.class).get();
        assertEquals(FormatUtil.formatSize(300L * 1024 * 1024), text(screen, R.id.tv_last_clean_size));
    }

    @Test
    public void netSpeedShowsTheTvsSpeedAndItsVerdict() throws Exception {
        tv.state().netSpeed = 1536;
        TvLink.connect(tv, 65);
        final TvNetSpeedActivity screen = open(TvNetSpeedActivity.class).get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "重新检测".equals(text(screen, R.id.tv_speed_test));
            }
        });
        assertEquals("1.50", text(screen, R.id.tv_speed_content_speed));
        assertEquals("mb/s", text(screen, R.id.tv_speed_content_speed_right));
        assertEquals("可以观看蓝光视频", text(screen, R.id.tv_speed_content_bottom));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_depth_tv_speed_ac).getVisibility());
        // Started, then stopped once the result came.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return received(58).size() == 2;
            }
        });
    }

    @Test
    public void deepCleanFindsStepByStepAndCleansThePickedGroup() throws Exception {
        TvLink.connect(tv, 65);
        final TvDepthCleanActivity screen = open(TvDepthCleanActivity.class).get();
        // Six steps, one every five seconds, each asked over the TV's HTTP (/deepClean/).
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "深度清理".equals(text(screen, R.id.tv_depth_clean_clean));
            }
        });
        // The groups come folded: the install packages' group is opened, its package shown, and picked whole.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rcv_depth_clean);
        View apkGroup = row(list, R.id.tv_section_name, "无用安装包");
        assertEquals(FormatUtil.formatSize(50L * 1024 * 1024), ((TextView) apkGroup.findViewById(R.id.tv_section_size)).getText().toString());
        apkGroup.findViewById(R.id.rl_section).performClick();
        row(list, R.id.tv_item_name, "game.apk");
        row(list, R.id.tv_section_name, "无用安装包").findViewById(R.id.iv_section_select).performClick();
        assertEquals("深度清理" + FormatUtil.formatSize(50L * 1024 * 1024), text(screen, R.id.tv_depth_clean_clean));

        screen.findViewById(R.id.tv_depth_clean_clean).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(3, tv.state().files.size());
        for (StandInTv.TvFile file : tv.state().files) {
            assertTrue(file.type != 4);
        }
        assertEquals(120L * 1024 * 1024, tv.state().systemTrash); // not picked, kept
    }

    @Test
    public void deepCleanCleansAGroupPickedWhileFolded() throws Exception {
        TvLink.connect(tv, 65);
        final TvDepthCleanActivity screen = open(TvDepthCleanActivity.class).get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "深度清理".equals(text(screen, R.id.tv_depth_clean_clean));
            }
        });
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rcv_depth_clean);
        row(list, R.id.tv_section_name, "无用安装包").findViewById(R.id.iv_section_select).performClick();
        screen.findViewById(R.id.tv_depth_clean_clean).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(3, tv.state().files.size());
    }

    @Test
    public void flowMonitorShowsTheTvsRatesAndTotals() throws Exception {
        TvLink.connect(tv, 65);
        final TvFlowActivity screen = open(TvFlowActivity.class).get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "768KB/s".equals(text(screen, R.id.tv_download_speed_flow_fr));
            }
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_now).getVisibility());
        screen.findViewById(R.id.tv_flow_history).performClick();
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_tv_flow);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View page = pager.getChildCount() < 3 ? null : pagerPage(screen, 2);
                return page != null && "1200MB".equals(((TextView) page.findViewById(R.id.tv_flow_all_size)).getText().toString());
            }
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_historr).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.view_now).getVisibility());
        // The last seven days' page has the week's own total.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View page = pagerPage(screen, 1);
                return page != null && "210MB".equals(((TextView) page.findViewById(R.id.tv_flow_all_size)).getText().toString());
            }
        });
    }

    @Test
    public void flowMonitorListDropsAnAppTheTvNoLongerReports() throws Exception {
        TvLink.connect(tv, 65);
        final TvFlowActivity screen = open(TvFlowActivity.class).get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "768KB/s".equals(text(screen, R.id.tv_download_speed_flow_fr));
            }
        });
        final RecyclerView list = (RecyclerView) pagerPage(screen, 0).findViewById(R.id.rc_flow_fragment);
        row(list, R.id.tv_flow_app_name, "直播");
        // The page asks the TV again every five seconds.
        tv.state().flowTotals.remove("直播");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        row(list, R.id.tv_flow_app_name, "电视视频");
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void netCleanStopsTheAppsUsingTheTvsNet() throws Exception {
        tv.state().netSpeed = 1536;
        TvLink.connect(tv, 65);
        final TvNetSpeedActivity speed = open(TvNetSpeedActivity.class).get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "重新检测".equals(text(speed, R.id.tv_speed_test));
            }
        });
        speed.findViewById(R.id.tv_start_net_clean_tv_speed_test_activity).performClick();
        Intent next = shadowOf(speed).getNextStartedActivity();
        assertEquals(TvSpeedCleanActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<TvSpeedCleanActivity> controller = Robolectric.buildActivity(TvSpeedCleanActivity.class, next).setup();
        opened.add(controller);
        final TvSpeedCleanActivity screen = controller.get();
        // The apps using the net (/flow/apps) are listed, then the TV stops them (69) and tells the gain.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "加速完成".equals(text(screen, R.id.tv_one_key_speed_tv_net_clean_ac));
            }
        });
        assertEquals("已提速50%", text(screen, R.id.tv_speed_success_tips_tv_net_clean_ac));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rcv_tv_net_clean_ac)).getAdapter().getItemCount());
        assertTrue(tv.state().netApps.isEmpty());
        assertEquals(2304, tv.state().netSpeed);
        screen.findViewById(R.id.tv_one_key_speed_tv_net_clean_ac).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deepSpeedTestShowsTheTvsUploadAndTheBandwidth() throws Exception {
        TvLink.connect(tv, 65);
        Intent intent = new Intent(Phone.app(), DepthNetSpeedTestActivity.class).putExtra("speed", 1536);
        ActivityController<DepthNetSpeedTestActivity> controller = Robolectric.buildActivity(DepthNetSpeedTestActivity.class, intent).setup();
        opened.add(controller);
        final DepthNetSpeedTestActivity screen = controller.get();
        // The phone uploads to the TV (/mobile/), pings it, and the TV reports its own upload (68).
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.tv_complete_title_depth_speed_ac).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("2.00", text(screen, R.id.tv_tv_upload_speed_size));
        assertEquals("MB/S", text(screen, R.id.tv_tv_upload_speed_size_unit));
        assertEquals("1.50", text(screen, R.id.tv_download_speed_size));
        assertEquals("10", text(screen, R.id.tv_network_bandwidth_size));
        String delay = text(screen, R.id.tv_network_delay_size);
        assertTrue("ping's average in whole ms, not the preset 35.52: " + delay, delay.matches("\\d+"));
        assertEquals(Arrays.asList(68, 68), received(68));
    }

    @Test
    public void toolsShowTheTvsScoresAndOpenEachTool() throws Exception {
        TvLink.connect(tv, 65);
        long used = tv.state().totalMemory - tv.state().availMemory;
        final int usedPercent = (int) (used * 100 / tv.state().totalMemory);
        final TvToolsActivity screen = open(TvToolsActivity.class).get();
        // The care log (65) gives the memory score and the used share for the two header badges.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return String.valueOf(100 - usedPercent).equals(text(screen, R.id.tv_item_speed_count));
            }
        });
        assertEquals(String.valueOf(usedPercent), text(screen, R.id.tv_item_tv_trash_clean));
        assertEquals(View.GONE, screen.findViewById(R.id.iv_item_tv_speed).getVisibility());

        screen.findViewById(R.id.rl_item_tv_trash_clean).performClick();
        Intent trash = shadowOf(screen).getNextStartedActivity();
        assertEquals(TvCleanTrashActivity.class.getName(), trash.getComponent().getClassName());
        assertEquals("一键清理", trash.getStringExtra("extra_title"));
        row((RecyclerView) screen.findViewById(R.id.rv_tools_ac), R.id.tv_name_item_tool_tv_clean, "定时清理").performClick();
        assertEquals(TvCleanTimedCleanupActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        row((RecyclerView) screen.findViewById(R.id.rv_tools_ac), R.id.tv_name_item_tool_tv_clean, "深度清理").performClick();
        assertEquals(TvDepthCleanActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void depthManagementInstallsTheHelperTheBackendNames() throws Exception {
        TvLink.connect(tv, 65);
        TvToolsActivity tools = open(TvToolsActivity.class).get();
        row((RecyclerView) tools.findViewById(R.id.rv_tools_ac), R.id.tv_name_item_tool_tv_clean, "深度管理").performClick();
        Intent next = shadowOf(tools).getNextStartedActivity();
        assertEquals(DepthManagementActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<DepthManagementActivity> controller = Robolectric.buildActivity(DepthManagementActivity.class, next).setup();
        opened.add(controller);
        final DepthManagementActivity screen = controller.get();

        // The backend names the helper app; it goes to the TV as 23, which installs it and reports
        // (15, 11, 11); the last report turns the phone into the remote.
        screen.findViewById(R.id.tv_deep_start_management).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tv.state().app("standin.tv.helper") != null && tv.state().received.contains(23);
            }
        });
        Intent remote = Phone.awaitNextStarted(5000);
        assertEquals(NewControlActivity.class.getName(), remote.getComponent().getClassName());
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.tv_deep_start_progress)).getProgress());
        assertEquals(screen.getString(R.string.text_tv_dept_start), text(screen, R.id.tv_deep_start_management));
    }

    /** The laid-out row of the list whose text view of that id reads this text. */
    private static View row(RecyclerView list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(textId);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        fail("no row " + text);
        return null;
    }

    private static View pagerPage(FragmentActivity screen, int index) {
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof TvFlowMonitorFragment && fragment.getArguments().getInt("type") == index + 1) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The control codes of these kinds the TV got since the login, in order. */
    private List<Integer> received(Integer... codes) {
        List<Integer> kinds = Arrays.asList(codes);
        List<Integer> got = new ArrayList<>();
        for (Integer code : tv.state().received) {
            if (kinds.contains(code)) {
                got.add(code);
            }
        }
        return got;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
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

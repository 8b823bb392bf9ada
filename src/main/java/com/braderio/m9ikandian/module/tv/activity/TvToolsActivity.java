/*
 * Runs the TV tools screen. It shows a three-column grid of tool entries and three fixed shortcut
 * tiles, and each click reports a counter and then opens another screen or sends a request to the
 * connected TV. While the activity is resumed it receives packets and connection events. A
 * GetTvManagerLogReq reply fills the speed and trash tiles with numbers, and a ScrenShotReq reply
 * or a screenshot broadcast opens a short-lived preview dialog. The receiver lives from onStart to
 * onStop and the listeners from onResume to onPause, while tvScreenLoading doubles as the
 * in-flight flag for screenshot requests.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.base.DialogScreenShot;
import com.braderio.m9ikandian.base.dialog.SingerComfirmDialog;
import com.braderio.m9ikandian.base.entity.ITvProtocol;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.adapter.ItemEventAdapter;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.report.ReportSender;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.ComPacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvManagerLogReq;
import com.braderio.m9ikandian.model.connect.packet.requst.ScrenShotReq;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.module.tv.adapter.ToolsAdapter;
import com.braderio.m9ikandian.module.tv.manager2.UpnpHelper;

public class TvToolsActivity extends BaseActivity implements View.OnClickListener, PacketListener, ConnectStateListener {

    private RecyclerView rvTools;
    private ToolsAdapter toolsAdapter;
    private GridLayoutManager layoutManager;
    private TipPopup cleanPopup;
    private RelativeLayout rltScreenRecordingLoading;
    /**
     * Time in milliseconds of the last accepted screenshot request. It starts at 0, so the first
     * request always passes the 3000 ms gap check.
     */
    private long lastScreenshotTime = 0;
    private TextView tvScreenLoading;
    /**
     * Created lazily in onStart on first use and then reused across every later start and stop
     * cycle.
     */
    private ScreenshotReceiver screenshotReceiver;
    private ImageView ivSpeedIcon;
    private RelativeLayout rlSpeedCount;
    private TextView tvSpeedCount;
    private ImageView ivTrashIcon;
    private RelativeLayout rlTrashCleanCount;
    private TextView tvTrashCleanCount;
    /**
     * Created in initListAndData and used by every click path that reports a counter.
     */
    private ReportSender statistics;
    /**
     * Built while the activity is constructed on the main thread, so it posts to the UI looper and
     * the delayed dismiss can touch the dialog. onDestroy clears it.
     */
    private final Handler dismissHandler = new Handler();

    @Override
    public int getLayoutResId() {
        return TvR.LayoutRes.activity_tv_tools;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Must run first, because initListAndData reads rvTools, which is assigned here.
        initViews();
        initListAndData();
    }

    @Override
    protected View createTitleBar() {
        // No separate title bar view is supplied; the layout's own iv_back button handles leaving
        // the screen.
        return null;
    }

    private void initViews() {
        rvTools = (RecyclerView) findView(TvR.IdRes.rv_tools_ac);
        cleanPopup = new TipPopup(this);
        tvScreenLoading = (TextView) findView(TvR.IdRes.tv_screen_loding);
        findView(TvR.IdRes.iv_back).setOnClickListener(this);
        findView(TvR.IdRes.rl_item_tv_speed).setOnClickListener(this);
        findView(TvR.IdRes.rl_item_tv_trash_clean).setOnClickListener(this);
        findView(TvR.IdRes.iv_item_tv_net_test).setOnClickListener(this);
        ivSpeedIcon = (ImageView) findView(TvR.IdRes.iv_item_tv_speed);
        rlSpeedCount = (RelativeLayout) findView(TvR.IdRes.rl_item_tv_speed_count);
        tvSpeedCount = (TextView) findView(TvR.IdRes.tv_item_speed_count);
        ivTrashIcon = (ImageView) findView(TvR.IdRes.iv_item_tv_trash_clean);
        rlTrashCleanCount = (RelativeLayout) findView(TvR.IdRes.rl_item_tv_trash_clean_count);
        tvTrashCleanCount = (TextView) findView(TvR.IdRes.tv_item_tv_trash_clean);
        rltScreenRecordingLoading = (RelativeLayout) findView(TvR.IdRes.rlt_screen_recording_loding);
    }

    private void initListAndData() {
        toolsAdapter = new ToolsAdapter(this);
        // Three spans per row. With the lookup below, ordinary tools sit three to a row and a
        // type-1 item fills a row by itself.
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items of view type 1 take the full row
                return toolsAdapter.getItemViewType(position) == 1 ? 3 : 1;
            }
        });
        rvTools.setLayoutManager(layoutManager);
        rvTools.setAdapter(toolsAdapter);
        // Grid clicks go to ItemClickListener, while the fixed tiles bound in initViews go to
        // onClick.
        toolsAdapter.setOnItemClickListener(new ItemClickListener());
        // The summary is requested at start only when the TV is already marked ready; otherwise
        // onEvent requests it once the connection state changes.
        if (AppGlobals.isMuted) {
            ConnectionManager.getInstance().sendPacket(new GetTvManagerLogReq());
        }
        statistics = new ReportSender();
    }

    /**
     * Anchors the popup to the top view with zero offsets and passes whether the current network
     * is Wi-Fi. Grid tools call it when a tool needs a connection and none exists.
     */
    public void showCleanPopup() {
        if (cleanPopup != null) {
            cleanPopup.showPopup(findViewById(TvR.IdRes.view_top_activity_tv_clean), 0, 0, NetworkUtils.isWifi(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and removing in onPause means packets and connection events are handled
        // only while the screen is in the foreground.
        ConnectEventManager.getInstance().addObserver(this);
        ConnectionManager.getInstance().addPacketListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectionManager.getInstance().removePacketListener(this);
        ConnectEventManager.getInstance().removeObserver(this);
    }

    @Override
    protected void onStart() {
        if (screenshotReceiver == null) {
            screenshotReceiver = new ScreenshotReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_screenshots_complete");
        filter.addAction("action_screenshots_start");
        filter.addAction("action_adb_connect_status");
        // Registered on every start and unregistered on every stop, so the registrations stay
        // balanced even though the receiver object is reused.
        registerReceiver(screenshotReceiver, filter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (screenshotReceiver != null) {
            unregisterReceiver(screenshotReceiver);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending three-second dismiss, so it cannot run against a preview that belonged
        // to a destroyed activity.
        dismissHandler.removeCallbacksAndMessages(null);
        if (cleanPopup != null) {
            cleanPopup.release();
        }
    }

    /**
     * Shared by the packet path and the broadcast path. It hides the loading label first, which
     * also re-opens the screenshot throttle in ItemClickListener.
     */
    private void showScreenshot(String url) {
        tvScreenLoading.setVisibility(View.GONE);
        final DialogScreenShot dialog = DialogScreenShot.newInstance(url, this);
        dialog.show(getSupportFragmentManager(), null);
        // the preview closes itself after three seconds
        dismissHandler.postDelayed(new Runnable() {
            public void run() {
                // The state-loss variant is used because the timer can fire after the activity has
                // saved its state, where a normal dismiss of a DialogFragment would throw.
                dialog.dismissAllowingStateLoss();
            }
        }, 3000L);
    }

    /**
     * Shown by the file manager and check-screen tools when AppGlobals.volumeMax is below 96.
     */
    private void showUpgradeDialog() {
        new SingerComfirmDialog.Builder(this)
                .setPositiveText("我知道了")
                .setMessage("请升级电视端9i看点至最新版本后,使用该功能")
                .build()
                .show(getSupportFragmentManager(), "");
    }

    @Override
    public void onPacket(BasePacket packet) {
        // Only the screenshot reply and the manager log reply are handled; any other control type
        // falls through and is ignored.
        switch (packet.getCtrlType()) {
            case PacketFactory.REQUST_SCRENN_SHOT:
                ScrenShotReq screnShotReq = (ScrenShotReq) packet;
                tvScreenLoading.setVisibility(View.GONE);
                // A reply counts as failed when its flag is false or its URL is null or empty.
                // Either way the loading label is already hidden and a retry toast appears.
                if (!screnShotReq.canScreenShot || TextUtils.isEmpty(screnShotReq.screenUrl)) {
                    ToastUtils.showToast(this, getString(TvR.StringRes.screenshot_file_try_again));
                } else {
                    showScreenshot(screnShotReq.screenUrl);
                }
                break;
            case PacketFactory.REQUST_CLEAN_TRASH_MANAGER_LOG:
                GetTvManagerLogReq managerLogReq = (GetTvManagerLogReq) packet;
                // Zero means there is no value, so that tile keeps its icon. Each field is checked
                // on its own; for example memoryScore 85 with usedMemoryPercent 0 shows "85" on
                // the speed tile and leaves the trash tile unchanged.
                if (managerLogReq.memoryScore != 0) {
                    ivSpeedIcon.setVisibility(View.GONE);
                    rlSpeedCount.setVisibility(View.VISIBLE);
                    // Appending "" turns the int into text. Passing the bare int to setText would
                    // treat it as a string resource id.
                    tvSpeedCount.setText(managerLogReq.memoryScore + "");
                }
                if (managerLogReq.usedMemoryPercent != 0) {
                    ivTrashIcon.setVisibility(View.GONE);
                    rlTrashCleanCount.setVisibility(View.VISIBLE);
                    tvTrashCleanCount.setText(managerLogReq.usedMemoryPercent + "");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The back button finishes the activity; every other id gets a fresh Intent.
        int id = v.getId();
        if (id == TvR.IdRes.iv_back) {
            finish();
        } else {
            Intent intent = new Intent();
            if (id == TvR.IdRes.rl_item_tv_speed) {
                // The counter is reported before navigating. The trash and net-speed tiles report
                // the same counters, 4006 and 4007, as the matching grid items.
                statistics.reportCount("","tvTool",4005);
                intent.setClass(this, TvCleanCacheActivity.class);
                intent.putExtra("extra_title", getString(TvR.StringRes.text_tv_clean_tv_speed_title));
                startActivity(intent);
            } else if (id == TvR.IdRes.rl_item_tv_trash_clean) {
                statistics.reportCount("","tvTool",4006);
                intent.setClass(this, TvCleanTrashActivity.class);
                intent.putExtra("extra_title", getString(TvR.StringRes.text_tv_clean_one_key));
                startActivity(intent);
            } else if (id == TvR.IdRes.iv_item_tv_net_test) {
                statistics.reportCount("","tvTool",4007);
                intent.setClass(this, TvNetSpeedActivity.class);
                intent.putExtra("extra_title", getString(TvR.StringRes.text_tv_clean_speed));
                startActivity(intent);
            }
        }
    }

    /**
     * Resolves a grid click to a tool by the holder's toolId. The branches up to depth clean open
     * their screens whatever the connection state. Every tag after them first needs a live
     * connection and then AppGlobals.isMuted to be true.
     */
    private class ItemClickListener implements ItemEventAdapter.ItemClickListener {

        @Override
        public void onItemClick(RecyclerView.ViewHolder vh, int position) {
            // Title rows are ignored; the cast below relies on every non-title holder being a
            // ToolsAdapter.ToolViewHolder.
            if (toolsAdapter.getItemViewType(position) != ToolsAdapter.TYPE_TITLE) {
                Intent intent = new Intent();
                int tag = ((ToolsAdapter.ToolViewHolder) vh).toolId;
                if (tag == ToolsAdapter.ID_UPNP) {
                    // Projection sends its own report through UpnpHelper in addition to the shared
                    // counter.
                    UpnpHelper.reportProjection("10047","");
                    statistics.reportCount("","tvTool",4004);
                    intent.setClass(TvToolsActivity.this, UpnpActivity.class);
                    intent.putExtra("extra_title", "电视投屏");
                    startActivity(intent);
                } else if (tag == ToolsAdapter.ID_TRASH_CLEAN) {
                    statistics.reportCount("","tvTool",4006);
                    intent.setClass(TvToolsActivity.this, TvCleanTrashActivity.class);
                    intent.putExtra("extra_title", getString(TvR.StringRes.text_tv_clean_one_key));
                    startActivity(intent);
                } else if (tag == ToolsAdapter.ID_NET_SPEED) {
                    statistics.reportCount("","tvTool",4007);
                    intent.setClass(TvToolsActivity.this, TvNetSpeedActivity.class);
                    intent.putExtra("extra_title", getString(TvR.StringRes.text_tv_clean_speed));
                    startActivity(intent);
                } else if (tag == ToolsAdapter.ID_FILE_MANAGER) {
                    statistics.reportCount("","tvTool",4010);
                    // needs TV app version 96 or newer
                    if (AppGlobals.volumeMax >= 96) {
                        intent.setClass(TvToolsActivity.this, TvFileManagerActivity.class);
                        intent.putExtra("extra_title", "电视文件管理");
                        startActivity(intent);
                    } else {
                        showUpgradeDialog();
                    }
                } else if (tag == ToolsAdapter.ID_CLEAN_MANAGER_DATA) {
                    statistics.reportCount("","tvTool",4012);
                    intent.setClass(TvToolsActivity.this, TvManagerLogActivity.class);
                    intent.putExtra("extra_title", getString(TvR.StringRes.text_tv_clean_manager_data));
                    startActivity(intent);
                } else if (tag == ToolsAdapter.ID_PARENT_SETTING) {
                    statistics.reportCount("","tvTool",4016);
                    intent.setClass(TvToolsActivity.this, ParentSetActivity.class);
                    startActivity(intent);
                } else if (tag == ToolsAdapter.ID_DEPT_CLEAN) {
                    // Unlike the other tools, depth clean reports no counter and passes no title
                    // extra.
                    intent.setClass(TvToolsActivity.this, TvDepthCleanActivity.class);
                    startActivity(intent);
                } else if (!ConnectionManager.getInstance().isConnected()) {
                    showCleanPopup();
                } else if (!AppGlobals.isMuted) {
                    ToastUtils.showToast(TvToolsActivity.this, "请打开电视上9i看点后管理电视");
                } else if (tag == ToolsAdapter.ID_SCREENSHOT) {
                    statistics.reportCount("","tvTool",4009);
                    long currentTimeMillis = System.currentTimeMillis();
                    // AppGlobals.isHidden chooses between the packet request and the device
                    // protocol's own action.
                    if (AppGlobals.isHidden) {
                        // A new request needs at least 3000 ms since the last accepted one and no
                        // request still showing the loading label. For example, with the last
                        // request at 10000 a click at 12500 gives 2500, which is below 3000, so
                        // the wait toast appears; a click at 13000 passes if the label is hidden.
                        if (currentTimeMillis - lastScreenshotTime >= 3000 && tvScreenLoading.getVisibility() == View.GONE) {
                            lastScreenshotTime = currentTimeMillis;
                            tvScreenLoading.setVisibility(View.VISIBLE);
                            // The reply comes back through onPacket under REQUST_SCRENN_SHOT,
                            // which hides the label again.
                            ConnectionManager.getInstance().sendPacket(new ScrenShotReq());
                        } else {
                            ToastUtils.showToast(TvToolsActivity.this, getString(TvR.StringRes.is_screenshort_please_wait));
                        }
                    } else {
                        // Reads the connected device's protocol entry at index 1. A null entry
                        // means screenshots are unsupported and a toast says so.
                        ITvProtocol screenshot = (ITvProtocol) DeviceSearchManager.connectedDev.getProtocolTypes().get(1);
                        if (screenshot != null) {
                            // Uses the same 3000 ms and loading-label throttle as the packet path
                            // above.
                            if (currentTimeMillis - lastScreenshotTime >= 3000 && tvScreenLoading.getVisibility() == View.GONE) {
                                lastScreenshotTime = currentTimeMillis;
                                tvScreenLoading.setVisibility(View.VISIBLE);
                                screenshot.otherAction(0, null);
                            } else {
                                ToastUtils.showToast(TvToolsActivity.this, getString(TvR.StringRes.is_screenshort_please_wait));
                            }
                        } else {
                            ToastUtils.showToast(TvToolsActivity.this, "当前设备暂不支持截屏");
                        }
                    }
                } else if (tag == ToolsAdapter.ID_ABOUT_TV) {
                    statistics.reportCount("","tvTool",4013);
                    intent.setClass(TvToolsActivity.this, AboutTvActivity.class);
                    intent.putExtra("extra_title", getString(TvR.StringRes.text_tv_about_tv));
                    startActivity(intent);
                } else if (tag == ToolsAdapter.ID_FLOW_MONITOR) {
                    statistics.reportCount("","tvTool",4014);
                    intent.setClass(TvToolsActivity.this, TvFlowActivity.class);
                    startActivity(intent);
                } else if (tag == ToolsAdapter.ID_TIMED_CLEANUP) {
                    statistics.reportCount("","tvTool",4008);
                    intent.setClass(TvToolsActivity.this, TvCleanTimedCleanupActivity.class);
                    intent.putExtra("extra_title", getString(TvR.StringRes.text_tv_clean_timed_cleanup));
                    startActivity(intent);
                } else if (tag == ToolsAdapter.ID_CHECK_SCREEN) {
                    statistics.reportCount("","tvTool",4011);

                    // Same version gate as the file manager, with the same upgrade dialog when it
                    // fails.
                    if (AppGlobals.volumeMax >= 96) {
                        // Sends the command packet, shows a long hint toast, and then navigates to
                        // the control module route through ARouter.
                        ComPacket controlTvReq = new ComPacket(74);
                        ConnectionManager.getInstance().sendPacket(controlTvReq);
                        ToastUtils.showLongToastRes(TvToolsActivity.this, TvR.StringRes.open_tv_check_screen);
                        ARouter.getInstance().build("/module_control/control").navigation();
                    } else {
                        showUpgradeDialog();
                    }
                } else if (tag == ToolsAdapter.ID_CLEAN_DEEP) {
                    statistics.reportCount("","tvTool",4015);
                    intent.setClass(TvToolsActivity.this, DepthManagementActivity.class);
                    intent.putExtra("extra_title", getString(TvR.StringRes.text_tv_clean_tv_speed));
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Reacts to the three actions registered in onStart. Start shows the loading label. Complete
     * hides it and shows either the preview or a failure toast, and a failed status hides it too,
     * which lets the screenshot throttle accept a new request.
     */
    private class ScreenshotReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_screenshots_complete".equals(action)) {
                tvScreenLoading.setVisibility(View.GONE);
                String url = intent.getStringExtra("extra_screenshots_url");
                // A missing or empty URL extra is treated as a failed screenshot.
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showToast(context, "截屏失败");
                } else {
                    showScreenshot(url);
                    Log.d("TvToolsReceiver", "onReceive: url" + url);
                }
            } else if ("action_screenshots_start".equals(action)) {
                tvScreenLoading.setVisibility(View.VISIBLE);
            } else if ("action_adb_connect_status".equals(action)) {
                // The default of true means a broadcast without the extra counts as success and
                // leaves the loading label as it is.
                boolean isSucess = intent.getBooleanExtra("extra_adb_connect_status", true);
                if (!isSucess) {
                    tvScreenLoading.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onEvent(Object event) {
        // Events are expected to be boxed integers, and the cast unboxes them.
        int state = (int) event;
        // On state 1 or 4 the summary is requested again, so the speed and trash tiles refresh.
        // All other states are ignored.
        if (state == 1 || state == 4) {
            ConnectionManager.getInstance().sendPacket(new GetTvManagerLogReq());
        }
    }
}

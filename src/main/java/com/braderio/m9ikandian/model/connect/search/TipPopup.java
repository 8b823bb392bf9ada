/*
 * Shows a popup that searches the current Wi-Fi network for TV devices and lists them, and can
 * narrow the search to one box model picked from a grid. showPopup registers the popup with
 * DeviceSearchManager (network-wide search), DevSearchManager (single-box search), WifiReceiver,
 * ConnectEventManager and ConnectionManager; dismiss removes most of these and runs an exit
 * animation before the window really closes. The static allowRefresh flag picks which search
 * drives the list: true means network-wide results, false means single-box results after a box was
 * clicked. The static searchPending flag lets showPopup and onWifiStateChanged start a new network
 * search only after notifyListener reports that the last one finished. Status lines about control
 * and playback speed are rebuilt from AppGlobals and the box type, and a connect event hides them
 * for six seconds.
 */
package com.braderio.m9ikandian.model.connect.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.PrefKeys;
import com.braderio.m9ikandian.base.TipUtils;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.dialog.BasePopupWindow;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.entity.BoxInfo;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.StringResources;
import com.braderio.m9ikandian.model.connect.WifiReceiver;
import com.braderio.m9ikandian.model.connect.adapter.BoxListAdapter;
import com.braderio.m9ikandian.model.connect.adapter.DevSearchAdapter;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.channel.TvConnection;
import com.braderio.m9ikandian.model.connect.device.BoxInfoList;
import com.braderio.m9ikandian.model.connect.device.BoxInfoManager;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.LoginPacketReq;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.thread.PingThread;
import com.braderio.m9ikandian.model.connect.view.NoDeviceView;
import com.braderio.m9ikandian.uikit.NoWifiSearchView;
import com.braderio.m9ikandian.uikit.RippleBackground;
import com.braderio.m9ikandian.uikit.SearchingView;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor registers a broadcast receiver on the given context, and only release
 * unregisters it, through mContext, so release has to be called when the popup is no longer
 * needed.
 */
public class TipPopup extends BasePopupWindow implements View.OnClickListener, WifiReceiver.WifiStateListener, BoxListAdapter.BoxActionListener, DevSearchAdapter.FooterActionListener, DevSearchManager.SearchListener, PacketListener, ConnectStateListener, DeviceSearchManager.DeviceListener {
    // 当前界面控件

    /**
     * 操作速度tv
     */
    private TextView ctrlSpeedText;

    /**
     * 播放速度tv
     */
    private TextView playSpeedText;

    /**
     * 大wifi名称tv
     */
    private TextView bigWifiNameText;

    /**
     * wifi名称tv
     */
    private TextView wifiNameText;

    /**
     * 设备列表控件容器
     */
    private RelativeLayout resultContainer;

    /**
     * 内容容器
     */
    private RelativeLayout contextLayout;

    /**
     * 没wifi页面
     */
    private NoWifiSearchView wifiSettingsView;

    /**
     * 搜索页面
     */
    private SearchingView searchFailView;

    /**
     * 设备搜索adapter
     */
    private DevSearchAdapter devAdapter;

    /**
     * 设备搜索管理
     */
    private DeviceSearchManager wifiSearcher;
    /**
     * Box models shown in the grid; the grid's span lookup counts one full-width row before them
     * and one after, so positions run from 0 to boxList.size() + 1.
     */
    private ArrayList<BoxInfo> boxList;
    /**
     * Gates the feedback navigation in onClick; updateSpeedTexts resets it to false on each
     * playing refresh and sets it to true only in the slow-control branch outside the three listed
     * packages.
     */
    private boolean canFeedback;
    /**
     * Gates the help navigation in onClick; updateSpeedTexts resets it to false on each playing
     * refresh.
     */
    private boolean canOpenHelp;
    /**
     * Values of the EXTRA_SERVER_STATE extra; ServerStateReceiver handles OPEN_TV, NEED_HELP and
     * STARTING, and leaves the text unchanged for any other value.
     */
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_OPEN_TV = 1;
    public static final int STATE_NEED_HELP = 2;
    public static final int STATE_STARTING = 3;
    /**
     * Broadcast action that ServerStateReceiver listens for; the sender puts one of the STATE_
     * values under EXTRA_SERVER_STATE.
     */
    public static final String ACTION_SERVER_CONN_STATE = "action_server_conn_state";
    public static final String EXTRA_SERVER_STATE = "extra_server_state";
    private ServerStateReceiver serverStateReceiver;
    private final String LOG_TAG = "ControlSearchPop";

    public ConnectResultListener resultListener;

    /**
     * Created on the thread that builds the popup and bound to its looper, so the ping thread,
     * event callbacks and the delay thread post through it before touching views.
     */
    private Handler mHandler = new Handler();
    private List<DevInfo> devList;
    private AnimationDrawable scrollTipAnim;
    private RecyclerView devRecycler;
    private LinearLayoutManager devLayoutManager;
    private GridLayoutManager singleLayoutManager;
    private RecyclerView singleRecycler;
    private BoxListAdapter singleAdapter;
    private RelativeLayout devListContainer;
    private DevSearchManager singleSearcher;
    /**
     * Static, so it is shared by every instance: true lets network-wide search callbacks refresh
     * the list, false hands the list to the single-box search started in onBoxClick.
     */
    public static boolean allowRefresh = true;
    /**
     * Static; true means a new network search may start. showPopup and onWifiStateChanged clear it
     * when they start one, and notifyListener sets it again when a search completes.
     */
    public static boolean searchPending = true;
    /**
     * The latest six-second timer started by onEvent; a still-running one is interrupted before a
     * new one is created.
     */
    private Thread delayThread;
    private ComDialog voiceDialog;
    private NoDeviceView helpView;
    private RippleBackground searchAnim;
    /**
     * Blocks repeated dismiss calls while the exit animation runs; it is set to true again when
     * the animation ends, when the window is dismissed, and in showPopup.
     */
    private boolean canDismiss = true;
    private RelativeLayout scrollTipLayout;
    /**
     * Keeps one heartbeat per connected device; showPopup starts a new one only when this is null
     * or no longer alive.
     */
    private PingThread heartbeatThread;
    private ConnStateListener connStateListener;

    /**
     * Created on the given context when the popup is built and kept until release, so server-state
     * broadcasts update playSpeedText even while the popup is hidden.
     */
    public TipPopup(Context context) {
        super(context);

        if (serverStateReceiver == null) {
            serverStateReceiver = new ServerStateReceiver();
            context.registerReceiver(serverStateReceiver, new IntentFilter(ACTION_SERVER_CONN_STATE));
        }
    }

    @Override
    protected int getLayoutId() {
        return StringResources.layout.search_dev_control_pop;
    }

    @Override
    protected void onInitView() {
        contextLayout = (RelativeLayout) findView(StringResources.id.rl_context_control_pop);
        scrollTipLayout = (RelativeLayout) findView(StringResources.id.rl_scroll_tip_control_pop);
        resultContainer = (RelativeLayout) findView(StringResources.id.rl_devs_search_control_pop_two);
        // The cast requires the image's drawable to be an AnimationDrawable; any other drawable
        // throws ClassCastException here.
        scrollTipAnim = (AnimationDrawable) ((ImageView) findView(StringResources.id.iv_scroll_tip_control_pop)).getDrawable();

        // devList is handed to the adapter below and replaced whenever a search callback reports
        // new devices.
        devList = DeviceSearchManager.getDevices();
        wifiNameText = (TextView) findView(StringResources.id.tv_wifi_name_search_control_pop);

        ctrlSpeedText = (TextView) findView(StringResources.id.tv_ctrl_speed_search_control_pop);
        playSpeedText = (TextView) findView(StringResources.id.tv_play_speed_search_control_pop);
        bigWifiNameText = (TextView) findView(StringResources.id.tv_big_wifi_name_search_control_pop);
        // The speed texts become clickable only when the app's package name is none of the three
        // listed; the same three names also change the wording chosen in updateSpeedTexts.
        if (!"com.cantv.remote.assistant.android".equals(mContext.getPackageName())
                && !"com.braderio.m9ikandianyk".equals(mContext.getPackageName()) && !"com.vsoontech.lequjia.helper".equals(mContext.getPackageName())) {
            ctrlSpeedText.setOnClickListener(this);
            playSpeedText.setOnClickListener(this);
        }

        devRecycler = (RecyclerView) findView(StringResources.id.rv_search_control_pop);
        // 添加搜索设备的recycler
        devLayoutManager = new LinearLayoutManager(mContext);
        devRecycler.setLayoutManager(devLayoutManager);
        devAdapter = new DevSearchAdapter(mContext, devList, this);
        devRecycler.setAdapter(devAdapter);
        // 禁用item动画
        ((SimpleItemAnimator) devRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        devRecycler.getItemAnimator().setChangeDuration(0);
        devRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Runs on every scroll so the scroll hint disappears as soon as the list bottom is
                // reached and comes back when the user scrolls up.
                updateScrollTip();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        ((RelativeLayout) findView(StringResources.id.rl_search_bg_control_pop)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Lifting the finger anywhere on the background closes the popup, and a drag
                // closes it once the finger moves to or above the view's top edge (y <= 0);
                // returning true consumes every touch on the background.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        dismiss();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        if (event.getY() <= 0) {
                            dismiss();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // 初始化盒子搜索模式
        boxList = BoxInfoList.getInstance().getBoxInfos();

        devListContainer = (RelativeLayout) findView(StringResources.id.rl_dev_lists);

        singleRecycler = (RecyclerView) findView(StringResources.id.rv_singl_conrol_pop);
        // Three columns per row; only the first and last positions take the full width.
        singleLayoutManager = new GridLayoutManager(mContext, 3);
        singleLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 5 boxes, position 0 and position 6 each span 3 columns, and positions 1 to
                // 5 take one cell each, filling a row of 3 and then a row of 2.
                return position == 0 || position == boxList.size() + 1 ? 3 : 1;
            }
        });
        singleRecycler.setLayoutManager(singleLayoutManager);

        singleAdapter = new BoxListAdapter(mContext, boxList, this);
        singleAdapter.setRecyclerView(singleRecycler);
        singleRecycler.setAdapter(singleAdapter);

        searchAnim = (RippleBackground) findView(StringResources.id.rl_search_anim);

        findView(StringResources.id.tv_set_wifi_bg_control_pop).setOnClickListener(this);

        // Sets canDismiss back to true once the window is really gone, so the next showing can be
        // closed again.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                canDismiss = true;
            }
        });
    }

    /**
     * Refreshes the list first when boxes are already known, then subscribes to both search
     * managers and starts the ripple animation.
     */
    @Override
    protected void initListeners() {
        if (BoxInfoManager.getInstance().getBoxCount() > 0) {
            notifyDataSetChanged();
        }

        Log.i(LOG_TAG, "newInstance()");
        wifiSearcher = DeviceSearchManager.getInstance(AppContext.getInstance());
        wifiSearcher.addListener(this);

        singleSearcher = DevSearchManager.getInstance(AppContext.getInstance());
        singleSearcher.addListener(this);

        searchAnim.start();

        // Quote marks are removed from the SSID before formatting, so a name returned as
        // "\"Home\"" is shown as Home.
        wifiNameText.setText(String.format(mContext.getResources().getString(StringResources.Strings.this_wifi_name), NetworkUtils.getWifiSSID(AppGlobals.mContext).replace("\"", "")));
        bigWifiNameText.setText(String.format(mContext.getResources().getString(StringResources.Strings.this_wifi_name), NetworkUtils.getWifiSSID(AppGlobals.mContext).replace("\"", "")));
    }

    /**
     * Runs in two phases: the first call unregisters listeners, stops animations and starts the
     * exit animation, and super.dismiss runs only after that animation ends; calls made while
     * canDismiss is false do nothing.
     */
    @Override
    public void dismiss() {
        if(canDismiss) {
            canDismiss = false;
            ConnectEventManager.getInstance().removeObserver(this);
            ConnectionManager.getInstance().removePacketListener(this);
            WifiReceiver.removeListener(this);

            // Moves the connected device to the front when its IP differs from the first entry;
            // for a list [A, B, C] with C connected the result is [C, A, B].
            if (devList != null && devList.size() > 0) {
                if (DeviceSearchManager.connectedDev != null && DeviceSearchManager.hasConnectedBox()
                        && !TextUtils.equals(DeviceSearchManager.connectedDev.getIp(), devList.get(0).getIp())) {
                    devList.remove(DeviceSearchManager.connectedDev);
                    devList.add(0, DeviceSearchManager.connectedDev);
                }
            }

            // 关闭wifi搜索动画
            searchAnim.stop();

            // Resets to network-wide mode so the next showing is not left listening only to a
            // single-box search.
            allowRefresh = true;

            if (wifiSearcher != null) {
                wifiSearcher.removeListener(this);
            }

            devAdapter.notifyDataSetChanged();

            if (scrollTipAnim != null) {
                scrollTipAnim.stop();
            }

            Animation backAnim = AnimationUtils.loadAnimation(mContext, StringResources.anim.anim_search_content_out);
            backAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    canDismiss = true;
                    // Posts the real dismissal to the looper instead of removing the window inside
                    // the animation callback of one of its own views.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            TipPopup.super.dismiss();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            contextLayout.startAnimation(backAnim);
        }
    }

    @Override
    public void onClick(View v) {
        // The feedback and help targets open only when updateSpeedTexts has enabled them; the
        // feedback route also gets the feedback page URL as an extra.
        int id = v.getId();
        if (id == StringResources.id.rl_search_bg_control_pop) {
            dismiss();

        } else if (id == StringResources.id.tv_ctrl_speed_search_control_pop) {
            if (canFeedback) {
                ARouter.getInstance().build("/lib_base/feed_back").withString("extra_navigate_url", ApiUrls.feedbackPageUrl).navigation();
            }

        } else if (id == StringResources.id.tv_play_speed_search_control_pop) {
            if (canOpenHelp) {
                ARouter.getInstance().build("/lib_connect/conn_help").navigation();
            }
        }
    }

    /**
     * Ignored while a single-box search owns the list (allowRefresh false).
     */
    @Override
    public void onDevicesChanged() {
        if (allowRefresh) {
            notifyDataSetChanged();

            hideSearchFailView();
        }
    }

    /**
     * Re-reads the device list, shows the help view when it is empty and hides it otherwise, then
     * refreshes and redraws the adapter.
     */
    private void notifyDataSetChanged() {
        // 获取刷新后的设备列表
        devList = DeviceSearchManager.getDevices();
        devAdapter.setData(devList);
        if (devList.size() == 0) {
            showHelpView();
        } else {
            hideHelpView();
        }
        devAdapter.refresh();
        devAdapter.notifyDataSetChanged();
    }

    /**
     * Called when a network search completes; searchPending is set even in single-box mode so a
     * later showing can start a new search.
     */
    @Override
    public void notifyListener(DeviceSearchManager.DeviceListener listener) {
        Log.i(LOG_TAG, "搜索完成");
        searchPending = true;

        if (allowRefresh) {
            hideSearchFailView();
            // An empty result shows the help view; otherwise the adapter gets the latest list.
            if (DeviceSearchManager.getDevices().size() == 0) {
                showHelpView();
            } else {
                hideHelpView();
                // 获取刷新后的设备列表
                devList = DeviceSearchManager.getDevices();
                devAdapter.setData(devList);
                devAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 显示无wifi页面
     */
    private void showWifiSettingsView(int wifiState) {
        // Created and added to resultContainer on the first call and shown by default; later calls
        // only make it visible again.
        if (wifiSettingsView == null) {
            wifiSettingsView = new NoWifiSearchView(mContext);
            resultContainer.addView(wifiSettingsView);
            wifiSettingsView.setOnClickListener(new NoWifiSearchView.OnOpenWifiSettingsListener() {
                @Override
                public void onOpenWifiSettings(View view, int wifiState) {
                    // The Wi-Fi settings screen is opened only if some activity resolves the
                    // intent; FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an
                    // activity, and without a match a toast asks the user to connect Wi-Fi.
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    PackageManager packageManager = view.getContext().getPackageManager();
                    if (intent.resolveActivity(packageManager) != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        ToastUtils.showLongToastRes(view.getContext(), StringResources.Strings.please_connect_wifi);
                    }
                }
            });
        } else {
            wifiSettingsView.setVisibility(View.VISIBLE);
        }
    }

    private void hideWifiSettingsView() {
        if (wifiSettingsView != null) {
            wifiSettingsView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示帮助页面控件
     */
    private void showHelpView() {
        // Built lazily like the other overlays; its help button opens the connection help route.
        if (helpView == null) {
            helpView = new NoDeviceView(mContext);
            helpView.setOnClickListener(new NoDeviceView.OnHelpClickListener() {
                @Override
                public void onClick(View view) {
                    ARouter.getInstance().build("/lib_connect/conn_help").navigation();
                }
            });
            resultContainer.addView(helpView);
        } else {
            helpView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开首页
     */
    private void openMainPage() {
        // Asks the main page to switch its pager through the boolean extra, then closes this
        // popup.
        ARouter.getInstance().build("/app/main")
                .withBoolean("com.action.changepagerbocast", true)
                .navigation();
        dismiss();
    }

    /**
     * 隐藏帮助页面控件
     */
    private void hideHelpView() {
        if (helpView != null)
            helpView.setVisibility(View.GONE);
    }

    /**
     * Order matters: the window is shown before views animate, flags are reset before any search
     * callback can arrive, and listeners removed by dismiss are added back before the heartbeat
     * starts.
     */
    public void showPopup(View v, int x, int y, boolean isWifiConnected) {

        super.showAsDropDown(v, x, y);

        updateSpeedTexts();

        Animation inAnim = AnimationUtils.loadAnimation(mContext, StringResources.anim.anim_search_content_in);
        contextLayout.startAnimation(inAnim);

        if (scrollTipAnim != null) {
            scrollTipAnim.start();
        }

        // 允许刷新页面
        allowRefresh = true;
        // 开始允许弹窗消失
        canDismiss = true;

        // Any value other than 1 selects the network-wide list view.
        switchView(2);

        // Starts a network search only if the previous one has finished; the flag is cleared first
        // so a second showing does not start a parallel search.
        if (searchPending) {
            searchPending = false;
            wifiSearcher.startSearch();
        }

        if (isWifiConnected) {
            // 如果wifi可用
            hideWifiSettingsView();

            devList = DeviceSearchManager.getDevices();
            // Known devices are shown at once with the list scrolled to the top; with none yet,
            // the searching view is shown instead.
            if (devList != null && devList.size() > 0) {
                // 显示wifi搜索动画
                searchAnim.setVisibility(View.VISIBLE);

                if (!AppGlobals.isPlaying) {
                    TipUtils.clearMessage(mContext, PrefKeys.SOUND_SEARCHING);
                }
                if (devRecycler != null)
                    devRecycler.smoothScrollToPosition(0);
                notifyDataSetChanged();

                wifiNameText.setText(String.format(mContext.getResources().getString(StringResources.Strings.this_wifi_name), NetworkUtils.getWifiSSID(AppGlobals.mContext).replace("\"", "")));
                bigWifiNameText.setText(String.format(mContext.getResources().getString(StringResources.Strings.this_wifi_name), NetworkUtils.getWifiSSID(AppGlobals.mContext).replace("\"", "")));

                hideSearchFailView();
            } else {
                showSearchFailView();
            }

        } else {
            // Without Wi-Fi only the settings overlay and a toast are shown; the SSID text is
            // still refreshed.
            showWifiSettingsView(0);

            ToastUtils.showToast(mContext, "请先连接wifi");

            wifiNameText.setText(String.format(mContext.getResources().getString(StringResources.Strings.this_wifi_name), NetworkUtils.getWifiSSID(AppGlobals.mContext).replace("\"", "")));
            bigWifiNameText.setText(String.format(mContext.getResources().getString(StringResources.Strings.this_wifi_name), NetworkUtils.getWifiSSID(AppGlobals.mContext).replace("\"", "")));
        }

        // Re-subscribes to the search managers, because dismiss removed this popup from the
        // network-wide searcher.
        if (wifiSearcher != null) {
            wifiSearcher.addListener(this);
        }

        if (wifiSearcher != null) {
            singleSearcher.addListener(this);
        }

        // 添加wifi监听
        WifiReceiver.addListener(this);

        ConnectEventManager.getInstance().addObserver(this);

        ConnectionManager.getInstance().addPacketListener(this);

        // One status listener object is reused across showings; release removes it from
        // ConnectionManager.
        if (connStateListener == null) {
            connStateListener = new ConnStateListener();
        }
        ConnectionManager.getInstance().addStatusListener(connStateListener);

        searchAnim.start();

        // A new heartbeat starts only when a device is connected, it has an IP and no earlier
        // heartbeat thread is still alive, so showing the popup again does not stack threads.
        if (DeviceSearchManager.connectedDev != null && !TextUtils.isEmpty(DeviceSearchManager.connectedDev.getIp()) && (heartbeatThread == null || !heartbeatThread.isAlive())) {
            final DevInfo pingDev = DeviceSearchManager.connectedDev;
            // The listener runs off the main thread, so its error work is posted to mHandler
            // before the connection is reset and the list view is touched.
            heartbeatThread = new PingThread(pingDev.getIp(), new PingThread.PingListener() {
                @Override
                public void onError() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ConnectionManager.getInstance().resetDevice();
                            // The pinged device is removed from the list wherever it is.
                            devList.remove(pingDev);
                            devAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            heartbeatThread.start();
        }
    }

    /**
     * Returns early if the views are not built yet; while playing it builds both speed lines,
     * otherwise it hides them and shows only the large Wi-Fi name.
     */
    private void updateSpeedTexts() {
        if (ctrlSpeedText == null || playSpeedText == null) {
            return;
        }

        if (AppGlobals.isPlaying) {

            String ctrlSpeedFormat = mContext.getString(StringResources.Strings.ctrl_speed_search_ppw);
            String playSpeedFormat = mContext.getString(StringResources.Strings.play_speed_search_ppw);
            SpannableStringBuilder surgeSpeedText = null;
            String ctrlSpeed;
            String playSpeed;
            canFeedback = false;
            canOpenHelp = false;
            // A muted state reports playback as very fast; otherwise the three listed packages get
            // a fixed resource text and all others get an empty string, which leaves the previous
            // playback text in place.
            if (AppGlobals.isMuted) {
                playSpeed = String.format(playSpeedFormat, "非常快");
            } else {
                if ("com.cantv.remote.assistant.android".equals(mContext.getPackageName())
                        || "com.braderio.m9ikandianyk".equals(mContext.getPackageName()) || "com.vsoontech.lequjia.helper".equals(mContext.getPackageName())) {
                    playSpeed = String.format(playSpeedFormat, mContext.getString(StringResources.Strings.tv_9i_no_open_and_no_play));
                } else {
                    playSpeed = "";
                }
            }

            // Unknown or remote box types report very fast control and protocol boxes report
            // fairly fast; every other type reports slow, and outside the three listed packages it
            // adds a highlighted phrase and enables the feedback click.
            int boxType = BoxInfoManager.getInstance().getBoxType(DeviceSearchManager.connectedDev);
            if (boxType == BoxInfoManager.TYPE_UNKNOWN || boxType == BoxInfoManager.TYPE_REMOTE) {
                ctrlSpeed = String.format(ctrlSpeedFormat, "非常快");
            } else if (boxType == BoxInfoManager.TYPE_PROTOCOL) {
                ctrlSpeed = String.format(ctrlSpeedFormat, "较快");
            } else if ("com.cantv.remote.assistant.android".equals(mContext.getPackageName())
                    || "com.braderio.m9ikandianyk".equals(mContext.getPackageName()) || "com.vsoontech.lequjia.helper".equals(mContext.getPackageName())) {
                ctrlSpeed = String.format(ctrlSpeedFormat, "比较慢");

            } else {
                ctrlSpeed = String.format(ctrlSpeedFormat, "比较慢，\"鞭策产品经理\"改善");
                canFeedback = true;

                surgeSpeedText = new SpannableStringBuilder(ctrlSpeed);
                // The highlight starts at the opening quote of the phrase and covers all 8
                // characters of it, both quote marks included, in the main color.
                surgeSpeedText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(StringResources.color.main)), ctrlSpeed.indexOf("\"鞭策产品经理\""), ctrlSpeed.indexOf("\"鞭策产品经理\"") + "\"鞭策产品经理\"".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (surgeSpeedText == null) {
                ctrlSpeedText.setText(ctrlSpeed);
            } else {
                ctrlSpeedText.setText(surgeSpeedText);
            }

            if (!TextUtils.isEmpty(playSpeed)) {
                playSpeedText.setText(playSpeed);
            }

        } else {
            // When nothing is playing, the speed lines and the small SSID are hidden and the large
            // SSID takes their place.
            ctrlSpeedText.setVisibility(View.GONE);
            playSpeedText.setVisibility(View.GONE);
            wifiNameText.setVisibility(View.GONE);
            bigWifiNameText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The event must be an Integer or the cast throws. Codes 1 and 4 close the popup, play the
     * success message and report result 1; code 2 hides the speed lines; code 3 reports result 0
     * and hides them; any other code changes nothing before the timer below.
     */
    @Override
    public void onEvent(Object event) {
        final int eventCode = (int) event;
        // Posted so that the view changes run on the handler's thread whichever thread delivered
        // the event.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eventCode == 1 || eventCode == 4) {
                    TipPopup.this.dismiss();
                    TipUtils.showMessageResource(mContext, PrefKeys.SOUND_CONN_TV_SUCCESS, StringResources.Strings.voice_conn_tv_success);
                    if (resultListener != null) {
                        resultListener.onConnectResult(1);
                    }
                } else if (eventCode == 2) {
                    ctrlSpeedText.setVisibility(View.GONE);
                    playSpeedText.setVisibility(View.GONE);
                    wifiNameText.setVisibility(View.GONE);
                    bigWifiNameText.setVisibility(View.VISIBLE);
                } else if (eventCode == 3) {
                    if (resultListener != null) {
                        resultListener.onConnectResult(0);
                    }
                    ctrlSpeedText.setVisibility(View.GONE);
                    playSpeedText.setVisibility(View.GONE);
                    wifiNameText.setVisibility(View.GONE);
                    bigWifiNameText.setVisibility(View.VISIBLE);
                }
            }
        });

        // Each event restarts the six-second timer; the running timer, if any, is interrupted
        // first.
        if (delayThread != null && delayThread.isAlive()) {
            delayThread.interrupt();
        }
        delayThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // After 6000 ms the speed lines come back, but only if something is playing at
                // that moment.
                SystemClock.sleep(6000);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (AppGlobals.isPlaying) {
                            ctrlSpeedText.setVisibility(View.VISIBLE);
                            playSpeedText.setVisibility(View.VISIBLE);
                            wifiNameText.setVisibility(View.VISIBLE);
                            bigWifiNameText.setVisibility(View.GONE);
                        }

                    }
                });
            }
        });

        delayThread.start();
    }

    /**
     * A login request copies its canRecord value into AppGlobals.isSeeking before the texts are
     * rebuilt; a TV-type response only rebuilds them; other packet types are ignored.
     */
    @Override
    public void onPacket(BasePacket packet) {
        int packetType = packet.getCtrlType();
        if (packetType == PacketFactory.LOGIN_REQ) {
            AppGlobals.isSeeking = ((LoginPacketReq) packet).canRecord;
            updateSpeedTexts();
        } else if (packetType == PacketFactory.RESPONSE_CTRL_TV_TYPE) {
            updateSpeedTexts();
        }
    }

    public void setConnectResultListener(ConnectResultListener listener) {
        resultListener = listener;
    }

    /**
     * Redraws the device list from outside without re-reading it from the search manager.
     */
    public void refreshAdapter() {
        devAdapter.notifyDataSetChanged();
    }

    /**
     * The SSID is set exactly as received, without the format string or the quote stripping used
     * elsewhere.
     */
    @Override
    public void onWifiStateChanged(boolean isWifiEnable, String ssid) {
        if (wifiNameText != null && bigWifiNameText != null) {
            wifiNameText.setText(ssid);
            bigWifiNameText.setText(ssid);
        }

        if (isWifiEnable) {
            // 如果wifi可用
            hideWifiSettingsView();

            hideHelpView();

            hideSearchFailView();

            // With Wi-Fi back, a search starts only if none is pending, and the searching view is
            // shown while it runs.
            if (wifiSearcher != null && searchPending) {
                searchPending = false;
                wifiSearcher.startSearch();
                showSearchFailView();
            }
        } else {
            // 如果wifi不可用
            hideSearchFailView();

            hideHelpView();

            showWifiSettingsView(0);

        }
    }

    /**
     * Despite its name this shows the searching view; it is created and added on the first call
     * and only unhidden afterwards.
     */
    private void showSearchFailView() {
        if (searchFailView == null) {
            searchFailView = new SearchingView(mContext);
            resultContainer.addView(searchFailView);
        } else {
            searchFailView.setVisibility(View.VISIBLE);
        }
    }

    private void hideSearchFailView() {
        if (searchFailView != null) {
            searchFailView.setVisibility(View.GONE);
        }
    }

    /**
     * The list footer's select action shows the box-model grid in place of the device list.
     */
    @Override
    public void onSelectClick() {
        switchView(1);
    }

    @Override
    public void onHelpClick() {
        dismiss();
    }

    @Override
    public void onNoDeviceClick() {
        // The no-device action opens the main page, which also dismisses the popup.
        openMainPage();
    }

    /**
     * Scrolled to the end when extent plus offset reaches the range: with range 1200 and extent
     * 800, offset 400 hides the hint (1200 >= 1200) and offset 100 shows it (900 < 1200).
     */
    public void updateScrollTip() {
        if (devRecycler.computeVerticalScrollExtent() + devRecycler.computeVerticalScrollOffset() >= devRecycler.computeVerticalScrollRange()) {
            scrollTipAnim.stop();
            scrollTipLayout.setVisibility(View.GONE);
        } else {
            scrollTipAnim.start();
            scrollTipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type 1 shows the box grid and hides the ripple and device list; any other value does the
     * reverse; both lists are scrolled to the top either way.
     */
    private void switchView(int viewType) {
        if (viewType != 1) {
            searchAnim.setVisibility(View.VISIBLE);
            devListContainer.setVisibility(View.GONE);
            devRecycler.setVisibility(View.VISIBLE);
            singleRecycler.scrollToPosition(0);
            devRecycler.scrollToPosition(0);
        } else {
            searchAnim.setVisibility(View.GONE);
            devListContainer.setVisibility(View.VISIBLE);
            devRecycler.setVisibility(View.GONE);
            singleRecycler.scrollToPosition(0);
            devRecycler.scrollToPosition(0);
        }
    }

    /**
     * Picking a box switches to single-box mode: network updates stop driving the list, both
     * searchers are cleared, the connected device is kept in the list, and a search for that one
     * box model starts.
     */
    @Override
    public void onBoxClick(int pos) {
        switchView(2);
        allowRefresh = false;
        if (boxList != null && boxList.size() > 0) {
            // pos is used directly as an index into boxList, so it must be between 0 and
            // boxList.size() - 1.
            BoxInfo boxInfo = boxList.get(pos);
            Log.i(LOG_TAG, "正在搜索设备：" + boxInfo.getBoxName());
            // 刷新adapter数据源
            wifiSearcher.resetDevices();
            singleSearcher.clearDevs();
            devList = DeviceSearchManager.getDevices();
            if (DeviceSearchManager.hasConnectedBox()) {
                if (DeviceSearchManager.connectedDev != null) {
                    devList.add(DeviceSearchManager.connectedDev);
                }
            }
            devAdapter.notifyDataSetChanged();

            singleSearcher.restartSearch(boxInfo);
        }
    }

    /**
     * Returns to network-wide mode, clears both device lists, shows the single-box searcher's
     * empty list, and starts a new network search without checking searchPending.
     */
    @Override
    public void onAddClick() {
        Log.i(LOG_TAG, "全局重新搜索");
        allowRefresh = true;
        switchView(2);
        // 清空设备列表
        singleSearcher.clearDevs();
        wifiSearcher.resetDevices();
        devList = singleSearcher.getDevList();
        devAdapter.setData(devList);
        devAdapter.notifyDataSetChanged();
        wifiSearcher.startSearch();
    }

    /**
     * Single-box results are shown only while allowRefresh is false, so a late callback after
     * returning to network mode is ignored.
     */
    @Override
    public void onDevAdded() {
        if (!allowRefresh) {
            hideSearchFailView();
            devList = singleSearcher.getDevList();
            devAdapter.setData(devList);
            devAdapter.notifyDataSetChanged();

            singleRecycler.scrollToPosition(0);
            devRecycler.scrollToPosition(0);
        }
    }

    /**
     * When the single-box search ends, an empty result shows the help view and a non-empty one
     * hides it.
     */
    @Override
    public void onSearchTimeout() {
        Log.i(LOG_TAG, "单一搜索完成");
        if (!allowRefresh) {
            hideSearchFailView();
            if (singleSearcher.getDevList().size() == 0) {
                showHelpView();
            } else {
                hideHelpView();
            }
        }
    }

    /**
     * The dialog is built once and reused; it is shown through the fragment manager of the app's
     * top activity.
     */
    private void showHelpDialog() {
        if (voiceDialog == null) {
            String message = "请打开电视上9i看点后播放视频。\n点击“帮助”查看使用方法。";

            voiceDialog = new ComDialog.Builder(mContext).setMessage(message).setTitle("提示").setNegativeText("确定").setPositiveText("帮助").build();
            voiceDialog.setButtonListener(new ComDialog.ButtonListener() {
                @Override
                public void onNegativeClick() {
                }

                @Override
                public void onPositiveClick() {
                    ARouter.getInstance().build("/lib_connect/conn_help").navigation();
                }
            });
        }
        voiceDialog.show(AppContext.getInstance().getTopActivity().getSupportFragmentManager(), "");
    }

    /**
     * Updates the playback line and AppGlobals.screenOrientation from server-state broadcasts; a
     * missing extra is treated as STATE_OPEN_TV.
     */
    private class ServerStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive before onInitView has found the views, so they are dropped
            // until then.
            if (playSpeedText == null) {
                return;
            }

            int state = intent.getIntExtra(EXTRA_SERVER_STATE, STATE_OPEN_TV);
            if (state == STATE_OPEN_TV) {
                playSpeedText.setText(String.format(mContext.getString(StringResources.Strings.play_speed_search_ppw), context.getString(StringResources.Strings.open_tv_server)));
                // Only the need-help state leaves the playback line clickable; the other states
                // clear its listener.
                playSpeedText.setOnClickListener(null);
                AppGlobals.screenOrientation = 1;
            } else if (state == STATE_NEED_HELP) {
                String helpStr = String.format(mContext.getString(StringResources.Strings.play_speed_search_ppw), mContext.getString(StringResources.Strings.click_and_look_help));
                SpannableStringBuilder content = new SpannableStringBuilder(helpStr);

                // Highlights the 4-character help phrase in the main color.
                content.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(StringResources.color.main)), helpStr.indexOf("使用帮助"),
                        helpStr.indexOf("使用帮助") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                playSpeedText.setText(content);

                playSpeedText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/lib_connect/conn_help").navigation();
                    }
                });
                AppGlobals.screenOrientation = 2;
            } else if (state == STATE_STARTING) {
                playSpeedText.setText(String.format(mContext.getString(StringResources.Strings.play_speed_search_ppw), context.getString(StringResources.Strings.is_starting_server)));
                playSpeedText.setOnClickListener(null);
                AppGlobals.screenOrientation = 3;
            }
        }
    }

    /**
     * Undoes the registrations that outlive a single showing: the broadcast receiver from the
     * constructor and the connection status listener added in showPopup.
     */
    public void release() {
        if (serverStateReceiver != null) {
            mContext.unregisterReceiver(serverStateReceiver);
        }

        if(connStateListener != null) {
            ConnectionManager.getInstance().removeStatusListener(connStateListener);
        }
    }

    /**
     * Receives 1 after connect events 1 or 4, and 0 after event 3.
     */
    public interface ConnectResultListener {
        void onConnectResult(int result);
    }

    /**
     * On disconnect or error, resets AppGlobals.screenOrientation to 0 and shows the
     * server-starting text on the playback line.
     */
    private class ConnStateListener implements com.braderio.m9ikandian.model.connect.channel.ConnectStateListener{
        @Override
        public void onStateChanged(TvConnection.ConnectState state) {
            if(state == TvConnection.ConnectState.DISCONNECT || state == TvConnection.ConnectState.ERROR) {
                AppGlobals.screenOrientation = 0;
                playSpeedText.setText(String.format(mContext.getString(StringResources.Strings.play_speed_search_ppw), mContext.getString(StringResources.Strings.is_starting_server)));
            }
        }
    }
}

/*
 * Builds the TV home tab: a device card, a cleaning summary, a recent-apps strip, update and tool
 * shortcuts, and an embedded web store page. setupView wires everything once in a fixed order.
 * After that, three inputs drive refreshes from shared globals (AppGlobals.isPlaying, isMuted and
 * DeviceSearchManager.connectedDev): connection events (onEvent, onStateChanged), TV packets
 * (onPacket) and two broadcast receivers. Results reach the web page by loading "javascript:" URLs
 * into webComponent. onDestroy undoes the listener and receiver registrations made during setup.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.entity.AppFromTvModel;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.base.entity.TvAppSortInfo;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.base.network.response.TvAppSortResponse;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.channel.TvConnection;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvManagerLogReq;
import com.braderio.m9ikandian.model.connect.packet.response.DownloadStatusResp;
import com.braderio.m9ikandian.model.connect.packet.response.InstallResp;
import com.braderio.m9ikandian.model.connect.packet.response.StorageSpaceResp;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.module.tv.activity.FeedBackHelpActivity;
import com.braderio.m9ikandian.module.tv.activity.TvAppsManagerActivity;
import com.braderio.m9ikandian.module.tv.activity.TvCleanTrashActivity;
import com.braderio.m9ikandian.module.tv.activity.TvToolsActivity;
import com.braderio.m9ikandian.module.tv.jsbridge.TvAppStoreJsBridge;
import com.braderio.m9ikandian.module.tv.view.RecentAppsView;
import com.braderio.m9ikandian.uikit.springview.SpringFooter;
import com.braderio.m9ikandian.uikit.springview.SpringHeader;
import com.braderio.m9ikandian.uikit.springview.SpringView;
import com.braderio.m9ikandian.util.GlideUtils;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.net.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class MyTvFragment extends BaseFragment implements View.OnClickListener, ConnectStateListener, PacketListener, com.braderio.m9ikandian.model.connect.event.ConnectStateListener {
    /**
     * Broadcast action that RecentUsedReceiver listens for; sending it makes this fragment reload
     * the recent-apps strip.
     */
    public static final String RECENT_USED_ACTION = "com.broadcast.recent.used";//最近使用通知action
    private Context context;
    private WebComponent webComponent;
    /**
     * Built once in initWebView, then reused by reloadWebPage so a pull-to-refresh reloads the
     * same page with the same default parameters.
     */
    private String webUrl;
    private RecentUsedReceiver recentUsedReceiver;
    /**
     * nonetStub and nonetLayout are only set when initNetworkState found no network at setup, so
     * both stay null when the device started online.
     */
    private ViewStub nonetStub;
    private RelativeLayout nonetLayout;
    /**
     * Non-null only while registered; unregisterNetworkReceiver clears it after a successful
     * unregister, so a second call does nothing.
     */
    private NetworkChangeReceiver networkReceiver;

    private TextView tvNameText;
    private TextView lastConnText;
    private TextView cleanScoreText;
    private TextView lastCleanTimeText;
    private TextView updateText;
    private TextView toolsTipText;
    private TextView oneKeySpeedText;
    private TextView trashTotalText;
    private TextView cleanInfoText;
    private ImageView defaultTvImage;
    private ImageView brandImage;
    private RelativeLayout tvInfoLayout;
    private RelativeLayout tablesLayout;
    private RelativeLayout toolsLayout;
    private RelativeLayout tablesTipLayout;
    private RelativeLayout toolsTipLayout;
    private TipPopup tipPopup;
    private View titleView;
    private RelativeLayout recentUsedLayout;
    private RecentAppsView recentAppsView;
    /**
     * Filled from AppUtils.hasNewTvTools in initViews.
     */
    private boolean isSupported;
    private ScrollView scrollView;
    private RelativeLayout helpLayout;
    private SpringView springView;
    private final String LOG_TAG = "MyTvFragment";

    @Override
    public int getLayoutResId() {
        return TvR.LayoutRes.fragment_my_tv;
    }


    @Override
    public void setupView(View view, @Nullable Bundle savedInstanceState) {
        // The order matters: initViews must run before initData and the later steps, because they
        // dereference the views it looks up. For example, initRecentView adds its view to
        // recentUsedLayout.
        context = getContext();
        initViews();
        initData();
        initWebView();
        initNetworkState();
        initSpringView();
        registerRecentReceiver();
    }

    /**
     * Looks up every view field and attaches this fragment as the click handler for the TV name,
     * one-key speed, tables, tools and help views, so all those clicks land in onClick.
     */
    @TargetApi(21)
    protected void initViews() {
        webComponent = (WebComponent) findView(TvR.IdRes.web_com_web);
        recentUsedLayout = (RelativeLayout) findView(TvR.IdRes.rl_recently_used);

        titleView = findView(TvR.IdRes.view_tilte);
        // Created here and released in onDestroy; showConnectPopup checks it for null before use.
        tipPopup = new TipPopup(context);

        tvNameText = (TextView) findView(TvR.IdRes.tv_tv_name_fragment_tv);
        tvNameText.setOnClickListener(this);

        cleanScoreText = (TextView) findView(TvR.IdRes.tv_clean_score);
        lastConnText = (TextView) findView(TvR.IdRes.tv_tv_last_conn);
        tvInfoLayout = (RelativeLayout) findView(TvR.IdRes.rl_show_tv_info_fragment_tv);

        cleanInfoText = (TextView) findView(TvR.IdRes.tv_get_tv_clean_infoing);
        defaultTvImage = (ImageView) findView(TvR.IdRes.ic_tv_default);
        brandImage = (ImageView) findView(TvR.IdRes.ic_tv_brand);

        trashTotalText = (TextView) findView(TvR.IdRes.tv_trash_total_clean);
        lastCleanTimeText = (TextView) findView(TvR.IdRes.tv_last_clean_time);
        oneKeySpeedText = (TextView) findView(TvR.IdRes.tv_one_key_speed);

        tablesLayout = (RelativeLayout) findView(TvR.IdRes.rl_tv_tables);
        toolsLayout = (RelativeLayout) findView(TvR.IdRes.rl_tv_tools);

        oneKeySpeedText.setOnClickListener(this);
        tablesLayout.setOnClickListener(this);
        toolsLayout.setOnClickListener(this);

        tablesTipLayout = (RelativeLayout) findView(TvR.IdRes.rl_tv_table_tips);
        toolsTipLayout = (RelativeLayout) findView(TvR.IdRes.rl_tv_tools_tips);
        toolsTipText = (TextView) findView(TvR.IdRes.tv_tv_tools_tips);
        updateText = (TextView) findView(TvR.IdRes.tv_tv_tables_tips);
        isSupported = AppUtils.hasNewTvTools(getHostActivity());
        scrollView = (ScrollView) findView(TvR.IdRes.sv_tv_fr);

        TextView helpText = (TextView) findView(TvR.IdRes.tv_check_help);
        // Sets the paint flags to exactly the underline flag, which replaces any flags the paint
        // already had.
        helpText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        helpLayout = (RelativeLayout) findView(TvR.IdRes.rl_tv_fragment_help);
        helpLayout.setOnClickListener(this);
    }

    /**
     * Registers this fragment with three listener registries; each registration is undone in
     * onDestroy. Without the removals, the singletons would keep calling a destroyed fragment.
     */
    protected void initData() {
        initRecentView();
        ConnectionManager.getInstance().addStatusListener(this);
        ConnectEventManager.getInstance().addObserver(this);
        ConnectionManager.getInstance().addPacketListener(this);

        // A first-connection value of 0 is treated as never having connected: the black default
        // icon shows and the brand image and info card are hidden. refreshTvInfo applies the same
        // check on later refreshes.
        if (AppUtils.getFirstConn(context) == 0) {
            defaultTvImage.setImageResource(TvR.IconRes.ic_tv_black);
            brandImage.setVisibility(View.GONE);
            tvInfoLayout.setVisibility(View.GONE);
        }
    }


    private void initWebView() {
        // The page path is appended to the shared web base URL, then UrlUtils adds its default
        // query parameters before the first load.
        webUrl = ApiUrls.webBaseUrl + "/page/Coll/faststart.html";
        webUrl = UrlUtils.addDefaultParams(webUrl);

        webComponent.addPlugin(new TvAppStoreJsBridge(getContext(), new JsCallback() {
                    @Override
                    public Object dispatch(String method, String body) {
                        // The page calls the bridge with method "check9i" and gets its answer
                        // through installData: 2 when AppGlobals.isMuted is set, otherwise 1.
                        // Every method returns null to the bridge.
                        if (TextUtils.equals(method, "check9i")) {
                            if (AppGlobals.isMuted) {
                                webComponent.loadUrl("javascript:installData(2)");
                            } else {
                                webComponent.loadUrl("javascript:installData(1)");
                            }
                        }
                        return null;
                    }
                }
        ));

        webComponent.loadUrl(webUrl);

        webComponent.setWebViewCallback(new WebViewCallback() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Once a load finishes, the page is ready for script calls. So the install list is
                // pushed (only in the muted state) and the box id is sent here. Calls made before
                // this point would target a page that has not loaded yet.
                if (AppGlobals.isMuted) {
                    syncInstallData();
                }
                refreshBoxMessage();
            }
        });

        // Nested scrolling is off from API 21 so the web view scrolls as part of the enclosing
        // ScrollView and SpringView instead of handling the drag itself.
        if (Build.VERSION.SDK_INT >= 21) {
            webComponent.getWebView().setNestedScrollingEnabled(false);
        }
    }

    /**
     * FOLLOW type with a custom header and footer. Only pull-down refresh does work; onLoadmore is
     * empty.
     */
    private void initSpringView() {
        springView = (SpringView) findView(TvR.IdRes.springview);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {  //在延迟2300ms之后结束刷新过程
                // The reload is started right away, but the spinner is closed after a fixed 2300
                // ms rather than when the page finishes. The Runnable then also scrolls the outer
                // ScrollView back to the top.
                reloadWebPage();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        springView.finishRefresh();
                        scrollView.fullScroll(ScrollView.FOCUS_UP);

                    }
                },2300);

            }

            @Override
            public void onLoadmore() {

            }
        });

        springView.setHeader(new SpringHeader(getHostActivity()));
        springView.setFooter(new SpringFooter(getHostActivity()));
    }

    private void reloadWebPage() {
        if (webComponent != null) {
            webComponent.loadUrl(webUrl);
        }
    }

    /**
     * Passes the connected box id to the page's getBoxMessage function. An id of -1 is sent as 0,
     * so for example boxId -1 gives "getBoxMessage(0)" and boxId 7 gives "getBoxMessage(7)".
     */
    private void refreshBoxMessage() {
        if (webComponent != null) {
            int boxId = DeviceSearchManager.connectedDev.getBoxId();
            webComponent.evaluateScript("javascript: getBoxMessage(" + (boxId == -1? 0 : boxId)  + ")");
        }
    }

    /**
     * 初始化无网络view及无网络时的事件
     */
    private void initNetworkState() {
        // Only checked once, at setup. If the device is offline, the stub is inflated, a tap opens
        // the system Wi-Fi settings, and a connectivity receiver is registered to hide the layout
        // once a network appears.
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            nonetStub = (ViewStub) findView(TvR.IdRes.vb_nonet_base_nonet_fr);
            nonetLayout = (RelativeLayout) nonetStub.inflate();
            nonetLayout.setVisibility(View.VISIBLE);
            nonetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });

            networkReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * Dispatches on the clicked view id. intentInfo is shared by several branches, each of which
     * sets its own target class and extras. Ids that match no branch do nothing.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        Intent intentInfo = new Intent();
        if (viewId == TvR.IdRes.rl_tv_tables) {
            startActivity(new Intent(getHostActivity(), TvAppsManagerActivity.class));
        } else if (viewId == TvR.IdRes.rl_tv_tools) {
            intentInfo.setClass(getHostActivity(), TvToolsActivity.class);
            startActivity(intentInfo);
        } else if (viewId == TvR.IdRes.tv_one_key_speed) {
            // One-key speed opens the clean screen only while AppGlobals.isPlaying is true;
            // otherwise it shows the connect popup instead. The TV name click below only does the
            // popup half.
            if (AppGlobals.isPlaying) {
                intentInfo.setClass(context, TvCleanTrashActivity.class);
                intentInfo.putExtra("extra_title", getString(TvR.StringRes.text_tv_clean_one_key));
                startActivity(intentInfo);
            } else {
                showConnectPopup();
            }
        } else if (viewId == TvR.IdRes.tv_tv_name_fragment_tv) {
            if (!AppGlobals.isPlaying) {
                showConnectPopup();
            }
        } else if (viewId == TvR.IdRes.rl_tv_fragment_help) {//帮助页面
            // Help opens FeedBackHelpActivity with a URL picked by matching the box name against
            // four resource strings. Any other name, or no connected device, starts nothing.
            DevInfo mDeviceInfo = DeviceSearchManager.connectedDev;
            if (mDeviceInfo == null) { // 未连接时
                return;
            }
            String boxName = mDeviceInfo.getBoxName();
            intentInfo.setClass(context, FeedBackHelpActivity.class);
            if(TextUtils.equals(boxName, getString(TvR.StringRes.sky_box))){
                intentInfo.putExtra("extra_navigate_url", ApiUrls.cwHzPageUrl);
                startActivity(intentInfo);
            } else if(TextUtils.equals(boxName, getString(TvR.StringRes.sky_tv))){
                intentInfo.putExtra("extra_navigate_url", ApiUrls.cwTvPageUrl);
                startActivity(intentInfo);
            } else if(TextUtils.equals(boxName, getString(TvR.StringRes.huawei_box)) ||
                    TextUtils.equals(boxName, getString(TvR.StringRes.honor_box))){ // 华为/荣耀盒子
                intentInfo.putExtra("extra_navigate_url", ApiUrls.webBaseUrl+ "/page/deviceConnectionUseHelp/hwhz.html");
                startActivity(intentInfo);
            }

        }
    }
    @Override
    public void onEvent(Object evt) {
        // The event object must be an Integer; the cast throws otherwise. The body is posted to
        // the UI thread because it touches views. Every event value ends with refreshBoxMessage,
        // values 1 and 4 also refresh the card, recent apps and install data, and value 3
        // refreshes recent apps and resets the update tip to its idle text.
        final int event = (Integer) evt;
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event == 1 || event == 4) {
                    refreshTvInfo();
                    refreshRecentUsed();
                    syncInstallData();
                } else if (event == 3) {
                    refreshRecentUsed();
                    updateText.setText("让电视更简单");
                    updateText.setTextColor(AppContext.mContext.getResources().getColor(TvR.MiscRes.text_color_very_light));
                    tablesTipLayout.setVisibility(View.GONE);
                }
                refreshBoxMessage();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The card and recent apps are refreshed only when the tab becomes visible again, but the
        // scroll is reset to the top both when hiding and when showing.
        if (!hidden) {
            refreshTvInfo();
            refreshRecentUsed();
        }
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTvInfo();
        refreshBoxMessage();
    }

    /**
     * Chooses between live and cached display. While playing on a device that has connected
     * before, the info card shows a loading text and a GetTvManagerLogReq is sent. The reply comes
     * back through onPacket, which swaps the texts back and fills them. When not playing, the card
     * is filled at once from values stored locally, via buildManagerLogReq.
     */
    private void refreshTvInfo() {
        DevInfo lastDeviceInfo = DeviceSearchManager.connectedDev;
        String name = lastDeviceInfo.getBoxName();
        // An empty or null box name falls back to the "please connect" string.
        tvNameText.setText(TextUtils.isEmpty(name) ?
                getString(TvR.StringRes.plese_conn_tv) : name);

        if (AppGlobals.isPlaying) {
            defaultTvImage.setImageResource(TvR.IconRes.ic_tv);
            lastConnText.setText(TvR.StringRes.check_and_manage_tv);
            brandImage.setVisibility(View.VISIBLE);
            Log.d("MyTvFragment", "brand url = "+lastDeviceInfo.getImgUrl());
            GlideUtils.loadImage(context, lastDeviceInfo.getImgUrl(), brandImage);
            updateHelpVisibility();
            if (AppUtils.getFirstConn(context) == 0) {
                tvInfoLayout.setVisibility(View.GONE);
            } else {
                tvInfoLayout.setVisibility(View.VISIBLE);
                cleanInfoText.setVisibility(View.VISIBLE);
                trashTotalText.setVisibility(View.GONE);
                lastCleanTimeText.setVisibility(View.GONE);
                ConnectionManager.getInstance().sendPacket(new GetTvManagerLogReq());
            }
        } else {
            lastConnText.setVisibility(View.VISIBLE);
            helpLayout.setVisibility(View.GONE);
            defaultTvImage.setImageResource(TvR.IconRes.ic_tv_black);
            brandImage.setVisibility(View.GONE);
            if (AppUtils.getFirstConn(context) == 0) {
                lastConnText.setText(TvR.StringRes.check_and_manage_tv);
                tvInfoLayout.setVisibility(View.GONE);
            } else {
                // Formats the stored name of the last device into the "last connected" string, so
                // the user sees which TV was used before.
                lastConnText.setText(String.format(getString(TvR.StringRes.last_conn_tv), AppUtils.getLastDevName(context)));
                tvInfoLayout.setVisibility(View.VISIBLE);
                showManagerLog(buildManagerLogReq());
            }
        }
    }

    /**
     * The help entry replaces the last-connection text only for the four box names listed below,
     * and only when getProtocolTypes().get(1) returns null. Every other case, including no
     * connected device, shows the text and hides help.
     */
    private void updateHelpVisibility() {
        DevInfo mDeviceInfo = DeviceSearchManager.connectedDev;
        if (mDeviceInfo == null) {
            lastConnText.setVisibility(View.VISIBLE);
            helpLayout.setVisibility(View.GONE);
            return;
        }

        String boxName = mDeviceInfo.getBoxName();
        if(!TextUtils.equals(boxName, getString(TvR.StringRes.sky_box)) && !TextUtils.equals(boxName, getString(TvR.StringRes.sky_tv))
                && !TextUtils.equals(boxName, getString(TvR.StringRes.huawei_box)) && !TextUtils.equals(boxName, getString(TvR.StringRes.honor_box))) {
            lastConnText.setVisibility(View.VISIBLE);
            helpLayout.setVisibility(View.GONE);
        } else {
            if (mDeviceInfo.getProtocolTypes().get(1) == null) {
                lastConnText.setVisibility(View.GONE);
                helpLayout.setVisibility(View.VISIBLE);
            } else {
                lastConnText.setVisibility(View.VISIBLE);
                helpLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // In the muted state, the install list is pushed again one second after start, in addition
        // to the push made when the page finishes loading.
        if (AppGlobals.isMuted) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    syncInstallData();
                }
            }, 1000);
        }
    }

    /**
     * Fetches the TV's name data and hands the raw result string directly to the page's
     * installData function as its argument, so the string is inserted into the script unchanged.
     * Errors and a null result are ignored.
     */
    private void syncInstallData() {
        new TvApiProxy(TvInfoRemoteSource.getInstance()).getTvNames(new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    webComponent.loadUrl("javascript:installData(" + result + ")");
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Routes TV packets by control type to the web page or the native views. Types not listed fall
     * through to the empty default.
     */
    @Override
    public void onPacket(BasePacket packet) {
        switch (packet.getCtrlType()) {
            case PacketFactory.RESPONSE_DOWNLOAD:
                DownloadStatusResp resp = (DownloadStatusResp) packet;
                int status = resp.status;
                String pkgName = resp.packageName;
                int process = resp.progress;
                // The download status is mapped to the page's second argument: status 1 sends '3'
                // and status 3 sends '2', each with the current progress. Any other status is not
                // forwarded. Example: status 1 with progress 40 for "com.a.b" sends
                // progressBarChange('40','3','com.a.b').
                if (status == 1) {
                    webComponent.loadUrl("javascript:progressBarChange('" + process + "','3','" + escapeJsString(pkgName) + "')");
                } else if (status == 3) {
                    webComponent.loadUrl("javascript:progressBarChange('" + process + "','2','" + escapeJsString(pkgName) + "')");
                }
                break;
            case PacketFactory.RESPONSE_INSTALL:
                InstallResp installResp = (InstallResp) packet;
                String pkgNameResp = installResp.packageName;
                // Install start (status 0) shows a full bar in state '3'. Success (status 1) shows
                // it in state '4' and then recounts pending updates, because the installed app may
                // have been one of them.
                if (installResp.status == 0) {
                    Log.d("MyTvFragment", "InstallResp start install  packageName =  " + pkgNameResp+"app name = "+installResp.appName);
                    webComponent.loadUrl("javascript:progressBarChange('" + 100 + "','3','" + escapeJsString(pkgNameResp) + "')");
                } else if (installResp.status == 1) {
                    Log.d("MyTvFragment", "InstallResp  install success packageName =  " + pkgNameResp+"app name = "+installResp.appName);
                    webComponent.loadUrl("javascript:progressBarChange('" + 100 + "','4','" + escapeJsString(pkgNameResp) + "')");
                    refreshUpdateCountAndNotify();
                }
                break;
            // The manager-log reply to the request sent by refreshTvInfo: the loading text is
            // hidden and the real figures are shown.
            case PacketFactory.REQUST_CLEAN_TRASH_MANAGER_LOG:
                trashTotalText.setVisibility(View.VISIBLE);
                lastCleanTimeText.setVisibility(View.VISIBLE);
                cleanInfoText.setVisibility(View.GONE);
                showManagerLog((GetTvManagerLogReq) packet);
                break;
            case PacketFactory.RESPONSE_TV_STOAGE_SPACE:
                StorageSpaceResp storageResp = (StorageSpaceResp) packet;
                // Only result 1 opens the low-storage dialog; other results are ignored.
                if (storageResp.storageSpaceResult == 1) {//内存不足
                    showLowStorageDialog();
                }
                break;
            // A login packet triggers an update recount; an uninstall also refreshes the
            // recent-apps strip, since the removed app may be listed there.
            case PacketFactory.LOGIN_REQ:
                refreshUpdateCountAndNotify();
                break;
            case PacketFactory.RESPONSE_UNINSTALL_SUCCESS:
                refreshRecentUsed();
                refreshUpdateCountAndNotify();
                break;
            default:
                break;
        }
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '_') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u").append("0000".substring(hex.length())).append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * 安装空间不足提示
     */
    private void showLowStorageDialog() {
        // Two-button dialog. Cancel has an empty handler, and the positive button dismisses the
        // dialog and routes to the trash clean screen. It passes the same extra_title that onClick
        // passes to TvCleanTrashActivity.
        final ComDialog builder = new ComDialog.Builder(context)
                .setTitle("电视内存不足")
                .setMessage("立即清理内存释放空间")
                .setNegativeText("取消")
                .setPositiveText("清理内存")
                .build();
        builder.setButtonListener(new ComDialog.ButtonListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                builder.dismiss();
                ARouter.getInstance().build("/module_tv/trash_clean")
                        .withString("extra_title", getString(TvR.StringRes.text_tv_clean_one_key)).navigation();
            }
        });
        // Shown through the host activity's support fragment manager with an empty tag.
        builder.show(getHostActivity().getSupportFragmentManager(), "");
    }

    /**
     * The scan view is used when the scanned garbage exceeds 104857600 bytes (100 × 1024 × 1024)
     * or nothing was ever cleaned. Example: garbage 150 MB shows available memory plus "scanned
     * 150 MB". Garbage 20 MB with a total cleaned of 2 GB shows the cleaned total plus the time
     * since the last clean. An availMemory of 0 is formatted as an empty string instead of a size.
     */
    private void showManagerLog(GetTvManagerLogReq packet) {
        cleanScoreText.setText("" + packet.memoryScore);

        if (packet.garbageSize > 104857600 || packet.totalCleanSize == 0) { //扫描出来的大小大于100M或者从未清理,则显示扫描出来的空间
            if (packet.availMemory == 0) {
                trashTotalText.setText(String.format(getString(TvR.StringRes.tv_avail_memory), ""));
            } else {
                trashTotalText.setText(String.format(getString(TvR.StringRes.tv_avail_memory), FormatUtil.formatSize(packet.availMemory)));
            }
            lastCleanTimeText.setText(String.format(getString(TvR.StringRes.tv_scan_garbege), FormatUtil.formatSize(packet.garbageSize)));
        } else {//清理后显示结果
            trashTotalText.setText(String.format(getString(TvR.StringRes.tv_total_clean_size), FormatUtil.formatSize(packet.totalCleanSize)));
            // Elapsed time is measured from now back to packet.lastCleanTime, so the value must be
            // in the same epoch-millisecond scale as System.currentTimeMillis.
            lastCleanTimeText.setText(String.format(getString(TvR.StringRes.last_auto_clean), FormatUtil.formatTimeDiff(System.currentTimeMillis() - packet.lastCleanTime)));
        }
    }


    /**
     * 获取电视的占用空间日志等信息
     */
    public GetTvManagerLogReq buildManagerLogReq() {
        GetTvManagerLogReq req = new GetTvManagerLogReq();
        req.garbageSize = AppUtils.getGarbageSize(context);
        req.totalCleanSize = AppUtils.getTrashTotalSize(context);
        req.memoryScore = AppUtils.getTvCleanScore(context);
        req.lastCleanTime = AppUtils.getLastCleanTime(context);
        req.availMemory = AppUtils.getAvailMemory(context);
        return req;
    }

    @Override
    public void onDestroy() {
        // Mirrors initData and setupView: the three listener registrations are removed, then both
        // receivers are unregistered and the popup released, before the superclass teardown.
        ConnectEventManager.getInstance().removeObserver(this);
        ConnectionManager.getInstance().removePacketListener(this);
        ConnectionManager.getInstance().removeStatusListener(this);
        unregisterNetworkReceiver();
        unregisterRecentReceiver();
        if (tipPopup != null) {
            tipPopup.release();
        }
        super.onDestroy();
    }

    @Override
    public void onStateChanged(TvConnection.ConnectState state) {
        // Only IDLE is handled: the connect popup appears when no box is connected. Every other
        // state is ignored.
        switch (state) {
            case IDLE:
                if (!DeviceSearchManager.hasConnectedBox()) {
                    showConnectPopup();
                }
                break;
            default:
                break;
        }
    }

    public void showConnectPopup() {
        if (tipPopup != null) {
            // Anchored to the title view with no offset; the popup is also told whether the phone
            // is currently on Wi-Fi.
            tipPopup.showPopup(titleView, 0, 0, NetworkUtils.isWifi(context));
        }
    }

    /**
     * Registered only by initNetworkState when offline at setup. On the first broadcast showing
     * that mobile or Wi-Fi is connected, it hides the no-network layout and unregisters itself, so
     * it handles at most one recovery.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if ((gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected())) {
                    // nonetStub is set together with nonetLayout in initNetworkState, so checking
                    // the stub means the layout is also non-null.
                    if (nonetStub != null) {
                        nonetLayout.setVisibility(View.GONE);
                        unregisterNetworkReceiver();
                    }
                }
            }
        }
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered. The field is cleared only after a successful call, and the exception
            // is logged instead of crashing teardown.
            try {
                context.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the recent-apps view once and places it in recentUsedLayout. When the user clears
     * the list, the whole section is hidden. The initial fill is done right away.
     */
    private void initRecentView() {
        recentAppsView = new RecentAppsView(getHostActivity(), getHostFragmentManager());
        recentAppsView.setRecentCallback(new RecentAppsView.OnRecentClearListener() {
            @Override
            public void onRecentCleared() {
                recentUsedLayout.setVisibility(View.GONE);
            }
        });
        recentUsedLayout.addView(recentAppsView);

        refreshRecentUsed();
    }

    /**
     * The strip can only become visible when the TV is playing, the recent-used setting is on and
     * the database has rows. Any failed check hides it. If the count is positive but the list
     * comes back null or empty, the current visibility is left as it is.
     */
    private void refreshRecentUsed() {
        if (AppGlobals.isPlaying) {
            if (AppUtils.getRecentUsedStatus(AppContext.mContext)) {
                if (AppDbManager.getInstance(AppContext.mContext).countRecentUsed() > 0) {
                    List<RecentUsedInfo> list = AppDbManager.getInstance(AppContext.mContext).getRecentUsedList();
                    if (list != null && list.size() > 0) {
                        loadRecentApps(list);
                    }
                } else {
                    setRecentVisible(false);
                }
            } else {
                setRecentVisible(false);
            }
        } else {
            setRecentVisible(false);
        }
    }

    private void setRecentVisible(boolean visible) {
        if (visible) {
            recentUsedLayout.setVisibility(View.VISIBLE);
        } else {
            recentUsedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only recent entries whose package name appears in the server's app list. Each recent
     * item is compared with every server item, so a package listed twice by the server adds the
     * same recent entry twice. When nothing matches, or the JSON does not parse, visibility is
     * left unchanged.
     */
    private void loadRecentApps(final List<RecentUsedInfo> recentList) {
        final List<RecentUsedInfo> matchedList = new ArrayList<>();

        new TvApiProxy(TvInfoRemoteSource.getInstance()).getTvNames(new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    AppFromTvModel serverList = JsonUtils.fromJsonOrNull(result, AppFromTvModel.class);
                    if (serverList == null) {
                        return;
                    }
                    List<AppInfoModel> array = serverList.getData();
                    for (int i = 0; i < recentList.size(); i++) {
                        for (int j = 0; j < array.size(); j++) {
                            if (recentList.get(i).getPackagename().equals(array.get(j).getPackageName())) {
                                matchedList.add(recentList.get(i));
                            }
                        }
                    }

                    if (matchedList.size() > 0) {
                        setRecentVisible(true);
                        recentAppsView.setData(matchedList);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }


    private void registerRecentReceiver() {
        recentUsedReceiver = new RecentUsedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECENT_USED_ACTION);
        context.registerReceiver(recentUsedReceiver, filter);
    }

    /**
     * Same pattern as unregisterNetworkReceiver: the exception for an unregistered receiver is
     * caught, and the field is cleared only on success.
     */
    private void unregisterRecentReceiver() {
        if (recentUsedReceiver != null) {
            try {
                context.unregisterReceiver(recentUsedReceiver);
                recentUsedReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registered in setupView for RECENT_USED_ACTION and removed in onDestroy; each matching
     * broadcast reloads the strip.
     */
    private class RecentUsedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(RECENT_USED_ACTION)) {
                refreshRecentUsed();
            }
        }
    }

    /**
     * Runs only when AppGlobals.volumeMax is at least AppGlobals.volumeDefault. It requests the
     * classified app list for this device id, counts pending updates and sets the tables tip to
     * "N项更新" or back to the idle text.
     */
    private void refreshUpdateCountAndNotify() {
        if (AppGlobals.volumeMax >= AppGlobals.volumeDefault) {
            new TvApiProxy(TvInfoRemoteSource.getInstance()).getTvAppSort(ApiUrls.emptyUrl + ApiUrls.classificationAppListPath,
                    ClientConfig.getDeviceId(), new ResultCallback<TvAppSortResponse>() {
                        @Override
                        public void onSuccess(TvAppSortResponse result) {
                            handleAppSortResponse(result);
                        }

                        @Override
                        public void onError(int code, String msg) {
                        }

                        private void handleAppSortResponse(TvAppSortResponse sortResponse) {
                            int count = 0;
                            if (sortResponse.getList() != null) {
                                List<TvAppSortInfo> list = sortResponse.getList();
                                for (TvAppSortInfo tvAppSortInfo : list) {
                                    // Only the category with type id 1000 is counted. An item
                                    // counts when its local versionCode is below the parsed server
                                    // version, it has a download URL and it is not a system app.
                                    // Example: local 5 with server "7" counts; server "abc" fails
                                    // to parse, stays 0 and does not count.
                                    if (tvAppSortInfo.getTypeId() == 1000) {
                                        List<AppInfoModel> array = tvAppSortInfo.getList();
                                        for (AppInfoModel item : array) {
                                            int versionCode = 0;
                                            try {
                                                versionCode = Integer.valueOf(item.serverVersionCode);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            if (item.versionCode < versionCode && !TextUtils.isEmpty(item.downloadUrl) && !item.isSystem) {
                                                count++;
                                            }
                                        }
                                    }
                                }

                                // The callback may arrive after the fragment is detached, so the
                                // views are touched only while isAdded() is true. A response with
                                // a null list leaves the tip unchanged.
                                if (updateText != null && isAdded()) {
                                    if (count > 0) {
                                        updateText.setText(count + "项更新");
                                        updateText.setTextColor(AppContext.mContext.getResources().getColor(TvR.MiscRes.tv_app_update_number));
                                        tablesTipLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        updateText.setText("让电视更简单");
                                        updateText.setTextColor(AppContext.mContext.getResources().getColor(TvR.MiscRes.text_color_very_light));
                                        tablesTipLayout.setVisibility(View.GONE);
                                    }
                                }
                            }

                        }
                    });
        }
    }
}

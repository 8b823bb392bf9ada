/*
 * Shows one home tab as a web page inside a pull-to-refresh SpringView, with native code and the
 * page's JavaScript calling each other. newInstance puts the tab info in the arguments. setupView
 * reads it, or looks up the tab named 电视剧 over the network, then builds the WebView, spring view
 * and progress bar and registers for connection events; loadWebPage runs once tab info exists.
 * Except for the tab named 电视台, loadWebPage reads cached content on a worker thread, then requests
 * the tab's items, and only then loads the online or offline URL. The page calls back by name
 * through dispatch. The scroll listener keeps banner bands from the page in view coordinates, so
 * the touch listener can toggle pager interception.
 */
package com.braderio.m9ikandian.module.film.component.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.framework.ui.bridge.ScrollWebView;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.PlaybackPrefs;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.dialog.LoginDialog;
import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.cache.MovieLocalSource;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.HomeApiProxy;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.base.remote.VideoRepository;
import com.braderio.m9ikandian.base.entity.HomeContentDBInfo;
import com.braderio.m9ikandian.base.entity.HomeTabInfo;
import com.braderio.m9ikandian.base.entity.TabHintInfo;
import com.braderio.m9ikandian.base.entity.TabModel;
import com.braderio.m9ikandian.base.entity.ThirdLoginModel;
import com.braderio.m9ikandian.base.network.response.TabHintResponse;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.HomeJsBridge;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.model.connect.search.LoginSession;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.LoginPacketReq;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.module.film.component.activity.FilmTabModuleActivity;
import com.braderio.m9ikandian.module.film.entity.WebBannerPoint;
import com.braderio.m9ikandian.module.film.entity.WebBannerPointModel;
import com.braderio.m9ikandian.uikit.ProgressController;
import com.braderio.m9ikandian.uikit.UikitResources;
import com.braderio.m9ikandian.uikit.springview.SpringHeader;
import com.braderio.m9ikandian.uikit.springview.SpringView;
import com.braderio.m9ikandian.util.net.AppVersionUtils;
import com.braderio.m9ikandian.util.net.Base64Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements JsCallback so the page's named calls reach dispatch, and ConnectStateListener so
 * connection events reach onEvent.
 */
public class HomeTabFragment extends BaseFragment implements JsCallback, ConnectStateListener {
    public static final String LOG_TAG = "HomeTabFragment";
    private static final String EXTRA_TAB_INFO_KEY = "extra_tab_info";
    public static final int TAB_CODE_DEFAULT = 121;
    public static final int TAB_CODE_ALT = 14;
    private WebComponent webComponent;
    private HomeTabInfo tabInfo;
    private RelativeLayout loadingLayout;
    private String currentUrl;
    private String offlineUrl;
    private SpringView springView;
    private TextView pullHintView;
    private RelativeLayout parentLayout;
    private long loadStartTime;
    private boolean userVisible;
    private ProgressController progressHelper;
    private ProgressBar progressBar;
    private boolean pageReady;
    private boolean pageIdReady;
    private FragmentActivity activity;
    private HomeContentDBInfo cachedContent;
    private final String statusOn = "1";
    private final String statusOff = "0";
    private ValueAnimator fadeAnimator;
    /**
     * Sent to fetchTabHint. loadWebPage replaces it with the tab's resource id before setting
     * pageReady, and loadTabHints needs pageReady, so hints are never requested with this initial
     * value.
     */
    private String resourceId = "-111";
    /**
     * Replaced by each successful hint fetch. tabHintsLoaded becomes true only on success, and
     * reload does not reset it, so a fetch that succeeds happens at most once per fragment
     * instance.
     */
    private List<TabHintInfo> tabHints = new ArrayList<>();
    private boolean tabHintsLoaded;
    /**
     * Running sum of vertical scroll deltas. dispatch subtracts it when banner bands arrive, so a
     * band computed from page fractions matches where that content currently sits in the view.
     */
    private int scrollOffset;
    /**
     * Handler() binds to the looper of the thread that creates the fragment. The loader thread,
     * dispatch and the login flow post their UI work here.
     */
    private Handler mHandler = new Handler();
    private HomeTabFragment.LoginPacketListener loginPacketListener;
    /**
     * Set in loadTabInfo. When true, loadWebPage skips the cache path and loads the URL directly.
     */
    private boolean isTvStation = false;
    /**
     * Replaced as a whole by the "topslider" call. y1 and y2 are view coordinates that the scroll
     * listener shifts and the touch listener tests.
     */
    private List<WebBannerPoint> bannerPoints = new ArrayList<>();

    private final String typeOne = "1";
    private final String typeTwo = "2";
    private LoginDialog loginDialog;


    /**
     * The tab info travels as a Serializable argument, so loadTabInfo can read it again on reload.
     * A null tab info makes loadTabInfo fall back to requestTabInfo.
     */
    public static HomeTabFragment newInstance(HomeTabInfo tabInfo) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_TAB_INFO_KEY, tabInfo);

        HomeTabFragment fragment = new HomeTabFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return FilmResources.LayoutRes.fragment_home_tab;
    }

    @Override
    public void setupView(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: tabInfo must be known before initSpringView checks the tab name, and
        // initViews must create webComponent and springView before setupPacketListener calls
        // loadWebPage, which uses both.
        loadTabInfo();
        initViews();
        setupPacketListener();
    }

    /**
     * 初始化数据
     */
    private void loadTabInfo() {
        // Start time for reportLoadTime. It is reset only here, so each later onPageFinished
        // reports the time since the last setup or reload.
        loadStartTime = System.currentTimeMillis();
        tabInfo = (HomeTabInfo) getArguments().getSerializable(EXTRA_TAB_INFO_KEY);
        // With no argument, the lookup is asynchronous. Until it answers, tabInfo is still null,
        // so setupPacketListener loads nothing and isTvStation stays false; the callback calls
        // loadWebPage itself.
        if (tabInfo == null) {
            requestTabInfo(ClientConfig.getDeviceId(), null, false);
        }

        isTvStation = tabInfo != null && "电视台".equals(tabInfo.getName());
    }

    /**
     * 重新刷新页面
     */
    public void reload() {
        // Each call removes the previous spring view and progress bar from parentLayout, destroys
        // the previous WebView, and builds new ones. It also registers the connection observer
        // again.
        if (springView != null) {
            parentLayout.removeView(springView);
        }
        if (progressBar != null) {
            parentLayout.removeView(progressBar);
        }
        if (webComponent != null) {
            webComponent.getWebView().destroy();
        }
        // Rereads the arguments, so tabInfo returns to the argument value, or triggers the network
        // lookup again when there is none.
        loadTabInfo();
        initViews();
        setupPacketListener();
    }

    protected void initViews() {
        activity = getHostActivity();

        loadingLayout = (RelativeLayout) findView(FilmResources.IdRes.rl_loading);
        pullHintView = (TextView) findView(FilmResources.IdRes.tv_home_tab_sy);
        parentLayout = (RelativeLayout) findView(FilmResources.IdRes.rl_parent);
        webComponent = new WebComponent(getHostActivity(), true);
        // HomeJsBridge is given this fragment, the JsCallback whose dispatch handles named calls
        // from the page.
        webComponent.addPlugin(new HomeJsBridge(this));
        ((ScrollWebView) webComponent.getWebView()).setOnScrollChangedListener(new ScrollWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Each scroll moves the bands by the same delta the content moved. Example: band
                // 100..300 and a scroll from t=0 to t=50 gives 50..250, which still matches
                // MotionEvent.getY for the same banner.
                for (WebBannerPoint point : bannerPoints) {
                    point.y1 -= (t - oldt);
                    point.y2 -= (t - oldt);
                }
                scrollOffset = scrollOffset + (t - oldt);
            }
        });
        webComponent.getWebView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press that starts strictly inside any band calls setPagerIntercept(true) on
                // the parent page fragment or host activity, and stops checking after the first
                // match. Release always calls setPagerIntercept(false), whether or not the press
                // hit a band.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int l = (int) event.getY();
                    for (WebBannerPoint point : bannerPoints) {
                        if (point.y1 < l && l < point.y2) {
                            if (getParentFragment() instanceof FilmHomePageFragment) {
                                ((FilmHomePageFragment) getParentFragment()).setPagerIntercept(true);
                            }
                            if (getHostActivity() instanceof FilmTabModuleActivity) {
                                ((FilmTabModuleActivity) getHostActivity()).setPagerIntercept(true);
                            }
                            break;
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (getParentFragment() instanceof FilmHomePageFragment) {
                        ((FilmHomePageFragment) getParentFragment()).setPagerIntercept(false);
                    }
                    if (getHostActivity() instanceof FilmTabModuleActivity) {
                        ((FilmTabModuleActivity) getHostActivity()).setPagerIntercept(false);
                    }
                }
                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // handles clicks as usual.
                return false;
            }
        });

        // The spring view is added before the progress bar, so the bar is drawn on top of the web
        // content in parentLayout.
        initSpringView();
        initProgressBar();
    }

    private void setupPacketListener() {
        // The observer is added on every setup; onDestroy removes it.
        ConnectEventManager.getInstance().addObserver(this);

        //处理加载tabInfo
        if (tabInfo != null) {
            loadWebPage();
            // Only the tab named 影视TV listens for login packets. The existing listener is removed
            // before a new one is added, so repeated reloads leave one listener registered.
            if ("影视TV".equals(tabInfo.getName())) {
                if (loginPacketListener != null) {
                    ConnectionManager.getInstance().removePacketListener(loginPacketListener);
                }
                loginPacketListener = new HomeTabFragment.LoginPacketListener();
                ConnectionManager.getInstance().addPacketListener(loginPacketListener);
            }
        }
    }

    /**
     * Appends the two tv parameters only when the login request has exactly "preinstalled" and
     * "19". The contains checks keep repeated login packets from duplicating them, e.g.
     * "...&channelNumber=5" becomes
     * "...&channelNumber=5&tvChannelType=preinstalled&tvChannelNumber=19" once and then stays the
     * same.
     */
    private String appendChannelParams(String url, LoginPacketReq request) {
        if ("preinstalled".equals(request.channelType) && "19".equals(request.channelNumber)) {
            if (!url.contains("&tvChannelType=")) {
                url += "&tvChannelType=" + request.channelType;
            }
            if (!url.contains("&tvChannelNumber=")) {
                url += "&tvChannelNumber=" + request.channelNumber;
            }
        }
        return url;
    }

    private void loadWebPage() {
        // Two URLs are built: currentUrl through addDefaultParams for online loads, and offlineUrl
        // through addCommonParams(..., false) for loads without a network. Both get the install
        // channel type and number appended. tabInfo must be non-null here.
        currentUrl = UrlUtils.addDefaultParams(tabInfo.getUrl()) + "&channelType=" + ClientConfig.installResourceType + "&channelNumber=" + ClientConfig.installResourceNumber;
        LoginPacketReq request = LoginSession.getInstance().getLoginRequest();
        // A login request already held by LoginSession is applied now; one that arrives later is
        // applied by LoginPacketListener.
        if (request != null) {
            currentUrl = appendChannelParams(currentUrl, request);
        }
        offlineUrl = UrlUtils.addCommonParams(tabInfo.getUrl(), false) + "&channelType=" + ClientConfig.installResourceType + "&channelNumber=" + ClientConfig.installResourceNumber;
        resourceId = tabInfo.getResourceId();
        // Only a tab that is already visible tells the host activity it is current; otherwise
        // setUserVisibleHint does so later.
        if (userVisible && tabInfo != null && getHostActivity() instanceof FilmTabModuleActivity) {
            ((FilmTabModuleActivity) getHostActivity()).setCurrentTab(tabInfo);
        }
        if ("影视TV".equals(tabInfo.getName())) {
            if (getParentFragment() instanceof FilmHomePageFragment) {
                ((FilmHomePageFragment) getParentFragment()).setPagerIntercept(false);
            }
            if (getHostActivity() instanceof FilmTabModuleActivity) {
                ((FilmTabModuleActivity) getHostActivity()).setPagerIntercept(false);
            }
        }
        webComponent.setBackgroundResource(FilmResources.DrawableRes.ic_bg_home_frame);
        webComponent.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished page gets the connected box's channel and the current token
                // through the page's loginSuccess function, and its load time is reported.
                sendTvChannel();
                webComponent.loadUrl("javascript:" + "loginSuccess('" + AppUtils.getToken(AppContext.mContext) + "')");
                reportLoadTime();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (springView != null) {
                    updateProgress(newProgress);
                }

                // When progress reaches 100, the cover fades one second later. dispatch's
                // "loadcompelte" call and the offline branches can hide it earlier;
                // hideLoadingCover ignores calls once the cover is gone.
                if(newProgress==100){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingCover();
                        }
                    }, 1000);


                }

            }

            @Override
            public void onPageStarted(WebView view, String url) {
                Log.d("HomeTabFragment", "onPageStarted " + url);
                Log.d("HomeTabFragment", "onPageStarted " + tabInfo.getName());
                super.onPageStarted(view, url);
                if (springView != null) {
                    showProgress();
                }
            }
        });
        // Both flags are set only after resourceId and the URLs exist, so the hint fetch and
        // page-id report, which setUserVisibleHint also triggers, never run on an unloaded tab.
        pageReady = true;
        loadTabHints();
        pageIdReady = true;
        reportPageId();


        // For other tabs the page load is delayed until the cache read and the item request
        // finish; see loadCache and applyCachedData. The 电视台 tab loads at once, and without a
        // network its cover is hidden immediately instead of waiting for page progress.
        if (!isTvStation) {
            loadCache(tabInfo.getId());
        } else {
            Log.d(LOG_TAG, "dealTabInfo" + currentUrl);
            webComponent.loadUrl(currentUrl);
            webComponent.setAttachView(springView);
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                hideLoadingCover();
            }
        }
    }

    private void reportLoadTime() {
        long endTime = System.currentTimeMillis();
        // Elapsed milliseconds as text, e.g. started at 1000 and finished at 3500 gives "2500".
        String timeString = (endTime - loadStartTime) + "";
        CommonApiProxy commonApiProxy = new CommonApiProxy(StatisticsRemote.getInstance());
        commonApiProxy.reportBatch(AppUtils.getToken(AppContext.mContext), "主页", ClientConfig.deviceId, tabInfo.getName(), timeString, currentUrl);
    }

    /**
     * Called with a null token and useModifiedDate false, so no modified date is sent. It searches
     * the visible tab list, then the hidden list, for the tab named 电视剧. An error, an empty or
     * unparseable response, or no match leaves tabInfo null, and no page is loaded.
     */
    private void requestTabInfo(String deviceId, String userToken, boolean useModifiedDate) {
        PlaybackPrefs playbackPrefs = PlaybackPrefs.getInstance(AppContext.mContext);
        String homeTabDate = playbackPrefs.getHomeTabDate();
        String modifiedDate = useModifiedDate ? homeTabDate : null;

        HomeApiProxy apiProxy = new HomeApiProxy(MovieLocalSource.getInstance(AppContext.mContext),
                VideoRepository.getInstance());
        String deviceType = ClientConfig.installResourceType;
        int appClient = ClientConfig.installResourceNumber;
        int appVersion = AppVersionUtils.getVersionCode(AppContext.mContext);
        apiProxy.fetchPageList(modifiedDate, deviceId, userToken, deviceType, appClient, appVersion, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleTabList((String) result);
            }

            private void handleTabList(String tabJsonString) {
                if (TextUtils.isEmpty(tabJsonString)) {
                    return;
                }

                // A null parse result ends the lookup without loading anything.
                TabModel tabModel = JsonUtils.fromJsonOrNull(tabJsonString, TabModel.class);
                if (tabModel == null) {
                    return;
                }
                List<HomeTabInfo> tabList = tabModel.getList();
                for (HomeTabInfo homeTabInfo : tabList) {
                    if ("电视剧".equals(homeTabInfo.getName())) {
                        tabInfo = homeTabInfo;
                        break;
                    }
                }

                // The hidden list is searched only when the visible list had no match.
                if (tabInfo == null) {
                    List<HomeTabInfo> hideTabList = tabModel.getListHide();
                    for (HomeTabInfo homeTabInfo : hideTabList) {
                        if ("电视剧".equals(homeTabInfo.getName())) {
                            tabInfo = homeTabInfo;
                            break;
                        }
                    }
                }
                if (tabInfo == null) {
                    return;
                }
                loadWebPage();
            }

            @Override
            public void onError(int errorCode, String errorReason) {
                return;
            }
        });
    }

    /**
     * The database read runs on its own thread, and fetchCachedData starts the network request
     * on mHandler once that read has finished. A null id loads no page at all.
     */
    private void loadCache(String homeTabId) {
        if (homeTabId != null) {
            Thread thread = new Thread(new HomeTabFragment.HomeContentLoader(homeTabId));
            thread.start();
        }
    }

    @Override
    public void onResume() {
        webComponent.evaluateScript("javascript: tvSliderToggle(1)");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webComponent.evaluateScript("javascript: tvSliderToggle(0)");
    }

    @Override
    public Object dispatch(String name, String params) {

        Log.d(LOG_TAG, name + params);
        if ("onTouchBanner".equals(name)) {
            // 无需处理
        } else if ("topslider".equals(name)) {
            //获取头图的banner区域纵坐标
            if (!TextUtils.isEmpty(params)) {
                try {
                    String result = URLDecoder.decode(params, "UTF-8");
                    Log.d(LOG_TAG, "data: " + result);
                    WebBannerPointModel model = JsonUtils.fromJsonOrNull(result, WebBannerPointModel.class);
                    Log.d(LOG_TAG, "IS NULL: " + (model != null ? model.toString() : "true"));
                    if (model != null && model.getList() != null) {
                        bannerPoints = model.getList();

                        for (WebBannerPoint point : bannerPoints) {
                            point.y1 = (int) (point.yTop * webComponent.getWebView().getMeasuredHeight());
                            point.y2 = (int) (point.yBottom * webComponent.getWebView().getMeasuredHeight());

                            point.y1 = point.y1 - scrollOffset;
                            point.y2 = point.y2 - scrollOffset;
                        }

                    }


                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if ("getRemindState".equals(name)) {

            // Echoes resourceId, type and part from the page, with the device id, "Android" and an
            // empty string, into the page's returnState. Each value passes through toJsString so
            // quotes in it cannot end the script string. Malformed JSON is only logged.
            try {
                JSONObject object = new JSONObject(params);
                final String idString = object.optString("resourceId");
                final String type = object.optString("type");
                final String state = object.optString("part");
                final String deviceId = ClientConfig.getDeviceId();


                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webComponent.evaluateScript("javascript:" + "returnState(" + toJsString(idString) + "," + toJsString(type) + "," + toJsString(deviceId) + "," + toJsString("Android") + "," + toJsString("") + "," + toJsString(state) + ")");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if ("gotoTab".equals(name)) {
            // params is the tab code itself, passed unchanged to selectTabById on the parent page
            // fragment or host activity. A null code does nothing.
            if (params != null) {
                final String tabCode = params;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getParentFragment() instanceof FilmHomePageFragment) {
                            ((FilmHomePageFragment) getParentFragment()).selectTabById(tabCode);
                        }

                        if (getHostActivity() instanceof FilmTabModuleActivity) {
                            ((FilmTabModuleActivity) getHostActivity()).selectTabById(tabCode);
                        }
                    }
                });
            }
        } else if ("recordTips".equals(name)) {
            // Works only under FilmHomePageFragment. If URL decoding fails, the raw params are
            // parsed instead, and malformed JSON is only logged.
            if (getParentFragment() instanceof FilmHomePageFragment) {
                final FilmHomePageFragment homePageFragment = (FilmHomePageFragment) getParentFragment();

                try {
                    try {
                        params = URLDecoder.decode(params, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    JSONObject object = new JSONObject(params);
                    final String name1 = object.optString("name");
                    final String url = object.optString("url");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The post may run after the fragment is detached, so showPlayLast is
                            // called only while it is still added.
                            if (isAdded()) {
                                homePageFragment.showPlayLast(name1, url);
                            }

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("endPullDownToRefresh".equals(name)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The page reports that its pull-down refresh ended, and the host activity's
                    // search hint rotates.
                    if (getHostActivity() instanceof FilmTabModuleActivity) {
                        ((FilmTabModuleActivity) getHostActivity()).rotateSearchHint(true);
                    }
                }
            });
        } else if ("loadcompelte".equals(name)) {
            hideLoadingCover();
        } else if ("thirdPartyLogin".equals(name)) {
            //去登录
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showLoginDialog();
                }
            });

        }
        return null;
    }

    private static String toJsString(String value) {
        // JSONObject.quote gives a double-quoted JSON string literal, e.g. a"b becomes "a\"b";
        // null becomes "". U+2028 and U+2029 are legal inside JSON strings but act as line
        // terminators in older JavaScript source, so they are escaped as well.
        return JSONObject.quote(value == null ? "" : value)
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    private void hideLoadingCover() {

        // Works only while the cover is visible, and needs activity from initViews. Once the fade
        // sets it to GONE, later calls do nothing.
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // One animator is created and reused. The isRunning check stops overlapping
                    // triggers (progress 100, loadcompelte, the offline paths) from restarting an
                    // 800 ms fade that is already running.
                    if (fadeAnimator == null) {
                        fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                        fadeAnimator.setDuration(800);
                        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float v = (float) animation.getAnimatedValue();
                                if (loadingLayout != null) {
                                    loadingLayout.setAlpha(v);
                                    // On the last frame the cover leaves the layout, and half a
                                    // second later the page's closeCover function runs.
                                    if (v == 0) {
                                        loadingLayout.clearAnimation();
                                        loadingLayout.setVisibility(View.GONE);
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(webComponent!=null){
                                                    webComponent.evaluateScript("javascript:closeCover()");
                                                }
                                            }
                                        },500);

                                    }
                                }

                            }
                        });
                    }
                    if (!fadeAnimator.isRunning()) {
                        fadeAnimator.start();
                    }

                }
            });

        }
    }

    @Override
    public void onStart() {
        // The page gets the current token on every start, so a token stored while the fragment was
        // stopped reaches it on return.
        webComponent.loadUrl("javascript:" + "loginSuccess('" + AppUtils.getToken(AppContext.mContext) + "')");
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read back through getUserVisibleHint, so the field matches the stored hint.
        userVisible = getUserVisibleHint();
        Log.d("HomeTabTest", "setUserVisibleHint: " + userVisible);
        if (userVisible) {
            if (getParentFragment() != null && getParentFragment() instanceof FilmHomePageFragment) {
                ((FilmHomePageFragment) getParentFragment()).setPagerIntercept(false);
            }
            if (getHostActivity() instanceof FilmTabModuleActivity) {
                if (tabInfo != null) {
                    ((FilmTabModuleActivity) getHostActivity()).setCurrentTab(tabInfo);
                }
                ((FilmTabModuleActivity) getHostActivity()).setPagerIntercept(false);
            }
        }
        // All three calls check userVisible themselves, so on a hide they do nothing; on a show
        // they report the page, fetch hints once and push cached hints without forcing.
        reportPageId();
        loadTabHints();
        updateTabHints(false);
    }

    private void reportPageId() {
        // Fires each time the tab becomes visible after loadWebPage, and once from loadWebPage if
        // it is already visible, reporting "index2.html?id=" plus the tab id with the token.
        if (userVisible && pageIdReady && tabInfo != null) {
            Log.d("HomeTabTest", "pageId: " + ("index2.html?" + tabInfo.getId()));
            CommonApiProxy commonApiProxy = new CommonApiProxy(StatisticsRemote.getInstance());
            commonApiProxy.reportPlaySummary(ClientConfig.deviceId, "index2.html?id=" + tabInfo.getId(), AppUtils.getToken(activity));
        }
    }

    private void updateTabHints(boolean force) {
        // force is true right after a fresh fetch and false when visibility changes; it is passed
        // to setSearchHints as is. A response with a null result skips the update.
        if (userVisible && tabHints != null && getHostActivity() != null && getHostActivity() instanceof FilmTabModuleActivity) {
            ((FilmTabModuleActivity) getHostActivity()).setSearchHints(tabHints, force);
        }
    }

    private void loadTabHints() {
        // Both the visibility change and loadWebPage call this; the fetch starts only when both
        // conditions hold. A failed fetch leaves tabHintsLoaded false, so the next time the tab is
        // shown it tries again.
        if (!tabHintsLoaded && userVisible && pageReady) {
            HomeApiProxy apiProxy = new HomeApiProxy(VideoRepository.getInstance());
            apiProxy.fetchTabHint(resourceId, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleTabHints((TabHintResponse) result);
                }

                private void handleTabHints(TabHintResponse tabHintResponse) {
                    tabHintsLoaded = true;
                    try {
                        tabHints = tabHintResponse.getResult();
                        updateTabHints(true);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, String errorReason) {

                }
            });
        }
    }

    public void scrollToTopAndRefresh(boolean scrollToTop, boolean refresh) {
        if (webComponent != null) {
            if (scrollToTop) {
                // pageinit runs only when scrollToTop is set, but the 200 ms animation of scrollY
                // to 0 runs in either case.
                webComponent.evaluateScript("javascript: pageinit()");
            }

            ObjectAnimator scrollAnimator = ObjectAnimator.ofInt(webComponent.getWebView(), "scrollY", webComponent.getWebView().getScrollY(), 0);
            scrollAnimator.setDuration(200).start();

            if (refresh && webComponent != null) {
                // The same page function the spring view's pull refresh calls.
                webComponent.evaluateScript("javascript:jiPullRefresh.pullDownByNative()");
            }
        }
    }

    private void fetchCachedData() {
        // An empty id skips the request, and no URL is loaded.
        if (!TextUtils.isEmpty(tabInfo.getId())) {
            PlaybackPrefs playbackPrefs = PlaybackPrefs.getInstance(AppContext.mContext);
            playbackPrefs.getHomeContentTabDate(tabInfo.getId());
            HomeApiProxy apiProxy = new HomeApiProxy(MovieLocalSource.getInstance(AppContext.mContext),
                    VideoRepository.getInstance());
            // Success and error both end in applyCachedData, so the page loads whatever the item
            // request returns. onEvent also calls this, which reloads the page on matching
            // connection events.
            apiProxy.fetchPageItems(null, tabInfo.getId(), 0, 5, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleCacheResponse((String) result);
                }

                private void handleCacheResponse(String itemsListString) {
                    if (TextUtils.isEmpty(itemsListString)) {
                        Log.i(LOG_TAG, "缓存数据为空 或 无更新数据");
                    }
                    applyCachedData();
                }

                @Override
                public void onError(int errorCode, String errorReason) {
                    Log.i(LOG_TAG, "获取缓存数据失败");
                    applyCachedData();
                }
            });
        }
    }

    private void applyCachedData() {
        //有缓存，加载缓存
        if (cachedContent != null) {
            // A cached row loads the online or offline URL depending on the network. A row whose
            // content is empty loads no URL at all.
            if (!TextUtils.isEmpty(cachedContent.getHomeContentData())) {
                // Every tab except 热点 gets lockReload before loading from cache.
                if (!tabInfo.getName().equals("热点")) {
                    webComponent.lockReload();
                }
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    Log.d(LOG_TAG, "loadUrlAccordCache" + tabInfo.getName());
                    Log.d(LOG_TAG, "loadUrlAccordCache" + currentUrl);
                    webComponent.loadUrl(currentUrl);
                } else {
                    webComponent.loadUrl(offlineUrl);
                }
            }
        } else {  //没有缓存,直接加载界面
            // With no cached row, currentUrl is loaded even without a network.
            webComponent.loadUrl(currentUrl);
        }

        webComponent.setAttachView(springView);
        // Without a network the cover is hidden at once rather than waiting for page progress.
        if (!NetworkUtils.isNetworkAvailable(AppContext.mContext)) {
            hideLoadingCover();
        }
    }

    /**
     * Runs on the worker thread started by loadCache. Its resourceId is the tab id and hides the
     * outer field of the same name.
     */
    public class HomeContentLoader implements Runnable {
        private String resourceId;

        public HomeContentLoader(String resourceId) {
            this.resourceId = resourceId;
        }

        @Override
        public void run() {
            synchronized (this) {
                // Writes cachedContent from the worker thread; the post below hands control back
                // to mHandler's thread, where fetchCachedData reads it.
                cachedContent = AppDbManager.getInstance(getHostActivity()).getHomeContentByIndexId(resourceId);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    fetchCachedData();
                }
            });
        }
    }

    private void initSpringView() {
        springView = new SpringView(getHostActivity(), webComponent.getWebView());
        // For one specific application package, pull-to-refresh is disabled on the tab named 电视台.
        if ("com.cantv.remote.assistant.android".equals(AppContext.mContext.getPackageName()) && tabInfo != null && "电视台".equals(tabInfo.getName())) {
            springView.setEnable(false);
        }
        parentLayout.addView(springView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        springView.setScrollCallback(new SpringView.ScrollCallback() {
            @Override
            public void onScroll(int scrollY) {
                // The hint fades in past 300 px of pull: 450 gives (150 / 300) * 255 = 127, and
                // 600 gives full alpha 255.
                if (scrollY <= 300) {
                    scrollY = 0;
                }
                int alpha = (int) ((scrollY - 300) / 300f * 255);
                pullHintView.setTextColor(Color.argb(alpha, 200, 200, 200));
            }

            @Override
            public void onScrollFinished() {
                pullHintView.setTextColor(Color.argb(0, 200, 200, 200));
            }
        });
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                if (webComponent != null) {
                    webComponent.evaluateScript("javascript:" + "jiPullRefresh.pullDownByNative()");
                }

                // The spring header closes after a fixed 2300 ms, whether or not the page has
                // finished refreshing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.finishRefresh();
                    }
                }, 2300);
            }

            @Override
            public void onLoadmore() {

            }
        });
        springView.setHeader(new SpringHeader(getHostActivity()));
    }

    /**
     * 结束刷新
     */
    private void stopRefresh() {
        if (springView != null) {
            springView.finishRefresh();
        }
    }

    @Override
    public void onEvent(Object o) {
        // o must be an Integer. States 1 and 4 can reload the tab. Any state then resends the TV
        // channel to the page.
        int state = (int) o;
        if (state == 1 || state == 4) {
            String connectedBoxIds = AppUtils.getTabRegulation(AppContext.mContext);
            if (!TextUtils.isEmpty(connectedBoxIds)) {
                // The stored string holds box ids joined by "-". Each entry equal to the connected
                // box id calls fetchCachedData, e.g. "3-7-12" with box 7 gives one call, so a
                // repeated id would reload twice.
                String[] boxIds = connectedBoxIds.split("-");
                for (int i = 0; i < boxIds.length; i++) {
                    if (boxIds[i].equals(DeviceSearchManager.connectedDev.getBoxId() + "")) {
                        fetchCachedData();
                    }
                }
            }

        }

        sendTvChannel();
    }

    private void sendTvChannel() {

        // Posted to the main looper because onEvent and onPageFinished can reach this from
        // different threads. A box id of -1 is sent as 0, e.g. box 5 gives getTvChannel(5).
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (webComponent != null) {
                    int channel = DeviceSearchManager.connectedDev.getBoxId();
                    webComponent.evaluateScript("javascript: getTvChannel(" + (channel != -1 ? channel : 0) + ")");
                }
            }
        });
    }

    private void showLoginDialog() {
        // A new dialog is built on every call, and its listener dismisses it before acting.
        loginDialog = new LoginDialog(activity, FilmResources.StyleRes.myDialog, FilmResources.LayoutRes.dialog_login,
                new LoginDialog.LoginListener() {
                    @Override
                    public void onCloseClick() {
                        if (loginDialog != null && loginDialog.isShowing()) {
                            loginDialog.dismiss();
                        }
                    }

                    @Override
                    public void onLoginTypeSelected(int loginType) {
                        if (loginDialog != null && loginDialog.isShowing()) {
                            loginDialog.dismiss();
                        }
                        // Dialog type 0 opens the login route with the register page URL. Types 2,
                        // 3 and 4 start OAuth for QQ, WEIXIN and SINA; the second argument is the
                        // account type sent to the server (2, 1 and 3), which differs from the
                        // dialog type.
                        if (loginType == 0) {
                            ARouter.getInstance().build("/module_me/login")
                                    .withString("extra_navigate_url", ApiUrls.registerPageUrl).navigation();
                        } else if (loginType == 2) {
                            SHARE_MEDIA share_media = SHARE_MEDIA.QQ;
                            doThirdPartyLogin(share_media, 2);
                        } else if (loginType == 3) {
                            SHARE_MEDIA share_media = SHARE_MEDIA.WEIXIN;
                            doThirdPartyLogin(share_media, 1);
                        } else if (loginType == 4) {
                            SHARE_MEDIA share_media = SHARE_MEDIA.SINA;
                            doThirdPartyLogin(share_media, 3);
                        }
                    }
                });
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }


    /**
     * 根据第三方分享平台，获得对应的第三方用户的信息并上传到服务器
     *
     * @param share_media
     */
    private void doThirdPartyLogin(SHARE_MEDIA share_media, final int loginType) {
        UMShareAPI.get(AppContext.mContext).doOauthVerify(getHostActivity(), share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.d(LOG_TAG, "onStart");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.d(LOG_TAG, "数据: " + map.keySet());
                Log.d(LOG_TAG, "第三方登录成功");
                // Every pair from the auth result is copied into a JSON object, which is
                // Base64-encoded from its default-charset bytes and submitted. Any failure while
                // encoding or submitting is only logged.
                JSONObject object = new JSONObject();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    try {
                        object.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    String encodeData = Base64Utils.encode(object.toString().getBytes());
                    submitThirdPartyLogin(encodeData, loginType, "Android", ClientConfig.deviceId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Log.d(LOG_TAG, "第三方登录错误");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Log.d(LOG_TAG, "第三方登录取消");
            }
        });

    }

    /**
     * Only a response whose ok is "1" with a non-empty token stores the token, sets lastSource to
     * "refresh" and passes the token to the page's loginSuccess. Every other response and every
     * error leaves state unchanged.
     */
    private void submitThirdPartyLogin(String thirdLoginInfo, final int accountType, String client, String deviceId) {
        HomeApiProxy apiProxy = new HomeApiProxy(MovieLocalSource.getInstance(AppContext.mContext),
                VideoRepository.getInstance());
        apiProxy.thirdLogin(thirdLoginInfo, accountType, client, deviceId, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleLoginResult((ThirdLoginModel) result);
            }

            private void handleLoginResult(ThirdLoginModel model) {
                if (model != null) {
                    Log.d(LOG_TAG, "onDataLoaded: " + model.toString());
                    if (!TextUtils.isEmpty(model.getOk()) && model.getOk().equals("1")) {
                        if (!TextUtils.isEmpty(model.getToken())) {
                            AppUtils.setToken(AppContext.mContext, model.getToken());
                            AppGlobals.lastSource = "refresh";
                            webComponent.loadUrl("javascript:" + "loginSuccess('" + model.getToken() + "')");
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorReason) {
                return;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in setupPacketListener.
        ConnectEventManager.getInstance().removeObserver(this);
        if (loginPacketListener != null) {
            ConnectionManager.getInstance().removePacketListener(loginPacketListener);
        }
        super.onDestroy();
    }

    private void initProgressBar() {
        // Max 100 matches the WebView progress range, so onProgressChanged values pass straight
        // through. The bar is 12 px tall across the full width.
        progressBar = new ProgressBar(
                getHostActivity(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        Drawable drawable = getResources().getDrawable(UikitResources.DrawableRes.bg_web_view_progress);
        progressBar.setProgressDrawable(drawable);
        progressHelper = new ProgressController(progressBar);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 12);

        parentLayout.addView(progressBar, layoutParams);

    }

    public void showProgress() {
        // Null-safe because WebView callbacks could arrive before initProgressBar has run.
        if (progressHelper != null) {
            progressHelper.showProgress();
        }
    }

    public void updateProgress(int progress) {
        if (progressHelper != null) {
            progressHelper.setProgress(progress);
        }
    }


    /**
     * Listens for login requests while the tab named 影视TV exists. A LOGIN_REQ with the same
     * "preinstalled" and "19" values adds the tv parameters to currentUrl and reloads it; later
     * packets reload the same URL, since appendChannelParams skips parameters already present.
     */
    private class LoginPacketListener implements PacketListener {
        @Override
        public void onPacket(BasePacket packet) {
            if (packet != null && packet.getCtrlType() == PacketFactory.LOGIN_REQ) {
                LoginPacketReq request = (LoginPacketReq) packet;
                if (webComponent != null && "preinstalled".equals(request.channelType) && "19".equals(request.channelNumber)) {
                    currentUrl = appendChannelParams(currentUrl, request);
                    webComponent.loadUrl(currentUrl);
                }
            }
        }
    }
}

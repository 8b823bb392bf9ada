/*
 * Shows a live-item web page inside a WebComponent and connects it to native features: TV box
 * connection state, play-source dialogs, collecting, sharing, third-party login and install
 * prompts. Calls from the page arrive through FilmJsBridge into JsBridgeHandler.dispatch, which
 * stores play sources, updates the collect icon or opens dialogs. Native events such as connection
 * changes, TV packets and dialog picks go back to the page as evaluated javascript calls like
 * getConnectStatus or getResourceId. initPage has to run initFromIntent, initViews and initData in
 * that order, because initData loads the URL built first and uses the webComponent found in
 * between. Setup registers listeners, an observer and a receiver, and onDestroy removes them.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.Logger;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.dialog.ShareSelectDialog;
import com.braderio.m9ikandian.base.entity.AppFromTvModel;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.MovieInfo;
import com.braderio.m9ikandian.base.entity.MoviePlayModel;
import com.braderio.m9ikandian.base.entity.MoviePlaySourceInfo;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.base.util.badge.BadgeHelper;
import com.braderio.m9ikandian.base.widget.titlebar.ConnectStatusCallback;
import com.braderio.m9ikandian.base.manager.window.floating.FloatWindowManager;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.model.connect.ConnectController;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.channel.TvConnection;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.response.InstallResp;
import com.braderio.m9ikandian.model.connect.packet.response.PlayResultResp;
import com.braderio.m9ikandian.model.connect.packet.response.SelPlayResp;
import com.braderio.m9ikandian.model.connect.packet.response.StorageSpaceResp;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.module.film.component.dialog.ChoosePlayLinkDialog;
import com.braderio.m9ikandian.module.film.component.dialog.InstallPlayDialog;
import com.braderio.m9ikandian.module.film.component.dialog.SelectPlayLinkDialog;
import com.braderio.m9ikandian.module.film.component.dialog.WillPlayDialog;
import com.braderio.m9ikandian.module.film.component.dialog.WillPlayListDialog;
import com.braderio.m9ikandian.module.film.component.login.LoginSuccessReceiver;
import com.braderio.m9ikandian.module.film.web.jsbridge.FilmJsBridge;
import com.braderio.m9ikandian.util.ActivityStack;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.TextCodec;
import com.braderio.m9ikandian.util.net.Base64Utils;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayLiveDetailActivity extends BaseActivity implements View.OnClickListener, ConnectStatusCallback, ConnectStateListener, PacketListener, com.braderio.m9ikandian.model.connect.event.ConnectStateListener, ChoosePlayLinkDialog.OnPlaySourceSelectedListener, SelectPlayLinkDialog.PlaySourceSelectListener, WillPlayListDialog.PlayActionListener {

    /**
     * Intent extra key for a boolean that defaults to true. When it is false, the page's first
     * appPlay request is refused once.
     */
    public static final String SHOW_BIG_PLAY = "showBigPlay";

    /**
     * Request code paired with RESULT_DELETE in onActivityResult. Only that exact pair makes the
     * result's idList get forwarded to the page on the next onStart.
     */
    public static final int REQUEST_DELETE = 225;
    public static final int RESULT_DELETE = 226;

    /**
     * Tag for the log lines written during third-party login and when the will-play list is shown.
     */
    private final String LOG_TAG = "PlayLiveDetailActivity";
    private FloatWindowManager lifecycleHelper;
    private String mBaseUrl;
    private WebComponent webComponent;
    private ShareSelectDialog shareDialog;
    /**
     * Created during construction, so it posts to the main thread's looper. Loading toggles,
     * delayed dialogs and the navGoBack finish all run through it.
     */
    private Handler mHandler = new Handler();
    private View topView;
    /**
     * Starts from the SHOW_BIG_PLAY extra. The appPlay bridge call reads it, and sets it to true
     * after refusing once.
     */
    private boolean bigPlayEnabled;
    private RelativeLayout gradientTitle;
    private RelativeLayout addViewStub;
    private RelativeLayout backView;
    private ImageView collectView;
    private ImageView shareView;
    private TipPopup tipPopup;
    private ImageView feedbackView;
    /**
     * Set at the start of initPage. reportPageDuration measures from this point, so every
     * page-finished report counts from activity setup, not from that particular load.
     */
    private long startTime;
    private View loadingView;
    private WillPlayDialog willPlayDialog;
    private WillPlayListDialog willPlayListDialog;
    private SelectPlayLinkDialog selectPlayLinkDialog;
    private LoginSuccessReceiver loginSuccessReceiver;
    private final String loginSuccessAction = "action_login_success";
    /**
     * Ids returned from a delete screen. The field holds them between onActivityResult and the
     * next onStart, which passes them to the page and then resets the field to null.
     */
    private ArrayList<String> deletedIds = null;

    /**
     * Package of the play source currently in use. It is set by postImgName, by
     * applySelectedSource and by play results from the TV. onPacket compares against it to decide
     * whether the page must switch sources.
     */
    private String currentPackName;
    private InstallPlayDialog installPlayDialog;
    private final String tokenTypeOne = "1";
    private final String tokenTypeTwo = "2";
    /**
     * True between onStart and onStop. Install dialogs requested by TV packets are shown only
     * while it is true.
     */
    private boolean installDialogAllowed = true;
    private ChoosePlayLinkDialog choosePlayLinkDialog;
    /**
     * Play-source package names that the TV reports as installed. matchInstalledApps replaces it
     * with an empty list before its request finishes, and the play dialogs receive it as it stands
     * at that moment.
     */
    private List<String> installedPackages;
    private List<AppInfoModel> appInfos;
    /**
     * Id of the selected play app. sendResources sets it to the first source's id, and the dialog
     * callbacks overwrite it. applySelectedSource and getSelectedImgUrl match sources against it.
     */
    private int appId;
    /**
     * Play sources sent by the page through sendResources. While it is null, showVideoResources
     * and showWillPlayList do nothing, and install results are not recorded.
     */
    private List<MoviePlaySourceInfo> playSourceList;
    /**
     * Time of the last share request that was accepted, used to ignore share calls that arrive
     * within 350 ms of it.
     */
    private long lastShareClickTime;

    private void initFromIntent(Intent intent) {
        bigPlayEnabled = getIntent().getBooleanExtra(SHOW_BIG_PLAY, true);
        String url = intent.getStringExtra("extra_navigate_url");

        try {
            // The navigate URL arrives URL-encoded and is decoded as UTF-8. If that charset were
            // unsupported, the raw string would be kept instead.
            mBaseUrl = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            mBaseUrl = url;
        }
        mBaseUrl = UrlUtils.addCommonParams(mBaseUrl,true);
        // Adds the device type, an empty device token and the user token to the URL. For example,
        // with token abc the URL ends with &deviceType=Android&deviceToken=&userToken=abc. The
        // code appends with "&", which assumes addCommonParams has already left a query string in
        // place.
        mBaseUrl += String.format("&deviceType=%s&deviceToken=%s&userToken=%s",
                "Android", "", AppUtils.getToken(this));

        // 不在日志中输出用户 token
        Logger.info("PlayLiveDetailActivity url is = " + mBaseUrl.substring(0, mBaseUrl.lastIndexOf("&userToken=")));
        // Stores the full URL, token included, in a global.
        AppGlobals.lastTip = mBaseUrl;

        // Registers this activity for connection events, which are delivered to onEvent. onDestroy
        // removes the observer.
        ConnectEventManager.getInstance().addObserver(this);
        tipPopup = new TipPopup(this);
        // After a connection attempt from the tip popup, the page is told 1 if a box is now
        // connected and 0 otherwise.
        tipPopup.setConnectResultListener(new TipPopup.ConnectResultListener() {
            @Override
            public void onConnectResult(int status) {
                if (webComponent != null) {
                    if(DeviceSearchManager.hasConnectedBox()) {
                        webComponent.evaluateScript("javascript:getConnectStatus(" + 1 + ")");
                    }else{
                        webComponent.evaluateScript("javascript:getConnectStatus(" + 0 + ")");
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return FilmResources.LayoutRes.activity_re_live_detail;
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    public void initPage(@Nullable Bundle var1) {
        // The duration start point has to be taken before setup, so load time includes view and
        // bridge creation.
        startTime = System.currentTimeMillis();
        initFromIntent(getIntent());
        initViews();
        initData();
    }

    private void initViews() {
        lifecycleHelper = FloatWindowManager.getInstance();
        // Attaches the floating window helper to this activity's window. onPause hides it and
        // onDestroy detaches it.
        lifecycleHelper.attach(this, getWindowManager());
        topView = findView(FilmResources.IdRes.view_top_activity_live_detail);
        webComponent = (WebComponent) findView(FilmResources.IdRes.web_re_play_detail_ac);
        gradientTitle = (RelativeLayout) findView(FilmResources.IdRes.rl_gradient_title);
        backView = (RelativeLayout) findView(FilmResources.IdRes.rl_wrap_back);
        collectView = (ImageView) findView(FilmResources.IdRes.iv_movie_collect);
        shareView = (ImageView) findView(FilmResources.IdRes.iv_movie_share);
        feedbackView = (ImageView) findView(FilmResources.IdRes.iv_play_live_feedback);
        feedbackView.setOnClickListener(this);

        backView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        gradientTitle.setVisibility(View.VISIBLE);
        TextView tv_feedback = (TextView) findView(FilmResources.IdRes.tv_feedback);
        tv_feedback.setOnClickListener(this);
        // 下划线
        tv_feedback.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // For one specific application package name, the share icon is hidden. The collect and
        // feedback controls stay visible.
        if ("com.cantv.remote.assistant.android".equals(getPackageName())) {
            shareView.setVisibility(View.GONE);
        }
        addViewStub = (RelativeLayout) findView(FilmResources.IdRes.rl_add_view_stub);

        // A loading layout fills addViewStub over the page until the first onPageFinished sets the
        // stub to GONE.
        View loadingDialog = LayoutInflater.from(this).inflate(FilmResources.LayoutRes.layout_loading, null);
        addViewStub.addView(loadingDialog, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // On every finished load: hide the cover, push the connection status (1 or 0), then, when
        // connected, pass the connected box id to regulationResource, then report the duration.
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                addViewStub.setVisibility(View.GONE);
                if (webComponent != null) {
                    if(DeviceSearchManager.hasConnectedBox()) {
                        webComponent.evaluateScript("javascript:getConnectStatus(" + 1 + ")");
                        webComponent.evaluateScript("javascript: regulationResource(" + DeviceSearchManager.connectedDev.getBoxId() + ")");
                    }else{
                        webComponent.evaluateScript("javascript:getConnectStatus(" + 0 + ")");
                    }
                }
                reportPageDuration();
            }
        });

    }

    /**
     * Reports the time from initPage to the current page finish, together with the user token,
     * device id, current play name and the base URL. It runs after every finished load, so several
     * loads produce several reports.
     */
    private void reportPageDuration() {
        long duration = System.currentTimeMillis() - startTime;
        // The duration is sent as a decimal string of milliseconds. For example, a start at 1000
        // and a finish at 3500 is sent as "2500".
        new CommonApiProxy(StatisticsRemote.getInstance()).reportBatch(AppUtils.getToken(AppContext.mContext), "直播详情", ClientConfig.deviceId, AppGlobals.playName, duration + "", mBaseUrl);
    }

    private void initData() {
        // Fetches the TV's app list early so that appInfos is filled. The installed-package match
        // for play sources happens later, in matchInstalledApps.
        loadTvApps();
        // Adds this activity as a listener for TV packets (handled in onPacket) and for connection
        // states (handled in onStateChanged). onDestroy removes both.
        ConnectionManager.getInstance().addPacketListener(this);
        ConnectionManager.getInstance().addStatusListener(this);

        // Pushes this activity onto ActivityStack so that finishAll in the back and navGoBack
        // paths can close it along with the others.
        ActivityStack.getInstance().push(this);

        if (loginSuccessReceiver == null) {
            // The receiver gets the WebView so that a login broadcast can act on this page. The
            // null check keeps it from being registered twice.
            loginSuccessReceiver = new LoginSuccessReceiver(webComponent.getWebView());
            IntentFilter filter = new IntentFilter();
            filter.addAction(loginSuccessAction);
            filter.addAction(loginSuccessAction);
            registerReceiver(loginSuccessReceiver, filter);
        }

        // The bridge has to be added before loadUrl so that the page's first calls, such as
        // videoInfo or sendResources, reach JsBridgeHandler.
        FilmJsBridge filmJsBridge = new FilmJsBridge(this, new JsBridgeHandler());
        webComponent.addPlugin(filmJsBridge);
        webComponent.loadUrl(mBaseUrl);

    }

    /**
     * Called by WillPlayListDialog. It stores the chosen app, tells the page through
     * getResourceId, then registers the matching source with ConnectController.
     */
    @Override
    public void onPlay(int appId) {
        this.appId = appId;
        if (webComponent != null) {
            webComponent.evaluateScript("javascript:getResourceId('" + appId + "')");
        }
        applySelectedSource();
    }

    /**
     * Goes through every source whose appId equals the selected appId. It records each as recently
     * used and registers it with ConnectController as both a known app and the selected app. If no
     * source matches, nothing changes.
     */
    private void applySelectedSource() {
        if (playSourceList != null && playSourceList.size() > 0) {
            for (int i = 0; i < playSourceList.size(); i++) {
                MoviePlaySourceInfo moviePlaySourceInfo = playSourceList.get(i);
                if (moviePlaySourceInfo.getAppId() == (appId)) {
                    currentPackName = moviePlaySourceInfo.getPackName();
                    recordRecentUsed(currentPackName);

                    ConnectController.PushAppInfo pushAppInfo = new ConnectController.PushAppInfo();
                    pushAppInfo.setAppName(moviePlaySourceInfo.getAppName());
                    pushAppInfo.setCoverUrl(moviePlaySourceInfo.getCover());
                    pushAppInfo.setLogoUrl(moviePlaySourceInfo.getImgbig());
                    pushAppInfo.setPackageName(moviePlaySourceInfo.getPackName());
                    // Icon resource 0, since this app's images come from the URLs set above.
                    pushAppInfo.setIconRes(0);
                    ConnectController.getInstance().putApp(pushAppInfo);
                    ConnectController.getInstance().setSelectedApp(pushAppInfo);
                }
            }
        }
    }

    /**
     * Called by SelectPlayLinkDialog. It behaves the same as onPlay.
     */
    @Override
    public void onAppIdSelected(int appId) {
        this.appId = appId;
        if (webComponent != null) {
            webComponent.evaluateScript("javascript:getResourceId('" + appId + "')");
        }
        applySelectedSource();
    }

    @Override
    public void onAction(int actionCode, final String appId) {
    }

    /**
     * Called by ChoosePlayLinkDialog when no box is connected. It calls the page's
     * getResourceIdTwo and, unlike onPlay, does not register the app with ConnectController.
     */
    @Override
    public void onPlaySourceSelected(int appId) {
        this.appId = appId;
        if (webComponent != null) {
            webComponent.evaluateScript("javascript:getResourceIdTwo('" + this.appId + "')");

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FilmResources.IdRes.rl_wrap_back) {
            finish();

        } else if (id == FilmResources.IdRes.iv_movie_collect) {
            if (webComponent != null) {
                Log.i("collectLog", "onClick()");
                // Without a stored user token, the page is asked to show its login box rather than
                // toggle the collection.
                if (TextUtils.isEmpty(AppUtils.getToken(AppContext.mContext))) {
                    webComponent.evaluateScript("javascript:loginboxShow()");
                } else {
                    webComponent.evaluateScript("javascript:changeCollectByNative()");
                }
            }
        } else if (id == FilmResources.IdRes.iv_movie_share) {
            // Share needs a network connection and a shareDialog. The dialog exists only after the
            // page has sent videoInfo, so an early tap shows the unable-to-share toast.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(PlayLiveDetailActivity.this, getString(FilmResources.FilmStringRes.plese_conn_network));
                    }
                });
            } else if (shareDialog == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(PlayLiveDetailActivity.this, getString(FilmResources.FilmStringRes.unable_to_share));
                    }
                });
            } else {
                shareDialog.show(getSupportFragmentManager(), "");
            }

        } else if (id == FilmResources.IdRes.iv_play_live_feedback || id == FilmResources.IdRes.tv_feedback) {
            // 意见反馈
            webComponent.evaluateScript("javascript: showFeedback()");
        }
    }

    /**
     * Handles named calls from the page's javascript. It returns a Boolean for appPlay and null
     * for every other name, including unknown ones. UI changes are wrapped in runOnUiThread or
     * posted to mHandler, so they run on the main thread whichever thread dispatch is called on.
     */
    private class JsBridgeHandler implements JsCallback {

        @Override
        public Object dispatch(String name, String value) {
            // Tells the page whether to start playing. With bigPlayEnabled false, the first call
            // returns false and sets the flag, and later calls return true.
            if ("appPlay".equals(name)) {
                if (!bigPlayEnabled) {
                    bigPlayEnabled = true;
                    return false;
                } else {
                    return true;
                }
            }
            // The value is Base64 text. Its decoded bytes, read in the default charset, are
            // URL-decoded into a MovieInfo JSON string. A decoding failure leaves mInfo null,
            // which skips the whole update.
            if ("videoInfo".equals(name)) {
                String mInfo = null;
                try {
                    byte[] bytes = Base64Utils.decode(value);
                    mInfo = new String(bytes);
                    mInfo = TextCodec.urlDecode(mInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(mInfo)) {
                    final MovieInfo movieInfo = JsonUtils.fromJsonOrNull(mInfo, MovieInfo.class);
                    // The play name is kept globally because reportPageDuration and the share
                    // dialog both read it.
                    AppGlobals.playName = movieInfo.getName();

                    // A collection value of "1" selects the collect icon, and any other non-empty
                    // value clears it. An empty value leaves the icon as it is.
                    if (!TextUtils.isEmpty(movieInfo.getCollection())) {
                        Log.i("collectLog", movieInfo.getName() + "-" + movieInfo.getCollection());
                        if (movieInfo.getCollection().equals("1")) {// 收藏
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    collectView.setBackgroundResource(FilmResources.DrawableRes.icon_movie_collection_select);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    collectView.setBackgroundResource(FilmResources.DrawableRes.icon_movie_collection);
                                }
                            });
                        }
                    }
                    // Built on every videoInfo call, so a later call replaces the title, text, URL
                    // and image that share uses.
                    shareDialog = ShareSelectDialog.newInstance(AppGlobals.playName, movieInfo.getInfo(), mBaseUrl, movieInfo.getImgUrl());

                }
            } else if ("showLoadProgress".equals(name)) {
                // Not wrapped in runOnUiThread, because setLoadingVisible itself posts to
                // mHandler.
                setLoadingVisible(true);
            } else if ("navGoBack".equals(name)) {
                // Posted so that closing every stacked activity and this one happens on the main
                // thread, outside the bridge call.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ActivityStack.getInstance().finishAll();

                        finish();
                    }
                });
            } else if ("postImgName".equals(name)) {// 接收当前播放资源
                // The page reports which source package is playing. recordRecentUsed saves it only
                // if ConnectController already knows that package.
                currentPackName = value;
                recordRecentUsed(currentPackName);
            } else if ("share".equals(name)) {// 点击分享
                long timeMillis = System.currentTimeMillis();
                // Debounce check. With an accepted share at t=1000, a request at t=1200 is ignored
                // because 200 < 350, and a request at t=1400 is accepted.
                if (timeMillis - lastShareClickTime >= 350) {
                    lastShareClickTime = timeMillis;
                    if (!NetworkUtils.isNetworkAvailable(PlayLiveDetailActivity.this)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(PlayLiveDetailActivity.this, getString(FilmResources.FilmStringRes.plese_conn_network));
                            }
                        });
                    } else if (shareDialog == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(PlayLiveDetailActivity.this, getString(FilmResources.FilmStringRes.unable_to_share));
                            }
                        });
                    } else {
                        shareDialog.show(getSupportFragmentManager(), "");
                    }
                }
            } else if ("collectResult".equals(name)) {
                // Collect results: "1" and "00" leave the icon selected, and "11" and "0" leave it
                // unselected, each with its own toast. Other values change nothing.
                if (!TextUtils.isEmpty(value)) {
                    Log.i("collectLog", "data:" + value);
                    if (value.equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                collectView.setBackgroundResource(FilmResources.DrawableRes.icon_movie_collection_select);
                                ToastUtils.showToast(PlayLiveDetailActivity.this, "收藏成功");
                            }
                        });
                    } else if (value.equals("11")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                collectView.setBackgroundResource(FilmResources.DrawableRes.icon_movie_collection);
                                ToastUtils.showToast(PlayLiveDetailActivity.this, "收藏失败");
                            }
                        });
                    } else if (value.equals("0")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                collectView.setBackgroundResource(FilmResources.DrawableRes.icon_movie_collection);
                                ToastUtils.showToast(PlayLiveDetailActivity.this, "取消收藏成功");
                            }
                        });
                    } else if (value.equals("00")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                collectView.setBackgroundResource(FilmResources.DrawableRes.icon_movie_collection_select);
                                ToastUtils.showToast(PlayLiveDetailActivity.this, "取消收藏失败");
                            }
                        });
                    }
                }
            } else if ("hideLoadProgress".equals(name)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingVisible(false);
                    }
                });
            } else if ("tripartiteLogin".equals(name)) {// 第三方登录
                SHARE_MEDIA umPlatform;
                // Value "1" maps to SHARE_MEDIA.WEIXIN and "2" to QQ. Anything else, including
                // null, maps to SINA, and the raw value is passed on as the login type.
                if ("1".equals(value)) {
                    umPlatform = SHARE_MEDIA.WEIXIN;
                } else if ("2".equals(value)) {
                    umPlatform = SHARE_MEDIA.QQ;
                } else {
                    umPlatform = SHARE_MEDIA.SINA;
                }
                final String type = value;
                final SHARE_MEDIA mPlatform = umPlatform;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thirdPartyLogin(mPlatform, type);
                    }
                });
            } else if ("postToken".equals(name)) {// 接收登录是否成功和Token
                // Passes the page's token string back into the page's loginSuccess function. The
                // string goes through escapeJsString because it is embedded inside quotes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webComponent.loadUrl("javascript:loginSuccess('" + escapeJsString(value) + "')");
                    }
                });
            } else if ("loginSuccess".equals(name)) {// 登录来源
                // Keeps the login source in a global for other screens to read.
                AppGlobals.lastSource = value;
            } else if ("toRegister".equals(name)) {
                // Opens the login route and hands it the URL supplied by the page.
                ARouter.getInstance().build("/module_me/login").withString("extra_navigate_url", value).navigation();
            } else if ("sendResources".equals(name)) {// 接收前端发来的播放资源
                Log.i("xxxx", "sendResources");
                if (!TextUtils.isEmpty(value)) {
                    String decodeValue = null;
                    try {
                        // A failed decode leaves decodeValue null, and the parse below then gives
                        // no model, so the sources are left unchanged.
                        decodeValue = URLDecoder.decode(value, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    MoviePlayModel moviePlayModel = JsonUtils.fromJsonOrNull(decodeValue, MoviePlayModel.class);
                    if (moviePlayModel != null) {
                        List<MoviePlaySourceInfo> result = moviePlayModel.getResult();
                        // An empty or missing result list keeps the previous sources. A non-empty
                        // list replaces them, makes the first entry's appId the selection, and
                        // refreshes the installed-package match.
                        if (result != null && result.size() > 0) {
                            appId = result.get(0).getAppId();
                            playSourceList = result;
                            matchInstalledApps();
                        }
                    }
                }
            } else if ("showVideoResources".equals(name)) {// 显示资源
                Log.i("xxxx", name + " ==> " + value);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Opens a play-source dialog only if sources exist and none of the three
                        // source dialogs is currently showing, so a repeated request cannot stack
                        // dialogs.
                        if (playSourceList != null && (selectPlayLinkDialog == null || selectPlayLinkDialog.getDialog() == null || !selectPlayLinkDialog.getDialog().isShowing())
                                && (willPlayListDialog == null || willPlayListDialog.getDialog() == null || !willPlayListDialog.getDialog().isShowing())
                                && (choosePlayLinkDialog == null || choosePlayLinkDialog.getDialog() == null || !choosePlayLinkDialog.getDialog().isShowing())) {
                            // With a box connected, the dialog that can push to the TV is used.
                            // Otherwise ChoosePlayLinkDialog is used. Both are shown on the
                            // current top activity's fragment manager.
                            if(DeviceSearchManager.hasConnectedBox()) {
                                selectPlayLinkDialog = new SelectPlayLinkDialog();
                                selectPlayLinkDialog.setSelectListener(PlayLiveDetailActivity.this);
                                selectPlayLinkDialog.show(AppContext.getInstance().getTopActivity().getSupportFragmentManager(), "", value, playSourceList, installedPackages);
                            }else{
                                choosePlayLinkDialog = new ChoosePlayLinkDialog();
                                choosePlayLinkDialog.setOnSourceSelectedListener(PlayLiveDetailActivity.this);
                                choosePlayLinkDialog.showPlaySources(AppContext.getInstance().getTopActivity().getSupportFragmentManager(), "", value, playSourceList, installedPackages);

                            }
                        }
                    }
                });
            }
            // Every name except appPlay returns null here, including unknown names.
            return null;
        }

    }

    /**
     * Creates the loading view the first time it is needed, then switches it between VISIBLE and
     * GONE.
     */
    private void showLoading(boolean show) {
        if (loadingView == null) {
            createLoadingView();
        }
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The view is added straight to the window content, so it covers the whole screen rather than
     * only the web area.
     */
    private void createLoadingView() {
        loadingView = LayoutInflater.from(this).inflate(FilmResources.LayoutRes.view_loading, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        getWindow().addContentView(loadingView, layoutParams);
    }

    /**
     * Applies the change 200 ms later on mHandler. Requests keep their order, so a show followed
     * by a hide ends hidden.
     */
    public void setLoadingVisible(final boolean visible) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoading(visible);
            }
        }, 200);

    }

    @Override
    public void finish() {
        // Every finish path, including back, navGoBack and the title bar, returns result code 2 to
        // the caller.
        setResult(2);
        super.finish();
    }

    private void openControlPage() {
        ARouter.getInstance().build("/module_control/control")
                .withTransition(FilmResources.AnimRes.push_static_out, FilmResources.AnimRes.rescreen_in).navigation();
        overridePendingTransition(FilmResources.AnimRes.rescreen_in, FilmResources.AnimRes.push_static_out);
    }

    @Override
    protected void onDestroy() {
        // Each removal here matches a registration made during setup. The receiver is unregistered
        // only if initData created it.
        lifecycleHelper.detach();
        ConnectionManager.getInstance().removePacketListener(this);
        ConnectionManager.getInstance().removeStatusListener(this);
        ConnectEventManager.getInstance().removeObserver(this);
        if (tipPopup != null) {
            tipPopup.release();
        }
        if (loginSuccessReceiver != null) {
            unregisterReceiver(loginSuccessReceiver);
        }
        super.onDestroy();


    }

    @Override
    public void onStateChanged(TvConnection.ConnectState connectState) {
        // Only IDLE is handled. When no box is connected, the connect tip popup is anchored at
        // topView and told whether the network is Wi-Fi.
        switch (connectState) {
            case IDLE:
                if (!DeviceSearchManager.hasConnectedBox()) {
                    tipPopup.showPopup(topView, 0, 0, NetworkUtils.isWifi(this));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes every activity in ActivityStack, not only this page.
        ActivityStack.getInstance().finishAll();
        finish();
    }

    @Override
    public boolean onTitleBarClick(int position) {
        ActivityStack.getInstance().finishAll();

        finish();

        // Returns false after finishing.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that the share library receives the results of the third-party
        // authorization screens started by thirdPartyLogin.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // The cast assumes the idList extra is an ArrayList of strings.
        if (requestCode == REQUEST_DELETE && resultCode == RESULT_DELETE) {
            deletedIds = (ArrayList<String>) data.getSerializableExtra("idList");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reopens the install-dialog gate that onStop closes.
        installDialogAllowed = true;

        BadgeHelper.update(this);
        // Resets a global position to 0 each time the page becomes visible.
        AppGlobals.lastPosition = 0;

        // Joins the deleted ids with commas and sends them to the page once. For example, ids 12
        // and 34 become returnDeleteId('12,34'), since digits and commas pass through
        // escapeJsString unchanged.
        if (deletedIds != null && deletedIds.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < deletedIds.size(); i++) {
                String s = deletedIds.get(i);
                sb.append(s);
                if (i < deletedIds.size() - 1) {
                    sb.append(",");
                }
            }
            webComponent.evaluateScript("javascript:returnDeleteId('" + escapeJsString(sb.toString()) + "')");
            deletedIds.clear();
            deletedIds = null;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the gate so that TV install prompts are not shown while the activity is stopped.
        installDialogAllowed = false;

    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleHelper.hide();
    }

    /**
     * Expects an Integer status. Values 1 and 4 count as connected, and any other value is
     * reported to the page as 0.
     */
    @Override
    public void onEvent(Object status) {
        int value = (int) status;
        if (value != 1 && value != 4) {
            webComponent.evaluateScript("javascript:getConnectStatus(" + 0 + ")");
        } else {
            webComponent.evaluateScript("javascript:getConnectStatus(" + 1 + ")");
            // On connect, the page also gets the connected box's id for regulationResource, as
            // happens after a page load.
            webComponent.evaluateScript("javascript: regulationResource(" + DeviceSearchManager.connectedDev.getBoxId() + ")");
        }
    }



    /**
     * Starts OAuth for the given platform. Only a completed authorization reaches the page. Errors
     * and cancels are logged and nothing else happens.
     */
    private void thirdPartyLogin(final SHARE_MEDIA platform, final String loginType) {
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // 只输出字段名，不输出授权数据
                Log.d(LOG_TAG, "数据: " + data.keySet());
                Log.d(LOG_TAG, "第三方登录成功");
                // Copies every authorization field into one JSON object, so the page receives the
                // whole map as a single value.
                JSONObject jsonObject = new JSONObject();
                Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    String key = next.getKey();
                    String value = next.getValue();
                    try {
                        jsonObject.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String sourceData = null;
                try {
                    // The JSON is Base64-encoded before being embedded in the call, and passed
                    // with the login type, the string "Android" and this app's package name.
                    sourceData = Base64Utils.encode(jsonObject.toString().getBytes());
                    webComponent.evaluateScript("javascript:thirdPlatformLogin('" + sourceData + "','" + loginType + "','Android','" + AppContext.mContext.getPackageName() + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Log.d(LOG_TAG, "第三方登录错误");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.d(LOG_TAG, "第三方登录取消");
            }
        });
    }

    /**
     * Handles TV responses: low storage, a play result, an install result, or a request to install
     * a player. Other packet types are ignored.
     */
    @Override
    public void onPacket(BasePacket packet) {
        int delay = 0;
        if (packet.getCtrlType() == PacketFactory.RESPONSE_TV_STOAGE_SPACE) {
            StorageSpaceResp storageSpaceResp = (StorageSpaceResp) packet;
            // A storageSpaceResult of 1 opens the dialog that leads to the TV clean-up screen.
            if (storageSpaceResp.storageSpaceResult == 1) {
                showStorageDialog();
            }
        } else if (packet.getCtrlType() == PacketFactory.RESPONSE_PLAY) {
            final PlayResultResp playResultResp = (PlayResultResp) packet;
            String packageName = playResultResp.getPackageName();
            if (packageName != null) {
                // If the TV plays a different package than the page shows, the page is told to
                // switch sources first, and the list dialog waits 1000 ms so the switch can
                // happen. Otherwise the delay stays 0.
                if (!packageName.equals(currentPackName)) {
                    currentPackName = packageName;
                    webComponent.evaluateScript("javascript: changeVideoSources('" + escapeJsString(packageName) + "')");
                    delay = 1000;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showWillPlayList(playResultResp);
                    }
                }, delay);
            }

        } else if (packet.getCtrlType() == PacketFactory.RESPONSE_INSTALL) {
            InstallResp installResp = (InstallResp) packet;
            // Only status 1 with type 1 marks sources as installed. Every source with the reported
            // package name is marked.
            if (installResp.status == 1 && installResp.type == 1 && (playSourceList != null && playSourceList.size() > 0)) {
                for (int i = 0; i < playSourceList.size(); i++) {
                    if (playSourceList.get(i).getPackName().equals(installResp.packageName)) {
                        playSourceList.get(i).setHasInstall(true);
                    }
                }
            }
        } else if (packet.getCtrlType() == PacketFactory.RESPONSE_PLAY_VIDEO_SELECT) {
            final SelPlayResp installSelResp = (SelPlayResp) packet;
            String name = installSelResp.getAppName();
            String title = String.format(getString(FilmResources.FilmStringRes.install_player2), name);
            String message = "安装后即可跳转播放。";
            String negative = "取消";
            String positive = "确定";
            if (installDialogAllowed) {
                // Reuses the current install dialog when the app name is the same. A different
                // name builds a new dialog with the selected source's image and the response.
                if (installPlayDialog == null || !installPlayDialog.getName().equals(name)) {
                    installPlayDialog = InstallPlayDialog.newInstance(title, message, negative, positive);
                    installPlayDialog.setImgUrl(getSelectedImgUrl());
                    installPlayDialog.setSelPlayResp(installSelResp);
                    installPlayDialog.setName(name);
                }
                // The isAdded check keeps one dialog instance from being shown twice when several
                // select packets arrive.
                synchronized (installPlayDialog) {
                    if (!installPlayDialog.isAdded()) {
                        installPlayDialog.show(getSupportFragmentManager(), name);
                    }
                }
            }
        }
    }

    /**
     * Offers to clean TV storage. The positive button dismisses the dialog and opens the
     * trash-clean route.
     */
    private void showStorageDialog() {
        final ComDialog dialog = new ComDialog.Builder(this)
                .setTitle("电视内存不足")
                .setMessage("立即清理内存释放空间")
                .setNegativeText("取消")
                .setPositiveText("清理内存")
                .build();
        dialog.setButtonListener(new ComDialog.ButtonListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                ARouter.getInstance().build("/module_tv/trash_clean")
                        .withString("extra_title", getString(FilmResources.FilmStringRes.text_tv_clean_one_key))
                        .navigation();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Shows the will-play list only when sources exist and none of the three source dialogs is
     * showing. This is the same guard that showVideoResources uses.
     */
    private void showWillPlayList(PlayResultResp playResultResp) {
        if (playSourceList != null && (willPlayListDialog == null || willPlayListDialog.getDialog() == null || !willPlayListDialog.getDialog().isShowing())
                && (selectPlayLinkDialog == null || selectPlayLinkDialog.getDialog() == null || !selectPlayLinkDialog.getDialog().isShowing())
                && (choosePlayLinkDialog == null || choosePlayLinkDialog.getDialog() == null || !choosePlayLinkDialog.getDialog().isShowing())) {
            willPlayListDialog = new WillPlayListDialog();
            willPlayListDialog.setActionListener(this);
            // This log reads installedPackages.size(), so it needs matchInstalledApps to have run
            // after sources arrived.
            Log.d(LOG_TAG, playSourceList.size() + "recentAppList" + installedPackages.size());
            willPlayListDialog.show(AppContext.getInstance().getTopActivity().getSupportFragmentManager(), "", playResultResp, playSourceList, installedPackages);
        }

    }

    /**
     * Saves the package and the image that ConnectController stores for it as recently used. Empty
     * names and packages ConnectController does not know are skipped.
     */
    private void recordRecentUsed(String packName) {
        if (!TextUtils.isEmpty(packName)) {
            ConnectController.PushAppInfo app = ConnectController.getInstance().getApp(packName);
            if (app != null) {
                AppDbManager.getInstance(AppContext.mContext).saveRecentUsed(new RecentUsedInfo(packName, app.getImageUrl()));
                // The recently-used broadcast goes out 500 ms after the save.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction("com.broadcast.recent.used");
                        sendBroadcast(intent);
                    }
                }, 500);
            }
        }
    }

    private void matchInstalledApps() {
        // The list is replaced at once, so until the request below succeeds the dialogs see no
        // installed packages. On error it stays empty.
        installedPackages = new ArrayList<>();
        new TvApiProxy(TvInfoRemoteSource.getInstance()).getTvNames(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                String data1 = (String) data;
                if (data1 != null) {
                    AppFromTvModel model = JsonUtils.fromJsonOrNull(data1, AppFromTvModel.class);
                    appInfos = model == null ? null : model.getData();
                    if (appInfos != null && appInfos.size() > 0) {
                        // Keeps source packages that also appear in the TV's app list, in source
                        // order. A package listed twice by the TV is added twice.
                        for (int i = 0; i < playSourceList.size(); i++) {
                            for (int j = 0; j < appInfos.size(); j++) {
                                if (playSourceList.get(i).getPackName().equals(appInfos.get(j).getPackageName())) {
                                    installedPackages.add(playSourceList.get(i).getPackName());
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * Only refreshes appInfos. It does not touch installedPackages.
     */
    private void loadTvApps() {
        new TvApiProxy(TvInfoRemoteSource.getInstance()).getTvNames(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                String data1 = (String) data;
                if (data1 != null) {
                    AppFromTvModel model = JsonUtils.fromJsonOrNull(data1, AppFromTvModel.class);
                    appInfos = model == null ? null : model.getData();
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    private static String escapeJsString(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '_' || c == ',' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Image of the first source whose appId matches the selection. Returns null when there is no
     * list or no match.
     */
    private String getSelectedImgUrl() {
        for (int i = 0; playSourceList != null && i < playSourceList.size(); i++) {
            if (playSourceList.get(i).getAppId()==(appId)) {
                return playSourceList.get(i).getImgbig();
            }
        }
        return null;
    }
}

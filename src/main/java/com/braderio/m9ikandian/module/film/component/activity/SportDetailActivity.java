/*
 * Shows a detail web page in a WebComponent and links it to a connected TV box for playback.
 * initPage(Bundle) reads the navigation URL in loadIntentUrl, builds the web view in initViews,
 * then initPage() registers listeners and receivers and loads either local cache or remote data.
 * The page reports events through WebJsCallback.dispatch by action name, and native code answers
 * with evaluateScript calls. TV packets arrive in onPacket and open install, upgrade, storage or
 * play-list dialogs. playSources, appId, currentPackage and installedPackNames are filled by page
 * actions and TV queries, then read by those dialogs.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.framework.ui.bridge.UrlInterceptor;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.DownloadHelper;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.PlaybackPrefs;
import com.braderio.m9ikandian.base.util.ChannelUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.dialog.ShareSelectDialog;
import com.braderio.m9ikandian.base.entity.AppFromTvModel;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.MovieDetailDBInfo;
import com.braderio.m9ikandian.base.entity.MovieInfo;
import com.braderio.m9ikandian.base.entity.MoviePlayModel;
import com.braderio.m9ikandian.base.entity.MoviePlaySourceInfo;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.base.util.badge.BadgeHelper;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.cache.MovieLocalSource;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.proxy.HomeApiProxy;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.base.remote.VideoRepository;
import com.braderio.m9ikandian.base.web.WebConstants;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.CommonJsBridge;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.model.connect.ConnectController;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.channel.TvConnection;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.requst.TvUpdateReq;
import com.braderio.m9ikandian.model.connect.packet.response.DownloadStatusResp;
import com.braderio.m9ikandian.model.connect.packet.response.InstallResp;
import com.braderio.m9ikandian.model.connect.packet.response.PlayResultResp;
import com.braderio.m9ikandian.model.connect.packet.response.SelPlayResp;
import com.braderio.m9ikandian.model.connect.packet.response.StorageSpaceResp;
import com.braderio.m9ikandian.model.connect.packet.response.TvNeedUpdateResp;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.module.film.component.dialog.ChoosePlayLinkDialog;
import com.braderio.m9ikandian.module.film.component.dialog.InstallPlayDialog;
import com.braderio.m9ikandian.module.film.component.dialog.SelectPlayLinkDialog;
import com.braderio.m9ikandian.module.film.component.dialog.WillPlayListDialog;
import com.braderio.m9ikandian.module.film.component.login.LoginSuccessReceiver;
import com.braderio.m9ikandian.module.film.web.jsbridge.FilmJsBridge;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.TextCodec;
import com.braderio.m9ikandian.util.net.Base64Utils;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/module_film/sports_detail")
public class SportDetailActivity extends BaseActivity implements PopupWindow.OnDismissListener, ConnectStateListener, PacketListener, com.braderio.m9ikandian.model.connect.event.ConnectStateListener,
        ChoosePlayLinkDialog.OnPlaySourceSelectedListener,
        SelectPlayLinkDialog.PlaySourceSelectListener,
        WillPlayListDialog.PlayActionListener {

    private final String LOG_TAG = "SportDetailActivity";
    /**
     * Filled by ARouter injection, then replaced in loadIntentUrl by the intent extra with common
     * parameters added. It is the URL first loaded into the web view, and the share link.
     */
    @Autowired(name = "extra_navigate_url")
    public String mBaseUrl;
    /**
     * Copy of mBaseUrl with every occurrence of the login token removed. loadLocalCache loads it
     * offline when the resource was last opened without a token.
     */
    @Autowired(name = "noTokenUrl")
    public String tokenlessUrl = null;
    /**
     * Registered once in initPage() behind a null check and unregistered in onDestroy.
     */
    private SportDetailActivity.ServerStateReceiver serverStateReceiver;
    private LoginSuccessReceiver loginReceiver;
    /**
     * Recreated on each loadIntentUrl call that gets a URL. It is shown when the connection turns
     * IDLE or the page asks to switch source, and released in onDestroy.
     */
    private TipPopup sourcePopup;
    /**
     * At most one of the three play dialogs is opened at a time: both showWillPlayDialog and the
     * showVideoResources branch first check that none of them is showing.
     */
    private WillPlayListDialog willPlayDialog;
    private ChoosePlayLinkDialog chooseLinkDialog;

    private SelectPlayLinkDialog selectLinkDialog;
    private InstallPlayDialog installDialog;
    /**
     * Parsed from the page's videoInfo action; finish compares its collection value with the
     * collection field.
     */
    private MovieInfo movieInfo;
    public static final String EXTRA_MOVIE_INFO = "extar_movie_info";
    /**
     * Collection value last reported by the page through collectionResult; parseMovieInfo sets its
     * starting value so finish can detect a change.
     */
    private String collection = "";
    private WebComponent webComponent;
    private View topView;
    private RelativeLayout loadingContainer;
    /**
     * Created when the activity is constructed, so posted work runs on the main thread; it moves
     * page callbacks onto that thread and delays dialogs and the loading view.
     */
    private Handler mHandler = new Handler();
    /**
     * Time of the last accepted share request, used by share() to drop repeats within 350 ms.
     */
    private long lastShareTime;
    /**
     * Broadcast action sent 500 ms after a package is saved as recently used.
     */
    public static final String ACTION_RECENT_USED = "com.broadcast.recent.used";
    private final String loginSuccessAction = "action_login_success";
    /**
     * Apps reported by the TV; replaced by both fetchTvApps and fetchInstalledPlayers.
     */
    private List<AppInfoModel> tvApps;
    /**
     * Set at the start of initPage(Bundle); reportDuration sends the elapsed time since then.
     */
    private long startTime;
    private ShareSelectDialog shareDialog;
    /**
     * Set when the page asks to switch source while no box is connected; onDismiss hides the
     * page's search window only while it is set, then clears it.
     */
    private boolean switchSourcePending = false;

    /**
     * Play sources sent by the page through sendResources. Dialogs, queryAppInfoAndPush,
     * getAppImgUrl and install packets all read this list.
     */
    private List<MoviePlaySourceInfo> playSources;
    /**
     * Currently chosen source. sendResources sets it to the first source, and the dialog callbacks
     * change it later.
     */
    private int appId;

    /**
     * Set once the page sends showLoadProgress and not cleared anywhere in this class.
     * ServerStateReceiver shows its toast or help dialog only while it is true.
     */
    private boolean loadingRequested;
    /**
     * Package of the source in use. A play packet naming a different package makes the page switch
     * sources.
     */
    private String currentPackage;
    /**
     * Count from the page's playListReqSize action; above 1, the upgrade dialog also suggests
     * switching source.
     */
    private int playListSize;
    /**
     * Packages found both among playSources and on the TV. It is recreated empty on each
     * fetchInstalledPlayers call and filled asynchronously, so dialogs opened before the reply get
     * a partial list.
     */
    private List<String> installedPackNames;

    /**
     * Codes the page sends with tripartiteLogin: this one selects WEIXIN, the next selects QQ, and
     * any other value falls back to SINA.
     */
    private final String PLATFORM_WEIXIN = "1";
    private final String PLATFORM_QQ = "2";


    /**
     * Detail row read from the database while offline; onPageFinished passes its data to the
     * page's getVideoDetailByCache.
     */
    private MovieDetailDBInfo cachedDetail;
    /**
     * Starts true, is set true in onStart and false in onStop. Select-play packets are dropped
     * while it is false.
     */
    private boolean started = true;
    private FilmJsBridge jsBridge;
    private ComDialog helpDialog;
    private String resourceId;
    /**
     * Result code set by finish when the collection value changed.
     */
    public static final int RESULT_CHANGED = 2;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_sports_detail;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Recorded before anything else so the reported duration covers URL parsing and page load.
        startTime = System.currentTimeMillis();
        loadIntentUrl(getIntent());
        // loadIntentUrl calls finish() when no URL was passed; returning here skips building views
        // for a closing activity.
        if (isFinishing()) {
            return;
        }
        // Views must exist first, because initPage() hands webComponent's WebView to the login
        // receiver.
        initViews();
        initPage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The intent is stored with setIntent because loadIntentUrl reads getIntent() rather than
        // its parameter. initViews is not repeated here, so the same web view is kept and
        // receivers stay registered once.
        super.onNewIntent(intent);
        setIntent(intent);
        loadIntentUrl(getIntent());
        initPage();
    }

    /**
     * Refreshes the TV app list, registers for TV packets and connection events (removed in
     * onDestroy), registers the two receivers once, picks cache or remote loading by network
     * state, and sets the title from the URL.
     */
    private void initPage() {
        fetchTvApps();
        ConnectionManager.getInstance().addPacketListener(this);
        ConnectEventManager.getInstance().addObserver(this);

        // The null checks keep repeated calls from onNewIntent from registering a receiver twice.
        if (loginReceiver == null) {
            loginReceiver = new LoginSuccessReceiver(webComponent.getWebView());
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(loginSuccessAction);
            intentFilter.addAction(loginSuccessAction);
            registerReceiver(loginReceiver, intentFilter);
        }

        if (serverStateReceiver == null) {
            serverStateReceiver = new SportDetailActivity.ServerStateReceiver();
            IntentFilter intentFilter = new IntentFilter("action_server_conn_state");
            registerReceiver(serverStateReceiver, intentFilter);
        }

        // Offline the cached detail and a matching URL are loaded; online the remote detail is
        // requested for resourceId.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            loadLocalCache();
        } else {
            loadRemoteDetail();
        }
        // The title parameter is URL-decoded twice: a value "a%2520b" becomes "a%20b" and then "a
        // b". getUrlParam returns "" when the parameter is missing, which gives an empty title.
        String title = getUrlParam(mBaseUrl, "zhuKeTitle");
        try {
            String decode = URLDecoder.decode(title, "utf-8");
            title = URLDecoder.decode(decode, "utf-8");
            setTitle(title);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享时需要填写的信息
     */
    private void parseMovieInfo(String movieInfoStr) {
        String info = null;
        try {
            byte[] bytes = Base64Utils.decode(movieInfoStr);
            info = new String(bytes);
            info = TextCodec.urlDecode(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(info)) {
            movieInfo = JsonUtils.fromJsonOrNull(info, MovieInfo.class);
            collection = movieInfo.getCollection();
            AppGlobals.playName = movieInfo.getName();
            shareDialog = ShareSelectDialog.newInstance(AppGlobals.playName, movieInfo.getInfo(), mBaseUrl, movieInfo.getImgUrl());
        }
    }

    @Override
    protected void onStart() {
        // Resets the global last position and adds the status listener that onStop removes, so
        // connection-state callbacks only arrive while the activity is visible.
        super.onStart();
        BadgeHelper.update(this);
        AppGlobals.lastPosition = 0;
        ConnectionManager.getInstance().addStatusListener(this);
        started = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this activity the fragment-manager host held by AppContext; the play dialogs and
        // showHelpDialog use that host. The local-play flag of CommonJsBridge stays on only
        // between onResume and onPause.
        AppContext.getInstance().setFragmentManager(this);
        CommonJsBridge.localPlayEnabled = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonJsBridge.localPlayEnabled = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        ConnectionManager.getInstance().removeStatusListener(this);
    }

    /**
     * Opens the play-list dialog only when none of the three dialogs is showing. A dialog counts
     * as showing only when the object, its Dialog and isShowing() are all present and true.
     */
    private void showWillPlayDialog(PlayResultResp resp) {
        if (willPlayDialog == null || willPlayDialog.getDialog() == null || !willPlayDialog.getDialog().isShowing()) {
            if (selectLinkDialog == null || selectLinkDialog.getDialog() == null || !selectLinkDialog.getDialog().isShowing()) {
                if (chooseLinkDialog == null || chooseLinkDialog.getDialog() == null || !chooseLinkDialog.getDialog().isShowing()) {
                    willPlayDialog = new WillPlayListDialog();
                    willPlayDialog.setActionListener(this);
                    willPlayDialog.show(AppContext.getInstance().getFragmentManager().getSupportFragmentManager(), "", resp, playSources, installedPackNames);
                }
            }
        }
    }

    @Override
    public void onPacket(BasePacket packet) {
        // A play response with a null package is ignored. If the package differs from
        // currentPackage, the page is told to change sources and the dialog is posted 1000 ms
        // later; for example, current "a" and packet "b" give that 1 s delay, while a repeated "b"
        // shows the dialog with no delay.
        if (packet.getCtrlType() == PacketFactory.RESPONSE_PLAY) {
            final PlayResultResp playResp = (PlayResultResp) packet;
            String packname = playResp.getPackageName();
            if (packname != null) {
                long delay = 0L;
                if (!packname.equals(currentPackage)) {
                    currentPackage = packname;
                    // JSONObject.quote turns the package name into a quoted, escaped JavaScript
                    // string literal.
                    webComponent.evaluateScript("javascript: changeVideoSources(" + JSONObject.quote(packname) + ")");
                    delay = 1000L;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showWillPlayDialog(playResp);
                    }
                }, delay);
            }
        } else if (packet.getCtrlType() == PacketFactory.RESPONSE_PLAY_VIDEO_SELECT) {
            // The TV lacks the player app for the selected source; the prompt text is built from
            // the app name the packet carries.
            final SelPlayResp selPlayResp = (SelPlayResp) packet;
            String name = selPlayResp.getAppName();
            String info = String.format(getString(R.string.install_player2), name);
            /*如果当前是不在前台的状态，则直接吞掉*/
            if (!started) return;
            // When the box id is 5 or the build is a market channel, the user is sent to the TV
            // app store. Otherwise an install dialog is shown.
            if (DeviceSearchManager.connectedDev.getBoxId() == 5 || ChannelUtils.isMarketChannel(AppGlobals.versionName, AppGlobals.channelName)) {
                // The app-store dialog is built once and reused; isAdded stops a second show while
                // it is already attached.
                if (openAppDialog == null) {
                    openAppDialog = new ComDialog.Builder(this)
                            .setTitle(getString(R.string.title_play_tip))
                            .setMessage(String.format("该视频来源于<%s>，请在电视上应用圈下载后观看。", name))
                            .setNegativeText(getString(R.string.common_cancel))
                            .setPositiveText(getString(R.string.open_skyworth_app_stroe))
                            .setNegativeTextColor(getResources().getColor(R.color.text_color_very_light))
                            .setPositiveTextColor(getResources().getColor(R.color.main)).build();
                    openAppDialog.setButtonListener(new ComDialog.ButtonListener() {
                        @Override
                        public void onNegativeClick() {
                        }

                        @Override
                        public void onPositiveClick() {
                            // Confirming sends a packet built by PacketFactory with the type 86.
                            ConnectionManager.getInstance().sendPacket(PacketFactory.createPacket(86));
                        }
                    });
                }
                synchronized (openAppDialog) {
                    if (!openAppDialog.isAdded()) {
                        openAppDialog.show(getSupportFragmentManager(), name);
                    }
                }
            } else {
                // The install dialog is rebuilt only when the app name changes, so repeated
                // packets for the same app reuse it and keep its first SelPlayResp.
                if (installDialog == null || !installDialog.getName().equals(name)) {
                    installDialog = InstallPlayDialog.newInstance(info, "安装后即可跳转播放。", "取消", "确定");
                    installDialog.setImgUrl(getAppImgUrl());
                    installDialog.setSelPlayResp(selPlayResp);
                    installDialog.setName(name);
                }
                synchronized (installDialog) {
                    if (!installDialog.isAdded()) {
                        installDialog.show(getSupportFragmentManager(), name);
                    }
                }
            }
        } else if (packet.getCtrlType() == PacketFactory.RESPONSE_TV_UPDATE) {
            // The upgrade dialog is shown only when the TV reports that it needs an update.
            if (((TvNeedUpdateResp) packet).update) {
                showUpgradeDialog();
            }
        } else if (packet.getCtrlType() == PacketFactory.RESPONSE_TV_STOAGE_SPACE) {
            /*内存容量回复结果*/
            if (((StorageSpaceResp) packet).storageSpaceResult == 1) {
                showStorageFullDialog();
            }
        } else if (packet.getCtrlType() == PacketFactory.RESPONSE_DOWNLOAD) {
            /**
             * 收到当前下载状态的回复,包括当前下载恢复或者增加下载成功.
             */
            int status = ((DownloadStatusResp) packet).status;
            if (status == 2) {

            } else if (status == 0) {

            } else if (status == 1) {
                if (playSources != null && playSources.size() > 0) {
                    for (int i = 0; i < playSources.size(); i++) {
                    }
                }
            }
        } else if (packet.getCtrlType() == PacketFactory.RESPONSE_INSTALL) {
            /**
             * 当前已经安装完成播放源。
             */
            InstallResp installResp = (InstallResp) packet;
            // Status 1 with type 1 marks every play source whose package name equals the installed
            // one; no dialog is refreshed here.
            if (installResp.status == 1 && installResp.type == 1) {
                if (playSources != null && playSources.size() > 0) {
                    for (int i = 0; i < playSources.size(); i++) {
                        if (playSources.get(i).getPackName().equals(installResp.packageName)) {
                            playSources.get(i).setHasInstall(true);
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns the big image of the first source whose appId equals the current appId, or null when
     * there is none or playSources is null.
     */
    private String getAppImgUrl() {
        for (int i = 0; playSources != null && i < playSources.size(); i++) {
            if (playSources.get(i).getAppId() == appId) {
                return playSources.get(i).getImgbig();
            }
        }
        return null;
    }


    /**
     * A new dialog is built on each call; confirming closes it and opens the TV clean-up page by
     * route with a title.
     */
    private void showStorageFullDialog() {
        final ComDialog dialog = new ComDialog.Builder(this)
                .setTitle("电视内存不足")
                .setMessage("立即清理内存释放空间")
                .setNegativeText("取消")
                .setPositiveText("清理内存").build();
        dialog.setButtonListener(new ComDialog.ButtonListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {/*清理内存*/
                dialog.dismiss();
                ARouter.getInstance().build("/module_tv/trash_clean")
                        .withString("extra_title", getString(R.string.text_tv_clean_one_key)).navigation();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    private ComDialog openAppDialog;

    /**
     * With more than one play source the message also suggests switching source; confirming sends
     * a TvUpdateReq to the TV.
     */
    private void showUpgradeDialog() {
        ComDialog dialog;
        if (playListSize > 1) {
            dialog = new ComDialog.Builder(this).setTitle("升级提示").setMessage("9看点电视端版本过低,请升\n级,或切换播放源进行播放").setNegativeText("取消").setPositiveText("升级").build();
        } else {
            dialog = new ComDialog.Builder(this)
                    .setTitle("升级提示")
                    .setMessage("9看点电视端版本过低,请升级")
                    .setNegativeText("取消")
                    .setPositiveText("升级")
                    .build();
        }
        dialog.setButtonListener(new ComDialog.ButtonListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                ConnectionManager.getInstance().sendPacket(new TvUpdateReq());
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Confirming shows a toast and starts the download through DownloadHelper.
     */
    private void showUpgradeHint() {
        ComDialog dialog = new ComDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("请升级到9i看点，更多大片等着你来看")
                .setNegativeText("我再看看")
                .setPositiveText("现在升级")
                .build();
        dialog.setButtonListener(new ComDialog.ButtonListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                ToastUtils.showToast(SportDetailActivity.this, "正火速下载中，请稍后！");
                DownloadHelper.getInstance(SportDetailActivity.this).startDownload();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Returns true only when the running package name equals the given one; then it shows the
     * upgrade hint if the floating-window setting is on, otherwise a toast. For any other package
     * nothing is shown. The caller in WebJsCallback ignores the result.
     */
    private boolean handleYkTip() {
        if ("com.braderio.m9ikandianyk".equals(getPackageName())) {
            if (AppConfig.getInstance().isFloatingWindowEnabled()) {
                showUpgradeHint();
            } else {
                ToastUtils.showToast(this, "该功能即将开放");
            }
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        // A result is set only when movieInfo was parsed and its collection differs from the value
        // the page last reported; the updated movieInfo goes back under EXTRA_MOVIE_INFO with
        // RESULT_CHANGED.
        if (movieInfo != null && !TextUtils.equals(movieInfo.getCollection(), collection)) {
            movieInfo.setCollection(collection);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_MOVIE_INFO, movieInfo);
            setResult(RESULT_CHANGED, intent);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // These lines undo what initPage() registered; the receivers are unregistered only if they
        // were created.
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }

        if (serverStateReceiver != null) {
            unregisterReceiver(serverStateReceiver);
        }
        ConnectionManager.getInstance().removePacketListener(this);
        ConnectEventManager.getInstance().removeObserver(this);
        if (sourcePopup != null) {
            sourcePopup.release();
        }
        super.onDestroy();
    }


    @Override
    public void onStateChanged(TvConnection.ConnectState newState) {
        // Only IDLE is handled: when nothing is playing, the connect popup opens below topView,
        // told whether the phone is on Wi-Fi.
        switch (newState) {
            case IDLE:
                if (!AppGlobals.isPlaying) {
                    sourcePopup.showPopup(topView, 0, 0, NetworkUtils.isWifi(this));
                }
                break;
        }
    }

    @Override
    public void onEvent(final Object event) {
        /*获取当前的连接状态*/
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int data = (Integer) event;
                if (data == 1) {
                    if (webComponent != null) {
                        webComponent.evaluateScript("javascript: regulationResource(" + DeviceSearchManager.connectedDev.getBoxId() + ")");
                    }
                } else if (data == 4) {
                    if (webComponent != null) {
                        webComponent.evaluateScript("javascript: regulationResource(" + DeviceSearchManager.connectedDev.getBoxId() + ")");
                    }
                }
                webComponent.evaluateScript("javascript: regulationResource(" + DeviceSearchManager.connectedDev.getBoxId() + "," + (AppGlobals.isPlaying ? 1 : 0) + ")");
            }
        });
    }


    private void loadIntentUrl(Intent intent) {
        ARouter.getInstance().inject(this);
        mBaseUrl = UrlUtils.addCommonParams(getIntent().getStringExtra("extra_navigate_url"), true);
        if (mBaseUrl == null) {
            finish();
            return;
        }
        /**
         * 除去链接中的认证信息
         */
        String accountInfo = AppUtils.getToken(AppContext.getInstance());
        if (!TextUtils.isEmpty(accountInfo)) {
            if (mBaseUrl.contains(accountInfo)) {
                tokenlessUrl = mBaseUrl.replace(accountInfo, "");
            } else {
                tokenlessUrl = mBaseUrl;
            }
        } else {
            tokenlessUrl = mBaseUrl;

        }
        if (mBaseUrl == null) {
            Log.e(LOG_TAG, "this playUrl is Null !");
        } else {
            Log.i(LOG_TAG, mBaseUrl);
            // The URL is kept globally and a fresh connect popup is made, dismissed into
            // onDismiss.
            AppGlobals.lastTip = mBaseUrl;
            sourcePopup = new TipPopup(this);
            sourcePopup.setOnDismissListener(this);
            // The whole URL must match, so the id is the text after "videoId=" up to the next "&".
            // For example "...?videoId=42&t=1" gives "42", while "...?videoId=42" at the end gives
            // no match and resourceId keeps its earlier value.
            String regex = ".*videoId=(.*?)&.*";
            Pattern compile = Pattern.compile(regex);
            Matcher matcher = compile.matcher(mBaseUrl);
            if (matcher.matches()) {
                resourceId = matcher.group(1);
                Log.i(LOG_TAG, "videoId=" + resourceId);
            }
            if (TextUtils.isEmpty(resourceId)) {
                Log.i(LOG_TAG, "匹配失败");
            }
            // Online, the resource is stored with status 1 when a token exists and 0 otherwise;
            // loadLocalCache reads it back offline to pick mBaseUrl or tokenlessUrl.
            if (NetworkUtils.isNetworkAvailable(this) && !TextUtils.isEmpty(resourceId)) {
                if (!TextUtils.isEmpty(AppUtils.getToken(AppContext.mContext))) {
                    PlaybackPrefs.getInstance(this).saveMovieDetailStatus(resourceId, 1);
                } else {
                    PlaybackPrefs.getInstance(this).saveMovieDetailStatus(resourceId, 0);
                }

            }
        }
    }

    /**
     * Finds the views, puts a loading stub over the page until it finishes, and wires the page
     * callback, the URL interceptor and the JS bridge.
     */
    private void initViews() {
        topView = findView(R.id.view_top_activity_movie_detail);
        loadingContainer = (RelativeLayout) findView(R.id.rl_add_view_stub);
        View stubView = LayoutInflater.from(this).inflate(R.layout.layout_loading, null);
        loadingContainer.addView(stubView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webComponent = (WebComponent) findView(R.id.web_re_play_detail_ac);
        // After each finished page, the stub is removed and the box state is sent to the page.
        // Offline, any cached detail is passed in, and the load time is reported.
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingContainer.removeAllViews();
                webComponent.evaluateScript("javascript: regulationResource(" + DeviceSearchManager.connectedDev.getBoxId() + "," + (AppGlobals.isPlaying ? 1 : 0) + ")");
                if (!NetworkUtils.isNetworkAvailable(SportDetailActivity.this) && cachedDetail != null && !TextUtils.isEmpty(cachedDetail.getmMovieDetailData())) {
                    webComponent.evaluateScript("javascript: getVideoDetailByCache(" + cachedDetail.getmMovieDetailData() + ")");
                }
                reportDuration();
            }
        });
        // URLs are compared by path only, so host and query are ignored. The detail path closes
        // this screen and returns false. The highlights path opens MovieTidbitsActivity with the
        // id and videoId parameters and returns true, so the web view does not load it.
        webComponent.addInterceptor(new UrlInterceptor() {
            @Override
            public boolean shouldOverrideUrl(WebView view, Uri uri) {
                if (TextUtils.equals(uri.getPath(), Uri.parse(WebConstants.videoDetailsUrl).getPath())) {
                    finish();
                } else if (TextUtils.equals(uri.getPath(), Uri.parse(WebConstants.highlightsPlayUrl).getPath())) {
                    String id = uri.getQueryParameter("id");
                    String highlightsVideoId = uri.getQueryParameter("videoId");

                    Intent intent = new Intent(SportDetailActivity.this, MovieTidbitsActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("videoId", highlightsVideoId);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
        // The bridge is added before loadUrl, so calls from the first page already reach
        // WebJsCallback.
        jsBridge = new FilmJsBridge(this, new WebJsCallback());
        webComponent.addPlugin(jsBridge);
        webComponent.loadUrl(mBaseUrl);
    }


    private void reportDuration() {
        // Elapsed milliseconds as text: a start at 1000 and a finish at 3500 report "2500". Each
        // finished page load sends a report.
        String duration = System.currentTimeMillis() - startTime + "";
        new CommonApiProxy(StatisticsRemote.getInstance()).reportBatch(AppUtils.getToken(AppContext.mContext), "影视详情", ClientConfig.deviceId, AppGlobals.playName, duration, mBaseUrl);
    }


    @Override
    public void onDismiss() {
        // Only a dismissal that follows a switchsource request hides the page's search window.
        if (webComponent != null && switchSourcePending) {
            webComponent.evaluateScript("javascript:hideSearchWindow()");
            switchSourcePending = false;
        }
    }

    @Override
    public void onPlay(int appId) {
        this.appId = appId;
        if (webComponent != null) {
            webComponent.evaluateScript("javascript:getResourceId('" + appId + "')");
        }
        queryAppInfoAndPush();
    }

    /**
     * Every source whose appId matches is recorded as recently used and pushed as the selected
     * app; with duplicate ids the last match stays selected. Nothing happens when playSources is
     * null or empty.
     */
    private void queryAppInfoAndPush() {
        if (playSources != null && playSources.size() > 0) {
            for (int i = 0; i < playSources.size(); i++) {
                MoviePlaySourceInfo playSource = playSources.get(i);
                if (playSource.getAppId() == appId) {
                    currentPackage = playSource.getPackName();
                    recordRecentUsed(currentPackage);

                    ConnectController.PushAppInfo appInfo = new ConnectController.PushAppInfo();
                    appInfo.setAppName(playSource.getAppName());
                    appInfo.setCoverUrl(playSource.getCover());
                    appInfo.setLogoUrl(playSource.getImgbig());
                    appInfo.setPackageName(playSource.getPackName());
                    appInfo.setIconRes(0);
                    ConnectController.getInstance().putApp(appInfo);
                    ConnectController.getInstance().setSelectedApp(appInfo);
                }
            }
        }
    }


    @Override
    public void onPlaySourceSelected(int appId) {
        this.appId = appId;
        if (webComponent != null) {
            webComponent.evaluateScript("javascript:getResourceId('" + appId + "')");
        }
        queryAppInfoAndPush();
    }

    @Override
    public void onAction(int action, String netUrl) {

    }

    @Override
    public void onAppIdSelected(int appId) {
        this.appId = appId;
        if (webComponent != null) {
            webComponent.evaluateScript("javascript:getResourceIdTwo('" + this.appId + "')");
        }
    }


    /**
     * Saves the package only if ConnectController already knows an app for it, then broadcasts
     * ACTION_RECENT_USED 500 ms later. Empty or null names are ignored.
     */
    private void recordRecentUsed(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            ConnectController.PushAppInfo appInfo = ConnectController.getInstance().getApp(packageName);
            if (appInfo != null) {
                AppDbManager.getInstance(AppContext.mContext).saveRecentUsed(new RecentUsedInfo(packageName, appInfo.getImageUrl()));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction(ACTION_RECENT_USED);
                        sendBroadcast(intent);
                    }
                }, 500);

            }
        }
    }

    /**
     * Reacts to the server state broadcast, defaulting to 1 when the extra is missing. State 1
     * shows a toast and state 2 shows the help dialog, both only after the page asked for loading;
     * states 2 and 3 also set the global screen orientation.
     */
    private class ServerStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int currentState = intent.getIntExtra("extra_server_state", 1);
            if (currentState == 1) {
                if (loadingRequested) {
                    ToastUtils.showToast(SportDetailActivity.this, getString(R.string.open_tv_server_and_play));
                }
            } else if (currentState == 2) {
                if (loadingRequested) {
                    showHelpDialog();
                    AppGlobals.screenOrientation = 2;
                }
            } else if (currentState == 3) {
                AppGlobals.screenOrientation = 3;
            }
        }
    }


    /**
     * Handles page calls by action name. UI work is posted through runOnUiThread or mHandler, and
     * every call returns null. Unknown actions are ignored.
     */
    private class WebJsCallback implements JsCallback {
        @Override
        public Object dispatch(String action, final String data) {
            Log.d(LOG_TAG, action);
            if (TextUtils.equals("ykTip", action)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleYkTip();
                    }
                });
            } else if (action.equals("videoInfo")) {
                // parseMovieInfo runs directly in the dispatch call, not posted to another thread.
                parseMovieInfo(data);
            } else if ("navGoBack".equals(action)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            } else if (action.equals("collectResult")) {

            } else if ("showLoadProgress".equals(action)) {
                // setLoading posts its own delayed work; the flag is raised so the server-state
                // receiver may show messages.
                setLoading(true);
                loadingRequested = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!AppGlobals.isMuted) {
                            ToastUtils.showToast(SportDetailActivity.this, "正在启动点播服务…");
                        }
                    }
                });
            } else if ("share".equals(action)) {
                share();
            } else if ("collectionResult".equals(action)) {
                collection = data;
            } else if ("hideCtrl".equals(action) || "showCtrl".equals(action)) {

            } else if ("appPlay".equals(action)) {
                // The connected box id is handed to the bridge when the page starts app playback.
                jsBridge.setBoxId(DeviceSearchManager.connectedDev.getBoxId());
            } else if ("hideLoadProgress".equals(action)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoading(false);
                    }
                });
            } else if ("playListReqSize".equals(action)) {
                // Integer.parseInt throws NumberFormatException for non-numeric data.
                playListSize = Integer.parseInt(data);

            } else if ("postImgName".equals(action)) {
                currentPackage = data;
                recordRecentUsed(currentPackage);

            } else if ("switchsource".equals(action)) {
                // The connect popup is shown only when no box is connected; otherwise the request
                // is ignored.
                if (!DeviceSearchManager.hasConnectedBox()) {
                    switchSourcePending = true;
                    sourcePopup.showPopup(topView, 0, 0, NetworkUtils.isWifi(SportDetailActivity.this));
                }

            } else if ("isPushApk".equals(action)) {
                ToastUtils.showToast(AppContext.mContext, "正在启动点播服务...");
            } else if ("tripartiteLogin".equals(action)) {
                final SHARE_MEDIA shareMedia;
                if (PLATFORM_WEIXIN.equals(data)) {
                    shareMedia = SHARE_MEDIA.WEIXIN;
                } else if (PLATFORM_QQ.equals(data)) {
                    shareMedia = SHARE_MEDIA.QQ;
                } else {
                    shareMedia = SHARE_MEDIA.SINA;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doThirdPartyLogin(shareMedia, data);
                    }
                });
            } else if ("postToken".equals(action)) {
                // The token from the page is passed back to its loginSuccess function as a quoted
                // string.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        /*刷新当前的登录状态*/
                        webComponent.evaluateScript("javascript:loginSuccess(" + JSONObject.quote(data) + ")");
                    }
                });
            } else if ("loginSuccess".equals(action)) {

                AppGlobals.lastSource = data;
            } else if ("sendResources".equals(action)) {
                Log.i("xxxx", "sendResources");
                /**
                 * 解析影视的播放源
                 */
                if (!TextUtils.isEmpty(data)) {
                    String decodeInfo = null;
                    try {
                        decodeInfo = URLDecoder.decode(data, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    MoviePlayModel moviePlayModel = JsonUtils.fromJsonOrNull(decodeInfo, MoviePlayModel.class);
                    if (moviePlayModel != null) {
                        List<MoviePlaySourceInfo> result = moviePlayModel.getResult();
                        if (result != null && result.size() > 0) {
                            appId = result.get(0).getAppId();
                            playSources = result;
                            fetchInstalledPlayers();
                        }
                    }
                }

            } else if ("showVideoResources".equals(action)) {
                Log.i("xxxx", action + " ==> " + data);
                /**
                 * android 播放源选择列表
                 */
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (selectLinkDialog == null || selectLinkDialog.getDialog() == null || !selectLinkDialog.getDialog().isShowing()) {
                            if (willPlayDialog == null || willPlayDialog.getDialog() == null || !willPlayDialog.getDialog().isShowing()) {
                                if (chooseLinkDialog == null || chooseLinkDialog.getDialog() == null || !chooseLinkDialog.getDialog().isShowing()) {
                                    if (DeviceSearchManager.hasConnectedBox()) {
                                        selectLinkDialog = new SelectPlayLinkDialog();
                                        selectLinkDialog.setSelectListener(SportDetailActivity.this);
                                        selectLinkDialog.show(AppContext.getInstance().getFragmentManager().getSupportFragmentManager(), "", data, playSources, installedPackNames);
                                    } else {
                                        chooseLinkDialog = new ChoosePlayLinkDialog();
                                        chooseLinkDialog.setOnSourceSelectedListener(SportDetailActivity.this);
                                        chooseLinkDialog.showPlaySources(AppContext.getInstance().getFragmentManager().getSupportFragmentManager(), "", data, playSources, installedPackNames);
                                    }
                                }
                            }
                        }

                    }
                });
            }
            return null;
        }
    }

    /**
     * Work is applied 200 ms later; a show followed by a hide within that time runs in posting
     * order, ending hidden.
     */
    public void setLoading(final boolean loading) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoading(loading);
            }
        }, 200);
    }

    private View loadingView;

    /**
     * The loading view is added on first use and then only toggled between VISIBLE and GONE.
     */
    private void showLoading(boolean show) {
        if (loadingView == null) {
            addLoadingView();
        }
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The view is added to the window content, above the activity layout and centred.
     */
    private void addLoadingView() {
        loadingView = LayoutInflater.from(this).inflate(R.layout.view_loading, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        getWindow().addContentView(loadingView, layoutParams);
    }

    private void share() {
        // Requests within 350 ms of the last accepted one are dropped: taps at 0 and 300 ms give
        // one share, a tap at 400 ms gives another. Only accepted requests move lastShareTime.
        long now = System.currentTimeMillis();
        if (now - lastShareTime < 350) {
            return;
        }
        lastShareTime = now;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.isNetworkAvailable(SportDetailActivity.this)) {
                    ToastUtils.showToast(SportDetailActivity.this, getString(R.string.plese_conn_network));
                } else {
                    // The share dialog exists only after the page sent videoInfo, so before that a
                    // toast says sharing is unavailable.
                    if (shareDialog == null) {
                        ToastUtils.showToast(SportDetailActivity.this, getString(R.string.unable_to_share));
                        return;
                    }
                    shareDialog.show(getSupportFragmentManager(), "");
                }
            }
        });
    }


    private void loadLocalCache() {
        // Reads the cached detail by resourceId. If the web view exists and the id is known, it
        // loads tokenlessUrl for stored status 0 or mBaseUrl for status 1; any other status loads
        // nothing.
        cachedDetail = AppDbManager.getInstance(this).getMovieDetailByIndexId(resourceId);
        if (webComponent != null && !TextUtils.isEmpty(resourceId)) {
            int loginStatus = PlaybackPrefs.getInstance(this).getMovieDetailStatus(resourceId);
            if (loginStatus == 0) {
                webComponent.loadUrl(tokenlessUrl);
            } else if (loginStatus == 1) {
                webComponent.loadUrl(mBaseUrl);
            }
        }
    }


    private void loadRemoteDetail() {
        // Passes resourceId with a null callback, so this activity does not read the result.
        new HomeApiProxy(MovieLocalSource.getInstance(this), VideoRepository.getInstance()).cacheResult(resourceId, null);
    }


    private void showHelpDialog() {
        // Built once and reused. It is shown only when AppContext's current host is an instance of
        // this activity; exceptions from showing are caught and printed.
        if (helpDialog == null) {
            helpDialog = new ComDialog.Builder(this)
                    .setMessage("请打开电视上9i看点后播放视频。\n点击“帮助”查看使用方法。")
                    .setTitle("提示")
                    .setNegativeText("确定").setPositiveText("帮助").build();
            helpDialog.setButtonListener(new ComDialog.ButtonListener() {
                @Override
                public void onNegativeClick() {

                }

                @Override
                public void onPositiveClick() {
                    ARouter.getInstance().build("/lib_connect/conn_help").navigation();
                }
            });

        }
        try {
            if (AppContext.getInstance().getFragmentManager() instanceof SportDetailActivity) {
                helpDialog.show(AppContext.getInstance().getFragmentManager().getSupportFragmentManager(), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void doThirdPartyLogin(SHARE_MEDIA shareMedia, final String data) {
        // Runs OAuth through UMShareAPI. On success, each key/value pair goes into a JSON object,
        // which is Base64-encoded and passed to the page's thirdPlatformLogin with the page's
        // platform code, "Android" and the package name. Errors and cancels are only logged.
        UMShareAPI.get(this).doOauthVerify(this, shareMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.d(LOG_TAG, "数据: " + map.keySet());
                Log.d(LOG_TAG, "第三方登录成功");
                /*解析数据传给登录界面*/

                JSONObject jsonObject = new JSONObject();
                Set<Map.Entry<String, String>> entrySet = map.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    try {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    String info = Base64Utils.encode(jsonObject.toString().getBytes());
                    webComponent.evaluateScript("javascript:thirdPlatformLogin(" + JSONObject.quote(info) + "," + JSONObject.quote(data) + ",'Android'," + JSONObject.quote(AppContext.mContext.getPackageName()) + ")");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 查询已安装的播放器
     */
    private void fetchInstalledPlayers() {
        installedPackNames = new ArrayList<>();

        new TvApiProxy(TvInfoRemoteSource.getInstance())
                .getTvNames(new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((String) result);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        //no-op
                    }

                    public void handleResponse(String json) {
                        if (json != null) {

                            AppFromTvModel appFromTvModel = JsonUtils.fromJsonOrNull(json, AppFromTvModel.class);
                            tvApps = appFromTvModel == null ? null : appFromTvModel.getData();

                            if (tvApps != null && tvApps.size() > 0) {
                                for (int i = 0; i < playSources.size(); i++) {
                                    for (int j = 0; j < tvApps.size(); j++) {
                                        if (playSources.get(i).getPackName().equals(tvApps.get(j).getPackageName())) {
                                            installedPackNames.add(playSources.get(i).getPackName());
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

    }

    /**
     * 获取电视上已安装的应用
     */
    private void fetchTvApps() {

        new TvApiProxy(TvInfoRemoteSource.getInstance())
                .getTvNames(new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((String) result);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        //no-op
                    }

                    public void handleResponse(String json) {
                        if (json != null) {
                            AppFromTvModel appFromTvModel = JsonUtils.fromJsonOrNull(json, AppFromTvModel.class);
                            tvApps = appFromTvModel == null ? null : appFromTvModel.getData();

                        }
                    }
                });
    }

    /**
     * Takes the text after the first "?", or the whole URL when there is none, and returns the
     * first "&" piece that contains the key with "key=" removed, or "". For example
     * "a?x=1&zhuKeTitle=T" gives "T". Matching uses contains, so a longer name holding the key
     * also matches.
     */
    private String getUrlParam(String url, String keyWord) {
        String str = url.substring(url.indexOf("?") + 1);
        String[] split = str.split("&");
        String param = "";
        for (String s : split) {
            if (s.contains(keyWord)) {
                param = s.replace(keyWord + "=", "");
                break;
            }
        }
        return param;
    }

}

/*
 * Shows a movie's detail page in a WebView and links it to a connected TV box. parseIntent turns
 * the navigate URL into a base URL, a token-stripped URL and a videoId. initViews loads the page,
 * and the page calls back through FilmJsBridge actions routed by JsBridgeCallback, which fill in
 * movie info, play sources and collection state. Packets from the TV connection drive the
 * play-result, install, upgrade and storage dialogs. Connection events and broadcasts send box
 * state back into the page as evaluated JavaScript, and the listeners and receivers registered in
 * startLoading are removed in onDestroy.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.framework.ui.bridge.ScrollWebView;
import com.braderio.framework.ui.bridge.UrlInterceptor;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.DownloadHelper;
import com.braderio.m9ikandian.base.PlaybackPrefs;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.util.ChannelUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.SimpleWebActivity;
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
import com.braderio.m9ikandian.base.manager.window.floating.FloatWindowManager;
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
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.requst.TvUpdateReq;
import com.braderio.m9ikandian.model.connect.packet.response.DownloadStatusResp;
import com.braderio.m9ikandian.model.connect.packet.response.InstallResp;
import com.braderio.m9ikandian.model.connect.packet.response.PlayResultResp;
import com.braderio.m9ikandian.model.connect.packet.response.SelPlayResp;
import com.braderio.m9ikandian.model.connect.packet.response.StorageSpaceResp;
import com.braderio.m9ikandian.model.connect.packet.response.TvNeedUpdateResp;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.module.film.component.dialog.ChoosePlayLinkDialog;
import com.braderio.m9ikandian.module.film.component.dialog.InstallPlayDialog;
import com.braderio.m9ikandian.module.film.component.dialog.SelectPlayLinkDialog;
import com.braderio.m9ikandian.module.film.component.dialog.WillPlayDialog;
import com.braderio.m9ikandian.module.film.component.dialog.WillPlayListDialog;
import com.braderio.m9ikandian.module.film.component.login.LoginSuccessReceiver;
import com.braderio.m9ikandian.module.film.web.jsbridge.FilmJsBridge;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.ScreenUtils;
import com.braderio.m9ikandian.util.TextCodec;
import com.braderio.m9ikandian.util.net.Base64Utils;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/module_film/movie_detail")
public class MovieDetailActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, ConnectStateListener, PacketListener, com.braderio.m9ikandian.model.connect.event.ConnectStateListener, ChoosePlayLinkDialog.OnPlaySourceSelectedListener, SelectPlayLinkDialog.PlaySourceSelectListener, WillPlayListDialog.PlayActionListener {
    private final String LOG_TAG = "MovieDetailActivity";
    /**
     * Page URL with the login token text removed, set in parseIntent; loadFromCache loads it when
     * the status saved for the videoId is 0 (not logged in).
     */
    @Autowired(name = "noTokenUrl")
    public String noTokenUrl = null;
    /**
     * Overwritten in parseIntent with the extra plus common parameters; when that result is null
     * the activity finishes before any view is built.
     */
    @Autowired(name = "extra_navigate_url")
    public String mBaseUrl;
    /**
     * Extra key under which finish returns the updated MovieInfo, paired with result code
     * resultMovieInfoChanged (2).
     */
    public static final String extraMovieInfo = "extar_movie_info";
    public static final int resultMovieInfoChanged = 2;
    /**
     * Action of the broadcast sent 500 ms after a player package is stored in the recent-used
     * table by saveRecentUsed.
     */
    public static final String recentUsedAction = "com.broadcast.recent.used";
    private WebComponent webComponent;
    private FilmJsBridge jsBridge;
    private RelativeLayout loadingStubContainer;
    /**
     * Collection state last reported by the page, first from videoInfo and then from
     * "collectionResult"; finish compares it with movieInfo to decide whether to return a result.
     */
    private String collectionState = "";
    private ImageView collectButton;
    private TextView titleText;
    private RelativeLayout titleBar2;
    /**
     * Scroll distance in pixels over which the title bar fades from transparent to opaque; the
     * page can replace it through slideHeight in videoInfo.
     */
    private int scrollThreshold = 400;
    private String resourceId;
    /**
     * Handler created when the activity is constructed, used to run bridge and connection
     * callbacks as posted tasks and to delay the play-result list and loading overlay.
     */
    private Handler mHandler = new Handler();
    private ShareSelectDialog shareDialog;
    private View anchorView;
    /**
     * Play sources sent by the page through the "sendResources" action; null until that action
     * arrives, and the loops that read it check for null first.
     */
    private List<MoviePlaySourceInfo> playSources;
    private final String loginSuccessAction = "action_login_success";
    private LoginSuccessReceiver loginReceiver;
    /**
     * True while the source popup was opened by "switchsource"; onDismiss then tells the page to
     * hide its search window and clears the flag.
     */
    private boolean searchPending = false;
    /**
     * Device search popup, created in parseIntent and shown from onStateChanged and the
     * "switchsource" action.
     */
    private TipPopup sourcePopup;
    private WillPlayDialog willPlayDialog;
    private WillPlayListDialog willPlayListDialog;
    private SelectPlayLinkDialog selectLinkDialog;
    /**
     * Package of the player currently selected or last reported by the box; onPacket compares an
     * incoming play result with it to decide whether the page must switch sources first.
     */
    private String currentPackageName;
    /**
     * Packages from playSources that the TV reports as installed; rebuilt by loadInstalledPackages
     * and passed to the source dialogs.
     */
    private List<String> installedPackages;
    /**
     * Number of play sources reported by the page ("playListReqSize"); a value above 1 makes the
     * upgrade dialog suggest switching source.
     */
    private int playListSize;
    /**
     * Value the page uses for "collected"; updateCollectResult also handles "11", "0" and "00".
     */
    private final String codeOne = "1";
    private final String codeTwo = "2";
    /**
     * TV app-store prompt, built on first need and reused for later SelPlayResp packets.
     */
    private ComDialog appStoreDialog;
    /**
     * Set once the page asks to show load progress; ServerStateReceiver shows its toast or help
     * dialog only while this is true.
     */
    private boolean waitingForServer;
    /**
     * Time initPage began; reportPageTime subtracts it from the time the page finished loading.
     */
    private long startTime;
    private View loadingView;
    /**
     * Install prompt for a missing TV player; kept while the same app name keeps arriving.
     */
    private InstallPlayDialog installPlayDialog;
    /**
     * True between onStart and onStop; install and app-store prompts from packets are shown only
     * then.
     */
    private boolean started = true;
    @Override
    public int getLayoutResId() {
        return FilmResources.LayoutRes.activity_re_play_detail;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        parseIntent(getIntent());
        if (isFinishing()) {
            return;
        }
        initViews();
        startLoading();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        parseIntent(getIntent());
        startLoading();
    }

    /**
     * Must run after initViews because the login receiver takes the WebView from webComponent; it
     * fetches the TV app list, registers for packets and connection events, then picks cache or
     * network loading.
     */
    private void startLoading() {
        loadInstalledApps();
        ConnectionManager.getInstance().addPacketListener(this);
        ConnectEventManager.getInstance().addObserver(this);

        if (loginReceiver == null) {
            // Created only once per activity so repeated onNewIntent calls do not register a
            // second receiver; onDestroy unregisters it.
            loginReceiver = new LoginSuccessReceiver(this.webComponent.getWebView());
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_login_success");
            filter.addAction(loginSuccessAction);
            registerReceiver(loginReceiver, filter);
        }
        if (serverStateReceiver == null) {
            serverStateReceiver = new ServerStateReceiver();
            IntentFilter screenOrientationFilter = new IntentFilter();
            screenOrientationFilter.addAction("action_server_conn_state");
            registerReceiver(serverStateReceiver, screenOrientationFilter);
        }
        // Offline, loadFromCache reloads the page with a URL chosen by the saved login status;
        // online, loadFromNetwork requests the detail for resourceId.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            loadFromCache();
        } else {
            loadFromNetwork();
        }
    }

    /**
     * The param is Base64 of URL-encoded JSON, decoded in that order: Base64 to bytes, bytes to a
     * String in the default charset, then URL decoding. Any exception leaves decoded null and
     * nothing is updated; view changes are posted with runOnUiThread.
     */
    private void parseVideoInfo(String value) {
        String decoded = null;
        try {
            byte[] decode = Base64Utils.decode(value);
            decoded = new String(decode);
            decoded = TextCodec.urlDecode(decoded);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(decoded)) {
            // Also sets collectionState, so finish later sees no change unless "collectionResult"
            // reports a different value.
            movieInfo = JsonUtils.fromJsonOrNull(decoded, MovieInfo.class);
            collectionState = movieInfo.getCollection();
            AppGlobals.playName = movieInfo.getName();
            // When the page sends slideHeight, it becomes the fade distance; for example "300"
            // makes the title bar fully opaque after 300 px of scrolling.
            if (!TextUtils.isEmpty(movieInfo.getSlideHeight())) {
                scrollThreshold = Integer.parseInt(movieInfo.getSlideHeight());
            }
            if (!TextUtils.isEmpty(movieInfo.getCollection())) {
                if (movieInfo.getCollection().equals(codeOne)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            collectButton.setBackgroundResource(FilmResources.DrawableRes.icon_movie_collection_select);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            collectButton.setBackgroundResource(FilmResources.DrawableRes.icon_movie_collection);
                        }
                    });
                }
            }
            if (!TextUtils.isEmpty(movieInfo.getName())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleText.setText(movieInfo.getName());
                    }
                });
            }
            // The share dialog is built only here, so share() shows an "unable to share" toast
            // until videoInfo has arrived.
            shareDialog = ShareSelectDialog.newInstance(AppGlobals.playName, movieInfo.getInfo(), mBaseUrl, movieInfo.getImgUrl());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        FloatWindowManager.onActivityStart(this);
        AppGlobals.lastPosition = 0;
        ConnectionManager.getInstance().addStatusListener(this);
        started = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Makes this activity the fragment host that showPlayResultList, showHelpDialog,
        // returnToControl and the source dialogs read back from AppContext.
        AppContext.getInstance().setFragmentManager(this);
        // Local playback from the shared JS bridge is enabled only while this activity is resumed;
        // onPause switches it off again.
        CommonJsBridge.localPlayEnabled = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        CommonJsBridge.localPlayEnabled = false;
        floatingWindowHelper.hide();
    }

    @Override
    protected void onStop() {
        super.onStop();

        started = false;
        ConnectionManager.getInstance().removeStatusListener(this);
    }

    /**
     * Shows at most one source dialog at a time: returns without showing anything if the
     * play-result list, the select-link dialog or the choose-link dialog is already visible.
     */
    private void showPlayResultList(PlayResultResp resp) {
        if (willPlayListDialog != null && willPlayListDialog.getDialog() != null
                && willPlayListDialog.getDialog().isShowing()) {
            return;
        }
        if (selectLinkDialog != null && selectLinkDialog.getDialog() != null
                && selectLinkDialog.getDialog().isShowing()) {
            return;
        }
        if (chooseLinkDialog != null && chooseLinkDialog.getDialog() != null
                && chooseLinkDialog.getDialog().isShowing()) {
            return;
        }
        willPlayListDialog = new WillPlayListDialog();
        willPlayListDialog.setActionListener(this);
        // Uses the fragment manager of the activity registered with AppContext in onResume, along
        // with the current playSources and installedPackages.
        willPlayListDialog.show(AppContext.getInstance().getFragmentManager().getSupportFragmentManager(), "", resp, playSources, installedPackages);
    }

    private void dismissWillPlayList() {
        if (willPlayListDialog != null) {
            willPlayListDialog.dismiss();
        }
    }


    @Override
    public void onPacket(BasePacket packet) {
        if (packet.getCtrlType() == PacketFactory.RESPONSE_PLAY) { // Box回传的PlautResultPacket
            final PlayResultResp playResult = (PlayResultResp) packet;
            final String packageName = playResult.getPackageName();
            // When the reported package differs from currentPackageName the page is told to switch
            // sources first and the list waits 1000 ms; for the same package the delay stays 0 and
            // the list is posted at once.
            if (packageName != null) {
                int delay = 0;
                if (!packageName.equals(currentPackageName)) {
                    currentPackageName = packageName;
                    // Backslashes are doubled before quotes are escaped so the backslash added for
                    // a quote is not doubled again; for example a'b becomes a\'b inside the
                    // single-quoted JS literal.
                    String escapedName = packageName.replace("\\", "\\\\").replace("'", "\\'");
                    webComponent.evaluateScript("javascript: changeVideoSources('" + escapedName + "')");
                    delay = 1000;
                }
                // Posted through mHandler, so showPlayResultList runs as a queued task and its
                // dialog checks see the dialogs already shown.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPlayResultList(playResult);
                    }
                }, delay);
            }
        } else if (packet.getCtrlType() == PacketFactory.RESPONSE_PLAY_VIDEO_SELECT) {//服务器未安装播放器弹出
            // The box reports that it lacks the player app; box id 5 or a market channel leads to
            // the TV app-store prompt, any other case to the install dialog.
            SelPlayResp resppp = (SelPlayResp) packet;
            String name = resppp.getAppName();
            final String string = String.format(getString(FilmResources.FilmStringRes.install_player2), name);
            if (started) {
                if (DeviceSearchManager.connectedDev.getBoxId() == 5 || ChannelUtils.isMarketChannel(AppGlobals.versionName, AppGlobals.channelName)) {
                    // Built once; its positive button sends a packet created with type 86 to the
                    // box, and the negative button does nothing.
                    if (appStoreDialog == null) {
                        appStoreDialog = new ComDialog.Builder(this)
                                .setTitle(getString(FilmResources.FilmStringRes.title_play_tip))
                                .setMessage(String.format("该视频来源于<%s>，请在电视上应用圈下载后观看。", name))
                                .setNegativeText(getString(FilmResources.FilmStringRes.common_cancel))
                                .setPositiveText(getString(FilmResources.FilmStringRes.open_skyworth_app_stroe))
                                .setNegativeTextColor(getResources().getColor(FilmResources.Color2.text_color_very_light))
                                .setPositiveTextColor(getResources().getColor(FilmResources.Color2.main))
                                .build();
                        appStoreDialog.setButtonListener(new ComDialog.ButtonListener() {
                            @Override
                            public void onNegativeClick() {
                            }

                            @Override
                            public void onPositiveClick() {
                                ConnectionManager.getInstance().sendPacket(PacketFactory.createPacket(86));
                            }
                        });
                    }
                    // The isAdded check keeps the same dialog fragment from being shown twice when
                    // the box repeats this packet.
                    synchronized (appStoreDialog) {
                        if (!appStoreDialog.isAdded()) {
                            appStoreDialog.show(getSupportFragmentManager(), name);
                        }
                    }
                } else {
                    // A new install dialog is built only when none exists or the app name changed;
                    // a repeat for the same app reuses the existing dialog and image.
                    if (installPlayDialog == null || !installPlayDialog.getName().equals(name)) {
                        installPlayDialog = InstallPlayDialog.newInstance(string, "安装后即可跳转播放。","取消","确定");
                        // getSelectedImageUrl walks playSources, which is set only by the
                        // "sendResources" action; before that the dialog gets no image.
                        installPlayDialog.setImgUrl(getSelectedImageUrl());
                        installPlayDialog.setSelPlayResp(resppp);
                        installPlayDialog.setName(name);
                    }
                    synchronized (installPlayDialog) {
                        if (!installPlayDialog.isAdded()) {
                            installPlayDialog.show(getSupportFragmentManager(), name);
                        }
                    }
                }
            }
        } else if (packet.getCtrlType() == PacketFactory.RESPONSE_TV_UPDATE) {  //检查升级
            TvNeedUpdateResp tvNeedUpdateResp = (TvNeedUpdateResp) packet;
            // The upgrade dialog appears only when the box sets the update flag.
            if (tvNeedUpdateResp.update) {
                showUpgradeDialog();
            }
        } else if (packet.getCtrlType() == PacketFactory.LOGIN_REQ) {
            // A login packet from the box hides the "no connection to server" banner.
            if (noConnectionView != null) {
                noConnectionView.setVisibility(View.GONE);
            }
        } else if (packet.getCtrlType() == PacketFactory.RESPONSE_TV_STOAGE_SPACE) {
            StorageSpaceResp storageSpaceResp = (StorageSpaceResp) packet;
            // Storage result 1 shows the storage-full dialog; other values are ignored.
            if (storageSpaceResp.storageSpaceResult == 1) {
                showStorageFullDialog();
            }
        } else if (packet.getCtrlType() == PacketFactory.RESPONSE_DOWNLOAD) {
            DownloadStatusResp downloadStatusResp = (DownloadStatusResp) packet;
            int state = downloadStatusResp.status;
            if (state == 2) {
            } else if (state == 0) {
            } else if (state == 1) {
                if (playSources != null && playSources.size() > 0) {
                    for (int i=0;i<playSources.size();i++) {
                    }
                }
            }
        } else if (packet.getCtrlType() == PacketFactory.RESPONSE_INSTALL) {
            InstallResp installResp = (InstallResp) packet;
            // A status 1, type 1 install reply marks every play source whose package matches as
            // installed, so dialogs built later from playSources see the new state.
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
     * Returns the large image of the first source whose appId equals selectedAppId, or null if
     * none matches or playSources is not set yet.
     */
    private String getSelectedImageUrl(){
        for (int i=0;playSources != null && i<playSources.size();i++){
            if (playSources.get(i).getAppId() == selectedAppId){
                return playSources.get(i).getImgbig();
            }
        }
        return null;
    }

    /**
     * A new dialog is built on each call; its positive button dismisses it and opens the TV
     * trash-clean route with a title extra.
     */
    private void showStorageFullDialog() {
        final ComDialog dialog = new ComDialog.Builder(this).setTitle("电视内存不足").setMessage("立即清理内存释放空间").setNegativeText("取消").setPositiveText("清理内存").build();
        dialog.setButtonListener(new ComDialog.ButtonListener() {

            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                ARouter.getInstance().build("/module_tv/trash_clean")
                        .withString("extra_title", getString(FilmResources.FilmStringRes.text_tv_clean_one_key)).navigation();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * The message depends on playListSize: with more than one source it also suggests switching
     * source; the positive button sends a TvUpdateReq to the box.
     */
    private void showUpgradeDialog() {
        ComDialog dialog = null;
        if (playListSize > 1) {
            dialog = new ComDialog.Builder(this).setTitle("升级提示").setMessage("示例影视电视端版本过低,请升\n级,或切换播放源进行播放").setNegativeText("取消").setPositiveText("升级").build();
        } else {
            dialog = new ComDialog.Builder(this).setTitle("升级提示").setMessage("示例影视电视端版本过低,请升级").setNegativeText("取消").setPositiveText("升级").build();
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
     * The positive button shows a toast and starts DownloadHelper's download; the negative button
     * only closes the dialog.
     */
    private void showUpgradeTipDialog() {
        ComDialog dialog = new ComDialog.Builder(this).setTitle("温馨提示")
                .setMessage("请升级到示例影视，更多大片等着你来看").setNegativeText("我再看看").setPositiveText("现在升级").build();
        dialog.setButtonListener(new ComDialog.ButtonListener() {

            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                ToastUtils.showToast(MovieDetailActivity.this, "正火速下载中，请稍后！");
                DownloadHelper.getInstance(MovieDetailActivity.this).startDownload();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Returns true only under the "com.braderio.m9ikandianyk" package, where the action is replaced
     * by an upgrade prompt or a toast.
     */
    private boolean handleYkTip() {
        boolean ykMode = false;
        if ("com.braderio.m9ikandianyk".equals(getPackageName())) {
            // With the floating-window flag on, the upgrade prompt is shown; otherwise a "coming
            // soon" toast.
            if (AppConfig.getInstance().isFloatingWindowEnabled()) {
                showUpgradeTipDialog();
            } else {
                com.braderio.m9ikandian.base.ToastUtils.showToast(MovieDetailActivity.this, "该功能即将开放");
            }
            ykMode = true;
        }
        return ykMode;
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    public void finish() {
        // A result is returned only when the page changed the collection state; for example
        // videoInfo reports "0", "collectionResult" then reports "1", so movieInfo becomes "1" and
        // result code 2 carries it back.
        if (movieInfo != null && !TextUtils.equals(movieInfo.getCollection(), collectionState)) {
            movieInfo.setCollection(collectionState);
            Intent intent = new Intent();
            intent.putExtra(extraMovieInfo, movieInfo);
            setResult(resultMovieInfoChanged, intent);
        }
        super.finish();
    }

    /**
     * Navigates to the control screen only when this activity is the registered fragment host,
     * with matching enter and exit animations on both sides.
     */
    private void returnToControl() {
        AppContext applicationContext = AppContext.getInstance();
        if (applicationContext.getFragmentManager() instanceof MovieDetailActivity) {
            ARouter.getInstance().build("/module_control/control").withTransition(
                    FilmResources.AnimRes.push_static_out, FilmResources.AnimRes.rescreen_in
            ).navigation();
            overridePendingTransition(FilmResources.AnimRes.rescreen_in, FilmResources.AnimRes.push_static_out);
        }
    }

    @Override
    protected void onDestroy() {
        if (floatingWindowHelper != null) {
            floatingWindowHelper.detach();
        }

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
    public void onStateChanged(TvConnection.ConnectState state) {
        switch (state) {
            case IDLE:
                if (!AppGlobals.isPlaying) {
                    sourcePopup.showPopup(anchorView, 0, 0, NetworkUtils.isWifi(this));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(final Object event) {
        // The event is an Integer connection state. States 1 and 4 first call regulationResource
        // with the box id alone, then every state calls it with the box id and a playing flag; for
        // example box 3 while playing gives regulationResource(3,1).
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int state = (Integer) event;
                if ((state == 1) || (state == 4)) {
                    if (webComponent != null) {
                        webComponent.evaluateScript("javascript: regulationResource(" + DeviceSearchManager.connectedDev.getBoxId() + ")");
                    }
                }
                webComponent.evaluateScript("javascript: regulationResource("
                        + DeviceSearchManager.connectedDev.getBoxId() + ","
                        + (AppGlobals.isPlaying ? 1 : 0) + ")");
            }
        });
    }

    /**
     * Parsed from the page's videoInfo action; stays null until then, and finish checks for null
     * before using it.
     */
    private MovieInfo movieInfo;
    private RelativeLayout noConnectionView;
    /**
     * Time of the last accepted share tap, starting at 0 so the first tap always passes.
     */
    private long lastShareTime;
    /**
     * Shared FloatWindowManager attached in initViews, hidden in onPause and detached in
     * onDestroy.
     */
    private FloatWindowManager floatingWindowHelper;
    private ComDialog helpDialog;
    private ServerStateReceiver serverStateReceiver;
    /**
     * Cached page detail read by loadFromCache; onPageFinished passes its JSON to the page when
     * the device is offline.
     */
    private MovieDetailDBInfo cachedDetail;

    private void parseIntent(Intent intent) {
        // ARouter inject fills the @Autowired fields first; mBaseUrl is then rebuilt from the
        // current intent's extra with common parameters added.
        ARouter.getInstance().inject(this);
        mBaseUrl = UrlUtils.addCommonParams(getIntent().getStringExtra("extra_navigate_url"), true);

        if (mBaseUrl == null) {
            finish();
            return;
        }
        // Removes every occurrence of the login token from the URL; for example
        // "...videoId=42&token=abc" with token "abc" becomes "...videoId=42&token=". Without a
        // token both URLs are the same.
        String token = AppUtils.getToken(AppContext.getInstance());
        if (!TextUtils.isEmpty(token)) {
            if (mBaseUrl.contains(token)) {
                noTokenUrl = mBaseUrl.replace(token, "");
            } else {
                noTokenUrl = mBaseUrl;
            }
        } else {
            noTokenUrl = mBaseUrl;
        }
        if (mBaseUrl == null) {
            Log.e(LOG_TAG, "this playUrl is Null !");
        } else {
            Log.i(LOG_TAG, mBaseUrl);
            AppGlobals.lastTip = mBaseUrl;
            sourcePopup = new TipPopup(this);
            sourcePopup.setOnDismissListener(this);
            // The match needs an & after the value; "a?videoId=42&b=1" yields 42, while a URL
            // ending in "videoId=42" does not match and resourceId keeps its previous value.
            Matcher matcher = Pattern.compile(".*videoId=(.*?)&.*").matcher(mBaseUrl);
            if (matcher.matches()) {
                resourceId = matcher.group(1);
                Log.i(LOG_TAG, "videoId=" + resourceId);
            }
            if (TextUtils.isEmpty(resourceId)) {
                Log.i(LOG_TAG, "匹配失败");
            }
            // Only when online and with an id: records 1 if a token exists and 0 otherwise, and
            // loadFromCache later uses this value offline to pick which URL to load.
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
     * Binds the views, attaches the floating window, wires the WebView callbacks, interceptor and
     * JS bridge, and loads mBaseUrl; startLoading relies on webComponent being set here.
     */
    private void initViews() {
        WindowManager windowManager = (WindowManager) getWindowManager();

        floatingWindowHelper = FloatWindowManager.getInstance();
        floatingWindowHelper.attach(this, windowManager);

        anchorView = findView(FilmResources.IdRes.view_top_activity_movie_detail);
        noConnectionView = (RelativeLayout) findView(FilmResources.IdRes.rl_no_conn_server_play_detail_ac);
        titleBar2 = (RelativeLayout) findView(FilmResources.IdRes.rl_gradient_title);
        TextView feedbackView = (TextView) findView(FilmResources.IdRes.iv_feedback_movie_detail_ac);
        feedbackView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        feedbackView.setOnClickListener(this);
        titleBar2.setOnClickListener(this);

        View statusbar = findView(FilmResources.IdRes.view_statusbar);
        findView(FilmResources.IdRes.rl_wrap_back).setOnClickListener(this);
        collectButton = (ImageView) findView(FilmResources.IdRes.iv_movie_collect);
        ImageView shareView = (ImageView) findView(FilmResources.IdRes.iv_movie_share);
        titleText = (TextView) findView(FilmResources.IdRes.tv_movie_title_text);

        // Collect and share clicks are wired for every package except one; under that package
        // handleYkTip covers those features instead.
        if (!"com.braderio.m9ikandianyk".equals(getPackageName())) {
            collectButton.setOnClickListener(this);
            shareView.setOnClickListener(this);
        }

        titleBar2.setVisibility(View.VISIBLE);

        // One specific package hides the share button entirely.
        if ("com.cantv.remote.assistant.android".equals(getPackageName())) {
            shareView.setVisibility(View.GONE);
        }

        loadingStubContainer = (RelativeLayout) findView(FilmResources.IdRes.rl_add_view_stub);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View loadingView = layoutInflater.inflate(FilmResources.LayoutRes.layout_loading, null);
        // A loading layout fills the stub container until onPageFinished removes it.
        loadingStubContainer.addView(loadingView,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The status-bar spacer gets the measured status-bar height only on API 19 and above; on
        // older releases it collapses to 0.
        int statusbarHeight = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            statusbarHeight = ScreenUtils.getStatusBarHeight(this);
        }
        statusbar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusbarHeight));
        // URLs containing this marker hide the collect button.
        if (mBaseUrl.contains("pptvsport")) {
            collectButton.setVisibility(View.GONE);
        }

        webComponent = (WebComponent) findView(FilmResources.IdRes.web_re_play_detail_ac);
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                // When the page finishes, the loading view is removed and the page receives the
                // box id and playing flag; offline, the cached detail JSON is passed to
                // getVideoDetailByCache, and the load time is reported.
                loadingStubContainer.removeAllViews();
                webComponent.evaluateScript("javascript: regulationResource("
                        + DeviceSearchManager.connectedDev.getBoxId() + ","
                        + (AppGlobals.isPlaying ? 1 : 0) + ")");
                if (!NetworkUtils.isNetworkAvailable(MovieDetailActivity.this)) {
                    if (cachedDetail != null && !TextUtils.isEmpty(cachedDetail.getmMovieDetailData())) {
                        webComponent.evaluateScript("javascript: getVideoDetailByCache(" + cachedDetail.getmMovieDetailData() + ")");
                    }
                }
                reportPageTime();
            }
        });
        webComponent.addInterceptor(new UrlInterceptor() {
            @Override
            public boolean shouldOverrideUrl(WebView webView, Uri uri) {
                // Only paths are compared, so query parameters are ignored. The details path
                // finishes this activity but returns false; the highlights path opens
                // MovieTidbitsActivity with id and videoId and returns true to consume the URL.
                if (TextUtils.equals(uri.getPath(), Uri.parse(WebConstants.videoDetailsUrl).getPath())) {
                    finish();
                } else if (TextUtils.equals(uri.getPath(), Uri.parse(WebConstants.highlightsPlayUrl).getPath())) {
                    String id = uri.getQueryParameter("id");
                    String videoId = uri.getQueryParameter("videoId");
                    Intent tidbitsIntent = new Intent(MovieDetailActivity.this, MovieTidbitsActivity.class);
                    tidbitsIntent.putExtra("id", id);
                    tidbitsIntent.putExtra("videoId", videoId);
                    startActivity(tidbitsIntent);
                    return true;
                }

                return false;
            }
        });
        ScrollWebView wv = (ScrollWebView) webComponent.getWebView();
        wv.setOnScrollChangedListener(new ScrollWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The offset is capped at scrollThreshold and alpha is offset/threshold*255; with
                // threshold 400 a scroll of 200 gives 127 (half opacity), and any scroll past 400
                // gives 255 and shows the title.
                int offset = t;
                if (t > scrollThreshold) {
                    offset = scrollThreshold;
                    titleText.setVisibility(View.VISIBLE);
                } else {
                    titleText.setVisibility(View.GONE);
                }
                int alpha = (int) (offset / (float) scrollThreshold * 255);
                int color = Color.argb(alpha, 0x30, 0x30, 0x30);
                titleBar2.setBackgroundColor(color);
                // Scrolling more than 10 px in either direction hides the no-connection banner.
                if (Math.abs(t) > 10) {
                    noConnectionView.setVisibility(View.GONE);
                }
            }
        });
        // The bridge plugin is added before loadUrl so the page can call it during its first load.
        jsBridge = new FilmJsBridge(this, new JsBridgeCallback());
        webComponent.addPlugin(jsBridge);
        webComponent.loadUrl(mBaseUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so the share and third-party login flows it started
        // receive their completion.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void reportPageTime() {
        // Elapsed milliseconds since initPage, reported as a string with the token, device id,
        // play name and page URL.
        String pageTime = "" + (System.currentTimeMillis() - startTime);
        CommonApiProxy apiProxy = new CommonApiProxy(StatisticsRemote.getInstance());
        apiProxy.reportBatch(AppUtils.getToken(AppContext.mContext), "影视详情", ClientConfig.deviceId, AppGlobals.playName, pageTime, mBaseUrl);
    }

    @Override
    public void onDismiss() {
        // The page's search window is hidden only if "switchsource" opened the popup; other
        // dismissals leave the page alone.
        if (webComponent != null && searchPending) {
            webComponent.evaluateScript("javascript:hideSearchWindow()");
            searchPending = false;
        }
    }

    /**
     * App id of the chosen play source; "sendResources" defaults it to the first source, and the
     * dialogs and the page overwrite it later.
     */
    private int selectedAppId;
    @Override
    public void onPlay(int appId) {
        this.selectedAppId = appId;
        if (this.webComponent != null) {
            String value = String.format("javascript:getResourceId('%s')", appId);
            this.webComponent.evaluateScript(value);
        }
        applyPlaySource();
    }

    /**
     * Each source whose appId matches selectedAppId sets currentPackageName, is recorded as
     * recently used, and is registered and selected in ConnectController; if several match, the
     * last one stays selected.
     */
    private void applyPlaySource() {
        if (playSources != null && playSources.size() > 0) {
            ConnectController.PushAppInfo info;
            for (int i = 0; i < playSources.size(); i++) {
                MoviePlaySourceInfo sourceInfo = this.playSources.get(i);
                if (sourceInfo.getAppId() == this.selectedAppId) {
                    currentPackageName = sourceInfo.getPackName();
                    saveRecentUsed(currentPackageName);
                    info = new ConnectController.PushAppInfo();
                    info.setAppName(sourceInfo.getAppName());
                    info.setCoverUrl(sourceInfo.getCover());
                    info.setLogoUrl(sourceInfo.getImgbig());
                    info.setPackageName(sourceInfo.getPackName());
                    info.setIconRes(0);
                    ConnectController.getInstance().putApp(info);
                    ConnectController.getInstance().setSelectedApp(info);
                }
            }
        }
    }

    @Override
    public void onPlaySourceSelected(int appId) {
        this.selectedAppId = appId;
        if (this.webComponent != null) {
            String value = String.format("javascript:getResourceId('%s')", appId);
            this.webComponent.evaluateScript(value);
        }
        applyPlaySource();
    }
    @Override
    public void onAction(int action, String packageName) {
    }

    @Override
    public void onAppIdSelected(int appId) {
        selectedAppId = appId;
        if (webComponent != null) {
            String javascript = "javascript:getResourceIdTwo('" + selectedAppId + "')";
            webComponent.evaluateScript(javascript);
        }
    }

    private void saveRecentUsed(String packageName) {
        // Saves only when ConnectController already knows the package, such as after
        // applyPlaySource registered it; the recent-used broadcast follows 500 ms after the
        // database write.
        if (!TextUtils.isEmpty(packageName)) {
            final ConnectController.PushAppInfo info = ConnectController.getInstance().getApp(packageName);
            if (info != null) {
                AppDbManager.getInstance(AppContext.mContext).saveRecentUsed(new RecentUsedInfo(packageName, info.getImageUrl()));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction(recentUsedAction);
                        sendBroadcast(intent);
                    }
                }, 500);
            }
        }
    }


    public void showLoadingProgress(final boolean visible) {
        // Both show and hide go through the same 200 ms delay, so a hide requested right after a
        // show is still applied after it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setLoadingVisible(visible);
            }
        }, 200);
    }

    private void setLoadingVisible(final boolean visible) {
        // The overlay is created on first use and then only toggled between VISIBLE and GONE.
        if (loadingView == null) {
            createLoadingView();
        }
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void createLoadingView() {
        LayoutInflater inflater = LayoutInflater.from(MovieDetailActivity.this);
        loadingView = inflater.inflate(FilmResources.LayoutRes.view_loading, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added as an extra content view over the window, centred and full size, separate from the
        // initial loading stub.
        getWindow().addContentView(loadingView, params);
    }

    private void share() {
        long currentTime = System.currentTimeMillis();
        // Taps less than 350 ms after the last accepted one are ignored; for example taps at 1000
        // ms and 1200 ms share once, and a tap at 1400 ms is accepted again.
        if (currentTime - lastShareTime >= 350) {
            lastShareTime = currentTime;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Without a network a toast asks the user to connect, and without a share
                    // dialog (no videoInfo yet) an "unable to share" toast is shown instead.
                    if (!NetworkUtils.isNetworkAvailable(MovieDetailActivity.this)) {
                        ToastUtils.showToast(MovieDetailActivity.this, getString(FilmResources.FilmStringRes.plese_conn_network));
                    } else {
                        if (shareDialog == null) {
                            ToastUtils.showToast(MovieDetailActivity.this, getString(FilmResources.FilmStringRes.unable_to_share));
                        } else {
                            shareDialog.show(getSupportFragmentManager(), "");
                        }
                    }
                }
            });
        }
    }

    private void updateCollectResult(final String value) {
        // Maps the page's codes: "1" collected, "11" collect failed, "0" uncollected, "00"
        // uncollect failed; the icon always shows the resulting state, and other values are
        // ignored.
        if (!TextUtils.isEmpty(value)) {
            if (value.equals(codeOne)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        collectButton.setBackgroundResource(FilmResources.DrawableRes.icon_movie_collection_select);
                        ToastUtils.showToast(MovieDetailActivity.this, "收藏成功");
                    }
                });
            } else if (value.equals("11")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        collectButton.setBackgroundResource(FilmResources.DrawableRes.icon_movie_collection);
                        ToastUtils.showToast(MovieDetailActivity.this, "收藏失败");
                    }
                });
            } else if (value.equals("0")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        collectButton.setBackgroundResource(FilmResources.DrawableRes.icon_movie_collection);
                        ToastUtils.showToast(MovieDetailActivity.this, "取消收藏成功");
                    }
                });
            } else if (value.equals("00")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        collectButton.setBackgroundResource(FilmResources.DrawableRes.icon_movie_collection_select);
                        ToastUtils.showToast(MovieDetailActivity.this, "取消收藏失败");
                    }
                });
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FilmResources.IdRes.rl_wrap_back) {
            finish();
        } else if (id == FilmResources.IdRes.rl_gradient_title) {
            scrollToTop();
        } else if (id == FilmResources.IdRes.iv_movie_collect) {
            if (webComponent != null) {
                // The collect button only asks the page to toggle; the page answers through
                // "collectResult", which updates the icon.
                webComponent.evaluateScript("javascript:changeCollectByNative()");
            }
        } else if (id == FilmResources.IdRes.iv_movie_share) {
            share();
        } else if (id == FilmResources.IdRes.rl_no_conn_server_play_detail_ac) {
            // The connection-help target depends on the package: one package opens a partner help
            // page in SimpleWebActivity, all others use the shared help route.
            if ("com.cantv.remote.assistant.android".equals(getPackageName())) {
                Intent intent = new Intent(this, SimpleWebActivity.class);
                intent.putExtra("extra_navigate_url", ApiUrls.partnerHelpPageUrl);
                intent.putExtra("extra_title", "样例电视连接帮助");
                startActivity(intent);
            } else {
                ARouter.getInstance().build("/lib_connect/conn_help").navigation();
            }
        } else if (id == FilmResources.IdRes.iv_feedback_movie_detail_ac) {
            // Feedback is handled entirely by the page's showFeedback script.
            webComponent.evaluateScript("javascript: showFeedback()");
        }
    }

    private void loadFromCache() {
        // Status 0 loads noTokenUrl and 1 loads mBaseUrl, as saved by parseIntent; with no id or
        // any other status the page loaded in initViews stays.
        cachedDetail = AppDbManager.getInstance(this).getMovieDetailByIndexId(resourceId);
        if (webComponent != null && !TextUtils.isEmpty(resourceId)) {
            int state = PlaybackPrefs.getInstance(this).getMovieDetailStatus(resourceId);
            if (state == 0) {
                webComponent.loadUrl(noTokenUrl);
            } else if (state == 1) {
                webComponent.loadUrl(mBaseUrl);
            }
        }
    }

    private void loadFromNetwork() {
        // Runs only when online; the detail for resourceId is requested through HomeApiProxy with
        // a null second argument, and nothing here reacts to the outcome.
        HomeApiProxy apiProxy = new HomeApiProxy(MovieLocalSource.getInstance(this), VideoRepository.getInstance());
        apiProxy.cacheResult(resourceId, null);
    }

    public void scrollToTop() {
        if (webComponent.getWebView() != null) {
            int from = webComponent.getWebView().getScrollY();
            int to = 0;
            // Animates the WebView's scrollY property from its current offset back to 0 over 200
            // ms.
            ObjectAnimator animator = ObjectAnimator.ofInt(webComponent.getWebView(), "scrollY", new int[]{from, to});
            animator.setDuration(200).start();
        }
    }

    private void showHelpDialog() {
        // Built once and reused; its positive button opens the connection-help route.
        if (helpDialog == null) {
            helpDialog = new ComDialog.Builder(this).
                    setMessage("请打开电视上示例影视后播放视频。\n点击“帮助”查看使用方法。")
                    .setTitle("提示")
                    .setNegativeText("确定")
                    .setPositiveText("帮助")
                    .build();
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
            AppContext applicationContext = AppContext.getInstance();
            // Shown only while this activity is the registered fragment host; an exception from
            // show is caught and printed rather than ending the receiver callback.
            if (applicationContext.getFragmentManager() instanceof MovieDetailActivity) {
                helpDialog.show(AppContext.getInstance().getFragmentManager().getSupportFragmentManager(), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loginThirdParty(SHARE_MEDIA share_media, final String type) {
        // On success the returned map is copied into a JSONObject, Base64-encoded, and passed to
        // the page's thirdPlatformLogin with the type, the platform "Android" and the package
        // name.
        UMShareAPI.get(MovieDetailActivity.this).doOauthVerify(MovieDetailActivity.this, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.d(LOG_TAG, "数据: " + map.keySet());
                Log.d(LOG_TAG, "第三方登录成功");
                JSONObject userInfo = new JSONObject();
                for (Map.Entry<String, String> entey : map.entrySet()) {
                    try {
                        userInfo.put(entey.getKey(), entey.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    String base = Base64Utils.encode(userInfo.toString().getBytes());
                    webComponent.evaluateScript("javascript:thirdPlatformLogin('" + base + "','" + escapeJsString(type) + "','Android','" + AppContext.mContext.getPackageName() + "')");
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

    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Receives "action_server_conn_state"; a missing extra counts as state 1. States 1 and 2 act
     * only while waitingForServer is set, while state 3 always sets the screen orientation global.
     */
    private class ServerStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 1、2、3 为电视端点播服务的状态
            int state = intent.getIntExtra("extra_server_state", 1);
            if (state == 1) {
                if (waitingForServer) {
                    ToastUtils.showToast(MovieDetailActivity.this, getString(FilmResources.FilmStringRes.open_tv_server_and_play));
                }
            } else if (state == 2) {
                if (waitingForServer) {
                    showHelpDialog();
                    AppGlobals.screenOrientation = 2;
                }
            } else if (state == 3) {
                AppGlobals.screenOrientation = 3;
            }
        }
    }

    /**
     * FilmJsBridge calls dispatch with an action name and its param; it always returns null, and
     * UI work is posted with runOnUiThread or mHandler.
     */
    private class JsBridgeCallback implements JsCallback {
        @Override
        public Object dispatch(String action, final String param) {
            Log.d("devuser", action);
            if (TextUtils.equals("ykTip", action)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleYkTip();
                    }
                });
            } else if (action.equals("videoInfo")) {
                parseVideoInfo(param);
            } else if ("navGoBack".equals(action)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            } else if (action.equals("collectResult")) {
                updateCollectResult(param);
            } else if ("showLoadProgress".equals(action)) {
                showLoadingProgress(true);
                // Besides showing the overlay, this sets waitingForServer, which makes later
                // server-state broadcasts show their toast or help dialog; the toast is skipped
                // while muted.
                waitingForServer = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!AppGlobals.isMuted) {
                            ToastUtils.showToast(MovieDetailActivity.this, "正在启动点播服务…");
                        }
                    }
                });
            } else if ("share".equals(action)) {
                share();
            } else if ("collectionResult".equals(action)) {
                // Replaces the state that finish compares against movieInfo's original collection
                // value.
                collectionState = param;
            } else if ("hideCtrl".equals(action) || "showCtrl".equals(action)) {
            } else if ("appPlay".equals(action)) {
                // Passes the connected box id to the bridge before the page starts playback.
                jsBridge.setBoxId(DeviceSearchManager.connectedDev.getBoxId());
            } else if ("hideLoadProgress".equals(action)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingProgress(false);
                    }
                });
            } else if ("playListReqSize".equals(action)) {
                playListSize = Integer.parseInt(param);
            } else if ("postImgName".equals(action)) {
                // The page names the player package directly; it is stored and recorded as
                // recently used if ConnectController knows it.
                currentPackageName = param;
                saveRecentUsed(currentPackageName);
            } else if ("switchsource".equals(action)) {
                // Opens the device search popup only when no box is connected, and marks
                // searchPending so dismissing the popup closes the page's search window.
                if (!DeviceSearchManager.hasConnectedBox()) {
                    searchPending = true;
                    sourcePopup.showPopup(anchorView, 0, 0, NetworkUtils.isWifi(MovieDetailActivity.this));
                }
            } else if ("isPushApk".equals(action)) {
                ToastUtils.showToast(AppContext.mContext, "正在启动点播服务...");
            } else if ("tripartiteLogin".equals(action)) {
                final SHARE_MEDIA media;
                // "1" selects WEIXIN, "2" selects QQ, and any other value, including null, selects
                // SINA; the raw param is passed on as the login type.
                if ("1".equals(param)) {
                    media = SHARE_MEDIA.WEIXIN;
                } else if ("2".equals(param)) {
                    media = SHARE_MEDIA.QQ;
                } else {
                    media = SHARE_MEDIA.SINA;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginThirdParty(media, param);
                    }
                });
            } else if ("postToken".equals(action)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the token back to the page's loginSuccess, escaped so any
                        // character fits inside the single-quoted literal.
                        webComponent.loadUrl("javascript:loginSuccess('" + escapeJsString(param) + "')");
                    }
                });
            } else if ("loginSuccess".equals(action)) {
                AppGlobals.lastSource = param;
            } else if ("showVideoResources".equals(action)) {
                Log.i("xxxx", action + " ==> " + param);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same one-dialog guard as showPlayResultList; if none is showing, a
                        // connected box gets SelectPlayLinkDialog and otherwise
                        // ChoosePlayLinkDialog, both given the raw param, playSources and
                        // installedPackages.
                        if (selectLinkDialog != null && selectLinkDialog.getDialog() != null
                                && selectLinkDialog.getDialog().isShowing()) {
                            return;
                        }
                        if (willPlayListDialog != null && willPlayListDialog.getDialog() != null
                                && willPlayListDialog.getDialog().isShowing()) {
                            return;
                        }
                        if (chooseLinkDialog != null && chooseLinkDialog.getDialog() != null
                                && chooseLinkDialog.getDialog().isShowing()) {
                            return;
                        }
                        if (DeviceSearchManager.hasConnectedBox()) {
                            selectLinkDialog = new SelectPlayLinkDialog();
                            selectLinkDialog.setSelectListener(MovieDetailActivity.this);
                            selectLinkDialog.show(AppContext.getInstance().getFragmentManager().getSupportFragmentManager(), "", param, playSources, installedPackages);
                        } else {
                            chooseLinkDialog = new ChoosePlayLinkDialog();
                            chooseLinkDialog.setOnSourceSelectedListener(MovieDetailActivity.this);
                            chooseLinkDialog.showPlaySources(AppContext.getInstance().getFragmentManager().getSupportFragmentManager(), "", param, playSources, installedPackages);
                        }
                    }
                });
            } else if ("sendResources".equals(action)) {
                Log.i("xxxx", "sendResources");
                // The param is URL-encoded JSON decoded as UTF-8; a non-empty result list replaces
                // playSources, selects its first appId and recomputes installedPackages, while an
                // empty or unparsable payload leaves the previous list.
                if (!TextUtils.isEmpty(param)) {
                    String jsonData = null;
                    try {
                        jsonData = URLDecoder.decode(param, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    MoviePlayModel moviePlayModel = JsonUtils.fromJsonOrNull(jsonData, MoviePlayModel.class);
                    if (moviePlayModel != null) {
                        List<MoviePlaySourceInfo> playList = moviePlayModel.getResult();
                        if (playList != null && playList.size() > 0) {
                            selectedAppId = playList.get(0).getAppId();
                            MovieDetailActivity.this.playSources = playList;
                            loadInstalledPackages();
                        }
                    }
                }
            }
            return null;
        }
    }



    private void loadInstalledPackages() {
        // Replaced with an empty list before the request, so dialogs opened before the reply see
        // no installed packages.
        installedPackages = new ArrayList<>();
        TvApiProxy login = new TvApiProxy(TvInfoRemoteSource.getInstance());
        login.getTvNames(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                parseAppList((String)result);
            }

            /**
             * 1.获取所有应用
             * 2.将应用总和与playSources做对比，获取他们installedPackages
             */
            void parseAppList(String data) {
                if (data != null) {
                    AppFromTvModel appFromTvModel = JsonUtils.fromJsonOrNull(data, AppFromTvModel.class);
                    installedApps = appFromTvModel == null ? null : appFromTvModel.getData();
                    if (installedApps != null && installedApps.size() > 0) {
                        // Every source is compared with every TV app; sources [a, b] and TV apps
                        // [b, c] give [b], and a package listed twice by the TV is added twice.
                        for (int i = 0; i < playSources.size(); i++) {
                            for (int j = 0; j < installedApps.size(); j++) {
                                if (playSources.get(i).getPackName().equals(installedApps.get(j).getPackageName())) {
                                    installedPackages.add(playSources.get(i).getPackName());
                                }
                            }
                        }
                    }
                }
            }

            // A failed request leaves installedPackages as the empty list created above.
            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * The TV's app list, set by whichever of the two requests replied last; null when the reply
     * could not be parsed.
     */
    private List<AppInfoModel> installedApps;
    /**
     * Only stores the TV's app list; matching against play sources happens in
     * loadInstalledPackages once the page sends resources.
     */
    private void loadInstalledApps() {
        TvApiProxy login = new TvApiProxy(TvInfoRemoteSource.getInstance());
        login.getTvNames(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                parseAppList((String)result);
            }

            void parseAppList(String data) {
                if (data != null) {
                    AppFromTvModel appFromTvModel = JsonUtils.fromJsonOrNull(data, AppFromTvModel.class);
                    installedApps = appFromTvModel == null ? null : appFromTvModel.getData();
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * Source dialog used when no box is connected; the guards in showPlayResultList and
     * "showVideoResources" check it too.
     */
    private ChoosePlayLinkDialog chooseLinkDialog;
}

/*
 * Hosts a web search page in a WebComponent and links it with native speech input, TV app install
 * progress, third-party login and whole-net search sources. initPage reads the intent extras,
 * builds the page URL, attaches two JS bridges and a packet listener, then starts fetching the
 * search source list. Each time a page load finishes, the page gets speech text or a recording
 * prompt, the TV's installed app list and a stay-time report. Page calls arrive through dispatch
 * on the two callbacks and are answered by running script back in the page, with dynamic text
 * passed through escapeJsString.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.proxy.WholeNetSearchProxy;
import com.braderio.m9ikandian.base.remote.SearchRepository;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.base.entity.SearchJsInfo;
import com.braderio.m9ikandian.base.entity.WholeNetSearchModel;
import com.braderio.m9ikandian.base.report.ReportSender;
import com.braderio.m9ikandian.base.util.AudioRecordChecker;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.base.web.jsbridge.SearchJsBridge;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.response.DownloadStatusResp;
import com.braderio.m9ikandian.model.connect.packet.response.InstallResp;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.module.film.component.speech.SpeechManager;
import com.braderio.m9ikandian.module.film.web.jsbridge.FilmJsBridge;
import com.braderio.m9ikandian.module.me.activity.BaiduActivity;
import com.braderio.m9ikandian.router.SpeechSearchCallback;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.net.Base64Utils;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/module_film/search")
public class SearchActivity extends BaseActivity implements PacketListener {
    public static final String HIDE_INPUT_EXTRA = "ctr_hide_input";
    public static final String SEARCH_TEXT_EXTRA = "extra_search_text";
    public static final String SEARCH_EXTRA = "extra_search";
    public static final String SPEECH_SEARCH_EXTRA = "speech_search";
    public static final String JUMP_SPEECH_EXTRA = "ctr_jump_speech";

    /**
     * When true, initPage appends isToSearch=1 to the page URL.
     */
    @Autowired(name = SEARCH_EXTRA)
    public boolean isSearch;
    @Autowired(name = SEARCH_TEXT_EXTRA)
    public String searchText;
    @Autowired(name = "extra_navigate_url")
    public String navigateUrl = null;
    @Autowired(name = SPEECH_SEARCH_EXTRA)
    public boolean isSpeechSearch = false;// 语音直接进来
    @Autowired(name = JUMP_SPEECH_EXTRA)
    public boolean isJumpSpeech = false;// 语音跳过录音页面
    /**
     * When true, initPage appends showSpeechView=1 to the page URL.
     */
    @Autowired(name = HIDE_INPUT_EXTRA)
    public boolean isHideInput = false;
    /**
     * Set once in initPage, so every stay-time report measures from screen creation rather than
     * from the previous page load.
     */
    private long startTime;
    private ReportSender statsReporter;
    /**
     * One-second latch for checkRecordPermission: cleared on entry and restored by delayHandler,
     * so repeated triggers within a second run the check at most once.
     */
    private boolean isAudioAllowed = true;

    private InputMethodManager inputMethodManager;
    private WebComponent webComponent;
    private FilmJsBridge filmJsBridge;
    /**
     * Filled asynchronously by loadWholeNetSearch and null until that request succeeds; goAllNet
     * does nothing while the list is null or empty.
     */
    private List<WholeNetSearchModel.ListBean> netSearchList;
    /**
     * Request code for the login screen opened by the toRegister bridge call.
     */
    private final int LOGIN_REQUEST_CODE = 185;
    /**
     * Matched in onRequestPermissionsResult to pick out the microphone request.
     */
    private final int AUDIO_REQUEST_CODE = 1111;
    /**
     * Both handlers bind to the thread that constructs the activity, normally the main thread.
     * mHandler carries UI work posted from bridge calls, and delayHandler resets the permission
     * latch.
     */
    private Handler mHandler = new Handler();
    private Handler delayHandler = new Handler();
    private String TAG = "SearchActivity";
    private String LOG_TAG = "SearchActivity";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_com_web;
    }

    /**
     * Returning null leaves the screen without a native title bar.
     */
    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        startTime = System.currentTimeMillis();
        // Extras are read again here with the same keys and defaults as the injector, so the
        // fields hold the intent values even if injection did not run.
        navigateUrl = getIntent().getStringExtra("extra_navigate_url");
        isSearch = getIntent().getBooleanExtra(SEARCH_EXTRA, false);
        searchText = getIntent().getStringExtra(SEARCH_TEXT_EXTRA);
        isSpeechSearch = getIntent().getBooleanExtra(SPEECH_SEARCH_EXTRA, false);
        isJumpSpeech = getIntent().getBooleanExtra(JUMP_SPEECH_EXTRA, false);
        isHideInput = getIntent().getBooleanExtra(HIDE_INPUT_EXTRA, false);

        // Must be looked up before the callback, the plugins and loadUrl below use it.
        webComponent = (WebComponent) findView(R.id.web_com_web);
        SpeechManager.getInstance(this).loadHotWords();
        statsReporter = new ReportSender();

        // Common params are added first, then every further part is appended with a leading '&'.
        // With isHideInput and isSearch both true, the URL ends in
        // &deviceType=Android&showSpeechView=1&isToSearch=1.
        navigateUrl = UrlUtils.addCommonParams(navigateUrl, true);
        navigateUrl = navigateUrl + "&deviceType=Android";
        if (isHideInput) {
            navigateUrl = navigateUrl + "&showSpeechView=1";
        }
        if (isSearch) {
            navigateUrl = navigateUrl + "&isToSearch=1";
        }

        // Runs on every finished page load, not only the first, so the TV app list and the
        // stay-time report repeat after each navigation inside the WebView.
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // toggleSoftInput flips the keyboard state rather than forcing it hidden.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // For speech entry with isJumpSpeech, the text already in searchText goes straight
                // to speechBack, and an empty text sends nothing. Without isJumpSpeech, recording
                // starts through the permission check.
                if (isSpeechSearch) {
                    if (isJumpSpeech) {
                        if (!TextUtils.isEmpty(searchText)) {
                            webComponent.evaluateScript("javascript: speechBack('" + escapeJsString(searchText) + "')");
                        }
                    } else {
                        checkRecordPermission();
                    }
                }
                loadTvApps();
                reportStayTime();
            }
        });

        // Both bridges are attached before loadUrl so they exist when the page first runs.
        SearchJsBridge bridge = new SearchJsBridge(this, new SearchJsCallback());
        filmJsBridge = new FilmJsBridge(this, new FilmJsCallback());
        webComponent.addPlugin(filmJsBridge);
        webComponent.addPlugin(bridge);
        webComponent.loadUrl(navigateUrl);
        webComponent.requestFocus();
        // Registered here and removed in onDestroy; in between, onPacket may push download and
        // install progress into the page.
        ConnectionManager.getInstance().addPacketListener(this);

        // Runs independently of the page load; goAllNet can only navigate once this request has
        // succeeded.
        loadWholeNetSearch();
    }

    /**
     * 请求全网搜索的接口
     */
    private void loadWholeNetSearch() {
        // The result is cast to WholeNetSearchModel; a null result or an error leaves
        // netSearchList as it was.
        new WholeNetSearchProxy(SearchRepository.getInstance()).getWholeNetSearch(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((WholeNetSearchModel) result);
            }

            @Override
            public void onError(int errorCode, String msg) {
                Log.i(LOG_TAG, "onDataNotAvailable " + errorCode);
            }

            public void handleResult(WholeNetSearchModel result) {
                if (result != null) {
                    Log.i(LOG_TAG, "result ==> " + result.toString());
                    netSearchList = result.getList();
                }
            }
        });
    }

    /**
     * 统计页面停留时间
     */
    private void reportStayTime() {
        // Milliseconds since initPage as a decimal string; a load finishing 2.5 s after creation
        // reports "2500".
        String duration = "" + (System.currentTimeMillis() - startTime);
        // The user token is passed in reportBatch's channel-type position.
        String channelType = AppUtils.getToken(AppContext.mContext);
        String pageName = "搜索页面";
        String lab = "搜索";
        // navigateUrl here already carries the parameters appended in initPage.
        new CommonApiProxy(StatisticsRemote.getInstance()).reportBatch(channelType, pageName,
                ClientConfig.deviceId, lab, duration, navigateUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the login screen, so the page receives
        // whatever token AppUtils holds at that moment.
        webComponent.evaluateScript("javascript:loginSuccess('" + AppUtils.getToken(this) + "')");
    }

    @Override
    public void onPacket(BasePacket basePacket) {
        // Only download and install responses change the page; every other packet type is ignored.
        switch (basePacket.getCtrlType()) {
            case PacketFactory.RESPONSE_DOWNLOAD:// 下载状态
                DownloadStatusResp downloadStatusResp = (DownloadStatusResp) basePacket;
                int downloadStatus = downloadStatusResp.status;
                String packageName = downloadStatusResp.packageName;
                int downloadProgress = downloadStatusResp.progress;
                // Status 1 sends live progress with page state '3', and status 3 sends state '2'.
                // Status 1 with progress 40 for package p runs progressBarChange('40','3','p').
                // Status 2 and any other value change nothing.
                switch (downloadStatus) {
                    case 2:
                        break;
                    case 1:// 下载中
                        Log.d(TAG, "DownloadStatusResp = progress" + downloadProgress
                                + "filedpackageName =  " + packageName
                                + "app name = " + downloadStatusResp.appName);
                        webComponent.loadUrl("javascript:progressBarChange('" + downloadProgress
                                + "','3" + "','" + escapeJsString(packageName) + "')");
                        break;
                    case 3:
                        Log.d(TAG, "DownloadStatusResp = download filedpackageName =  " + packageName
                                + "app name = " + downloadStatusResp.appName);
                        webComponent.loadUrl("javascript:progressBarChange('" + downloadProgress
                                + "','2" + "','" + escapeJsString(packageName) + "')");
                        break;
                }
                break;
            case PacketFactory.RESPONSE_INSTALL:
                // 安装中，安装完成
                InstallResp installResp = (InstallResp) basePacket;
                String installPackageName = installResp.packageName;
                int status = installResp.status;
                // Install status 0 and 1 both send progress 100, with page states '3' and '4'. Any
                // other status reaches the break and sends nothing.
                if (status == 0) {
                    Log.d(TAG, "InstallResp start install  packageName =  " + installPackageName
                            + "app name = " + installResp.appName);
                    webComponent.loadUrl("javascript:progressBarChange('100" + "','3" + "','" + escapeJsString(installPackageName) + "')");
                    return;
                }
                if (status == 1) {
                    Log.d(TAG, "InstallResp  install success packageName =  " + installPackageName
                            + "app name = " + installResp.appName);
                    webComponent.loadUrl("javascript:progressBarChange('100" + "','4" + "','" + escapeJsString(installPackageName) + "')");
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called from onPageFinished and from the speechStrat bridge call. runOnUiThread puts the
     * permission check, toast and settings launch on the main thread whichever thread calls in.
     */
    private void checkRecordPermission() {
        if (isAudioAllowed) {
            // A second call within 1000 ms finds the latch false and returns at once.
            isAudioAllowed = false;
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAudioAllowed = true;
                }
            }, 1000);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 判断对麦克风录制的权限
                    if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(SearchActivity.this, Manifest.permission.RECORD_AUDIO)) {
                        // Below Android M no request is made, so a missing permission there ends
                        // the flow with nothing shown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, AUDIO_REQUEST_CODE);
                        }
                    } else {
                        // When the permission is granted but the microphone is not usable, the
                        // user is sent to this app's system settings page instead of recording.
                        if (AudioRecordChecker.isMicrophoneAvailable()) {
                            startAudio();
                        } else {
                            ToastUtils.showToast(SearchActivity.this, "请先打开录音权限!");
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Storage permission is checked but never requested; when it is missing, only a toast shows
     * and recording does not start.
     */
    private void startAudio() {
        // 判断对SD卡的操作权限
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtils.showToast(this, "请打开sd卡读写权限");
        } else {
            startSpeechRecord();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes are ignored. A denial, or an empty result array from a cancelled
        // request, opens the app settings screen.
        if (requestCode == AUDIO_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startAudio();
            } else {
                ToastUtils.showToast(this, getString(R.string.please_open_audio_permission));
                Intent intent = buildAppSettingsIntent(this);
                startActivity(intent);
            }
        }
    }

    /**
     * 开启录音功能,搜索页面王语音按钮
     */
    private void startSpeechRecord() {
        // init must come before actionRecode on the same singleton. Both callbacks forward
        // non-empty recognized text to the page's speechBack and drop empty text.
        SpeechManager.getInstance(this).init(this, 1);
        SpeechManager.getInstance(this).actionRecode(this, new SpeechSearchCallback() {
            @Override
            public void callback(String text) {
                if (!TextUtils.isEmpty(text)) {
                    webComponent.loadUrl("javascript: speechBack('" + escapeJsString(text) + "')");
                }
            }

            @Override
            public void jumpDetailCallback(String text) {
                if (!TextUtils.isEmpty(text)) {
                    webComponent.loadUrl("javascript: speechBack('" + escapeJsString(text) + "')");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the speech singleton and removing the listener stops ConnectionManager from
        // calling into this destroyed activity and its WebComponent.
        SpeechManager.getInstance(this).release();
        ConnectionManager.getInstance().removePacketListener(this);
    }


    /**
     * The two branches cover every SDK level, since FROYO is one below GINGERBREAD. Newer systems
     * get the app details action with a package URI; older ones get an explicit Settings component
     * with the package name as an extra. FLAG_ACTIVITY_NEW_TASK lets the intent start from any
     * context.
     */
    public Intent buildAppSettingsIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }

        return intent;
    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c == '%') {
                sb.append("\\x25");
            } else if (c == '<') {
                sb.append("\\x3c");
            } else if (c == '>') {
                sb.append("\\x3e");
            } else if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 获取电视端已安装的apk列表
     */
    private void loadTvApps() {
        // The result is a string that the page parses with JSON.parse, and escaping keeps its
        // quotes intact inside that single-quoted argument. An error or a null list sends nothing.
        new TvApiProxy(TvInfoRemoteSource.getInstance()).getTvNames(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                installTvApps((String) result);
            }

            @Override
            public void onError(int errorCode, String msg) {

            }

            public void installTvApps(String list) {
                if (list != null) {
                    Log.d(TAG, "has get tv apps  list");
                    webComponent.loadUrl("javascript:installData(JSON.parse('" + escapeJsString(list) + "'))");
                }
            }
        });
    }

    /**
     * Handles SearchJsBridge calls by method name; unknown names return null.
     */
    private class SearchJsCallback implements JsCallback {
        @Override
        public Object dispatch(String methodName, String param) {
            // hasNetwork answers with the strings "true" or "false". On false, a toast is also
            // posted through mHandler so it shows on that handler's thread.
            if ("hasNetwork".equals(methodName)) {
                if (NetworkUtils.isNetworkAvailable(SearchActivity.this)) {
                    return "true";
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(SearchActivity.this, "网络未连接,请先连接网络");
                        }
                    });
                    return "false";
                }
            } else if ("appPlay".equals(methodName)) {
                // appPlay passes the connected device's box id to filmJsBridge and returns null.
                filmJsBridge.setBoxId(DeviceSearchManager.connectedDev.getBoxId());
            } else if ("speechStrat".equals(methodName)) {
                // speechStrat starts recording through the latched permission check, then reports
                // action "61" with the current network type.
                checkRecordPermission();
                statsReporter.reportAction("61", NetworkUtils.getNetworkType(SearchActivity.this), ClientConfig.deviceId);
                return null;
            } else if ("askedToChange".equals(methodName)) {
                // askedToChange posts the search text this screen was opened with back to the
                // page's changeSearch.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        webComponent.evaluateScript("javascript: changeSearch('" + escapeJsString(searchText) + "')");
                    }
                });
            }
            return null;
        }
    }

    /**
     * Handles FilmJsBridge calls for third-party login, token hand-off, registration, whole-net
     * source navigation and login source tracking.
     */
    private class FilmJsCallback implements JsCallback {
        @Override
        public Object dispatch(String methodName, final String param) {
            if ("tripartiteLogin".equals(methodName)) {
                final SHARE_MEDIA platform;
                // param "1" selects WEIXIN and "2" QQ; every other value, including null, selects
                // SINA. param itself is passed on unchanged as the login type.
                if ("1".equals(param)) { // 微信
                    platform = SHARE_MEDIA.WEIXIN;
                } else if ("2".equals(param)) { // qq
                    platform = SHARE_MEDIA.QQ;
                } else { // 微博
                    platform = SHARE_MEDIA.SINA;
                }
                // thirdPartyLogin is started on the UI thread, and the bridge gets null at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thirdPartyLogin(platform, param);
                    }
                });
                return null;
            } else if ("postToken".equals(methodName)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // postToken echoes the given token to the page's loginSuccess.
                        webComponent.loadUrl("javascript:loginSuccess('" + escapeJsString(param) + "')");
                    }
                });
                return null;
            } else if ("toRegister".equals(methodName)) {
                // toRegister opens the login route with param as its URL and returns Boolean false
                // to the bridge instead of null.
                ARouter.getInstance().build("/module_me/login").withString("extra_navigate_url", param).navigation(SearchActivity.this, LOGIN_REQUEST_CODE);
                return false;
            } else if ("goAllNet".equals(methodName)) {
                Log.i(LOG_TAG, "onMethodCall goAllNet() " + param);
                if (!TextUtils.isEmpty(param)) {
                    // Navigation stops without effect if the JSON does not parse, the list is null
                    // or empty, or the index is at or past the list size.
                    SearchJsInfo searchJsInfo = JsonUtils.fromJsonOrNull(param, SearchJsInfo.class);
                    if (searchJsInfo != null) {
                        int index = searchJsInfo.getIndex();
                        if (netSearchList != null && netSearchList.size() > 0 && index < netSearchList.size()) {
                            WholeNetSearchModel.ListBean listBean = netSearchList.get(index);
                            if (listBean != null) {
                                String url;
                                // With isSource set, the source's search interface gets the name
                                // appended, so prefix P and name N give PN. Otherwise the source's
                                // homepage link is used as is.
                                if (searchJsInfo.isSource()) { // 调用拼搜索接口
                                    url = listBean.getSearchInterface() + searchJsInfo.getName();
                                } else {
                                    url = listBean.getHomepageLink();
                                }
                                Log.d("zhangsan", url);
                                // Matching URLs go to BaiduActivity through the application
                                // context, which needs FLAG_ACTIVITY_NEW_TASK, and the call
                                // returns true. All other URLs open SearchDetailActivity.
                                if (url.contains("pan.baidu.com")) {
                                    // 调用百度跳转页面
                                    Intent intent = new Intent(AppContext.mContext, BaiduActivity.class);
                                    intent.putExtra("extra_navigate_url", url);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    AppContext.mContext.startActivity(intent);
                                    return true;
                                }
                                Intent intent = new Intent(SearchActivity.this, SearchDetailActivity.class);
                                intent.putExtra("extra_name", searchJsInfo.getName());
                                // The cast throws ClassCastException if the list's runtime class
                                // is not Serializable.
                                intent.putExtra("extra_list", (Serializable) netSearchList);
                                intent.putExtra("extra_index", index);
                                intent.putExtra("extra_req_url", url);
                                intent.putExtra("extra_type", searchJsInfo.isSource());
                                startActivity(intent);
                            }
                        }
                    }
                }
            } else if ("loginSuccess".equals(methodName)) {
                // loginSuccess stores param globally in AppGlobals.lastSource and returns null.
                AppGlobals.lastSource = param;
            }
            return null;
        }
    }

    /**
     * 这里处理第三方登录
     *
     * @param platform  登录平台
     * @param loginType 登录类型（微信、qq等）
     */
    private void thirdPartyLogin(SHARE_MEDIA platform, final String loginType) {
        // On OAuth success the returned map is sent to the page; errors and cancellation are only
        // logged.
        UMShareAPI.get(this).doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
                Log.d(LOG_TAG, "数据: " + data.keySet());
                Log.d(LOG_TAG, "第三方登录成功");
                // 拼接成json字符串
                JSONObject json = new JSONObject();
                // An entry that JSONObject rejects is logged and skipped, and the remaining
                // entries are still added.
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    try {
                        json.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // 将Json字符串进行Base64编码
                    final String encoded = Base64Utils.encode(json.toString().getBytes());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webComponent.evaluateScript("javascript:thirdPlatformLogin('" + escapeJsString(encoded) + "','" + escapeJsString(loginType) + "','" + "Android" + "','" + AppContext.mContext.getPackageName() + "')");
                        }
                    }, 1000);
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
}

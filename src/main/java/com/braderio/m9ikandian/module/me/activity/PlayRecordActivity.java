/*
 * Shows the user's play history as a web page inside a pull-to-refresh container with a thin
 * progress bar, and answers the calls the page makes through a JS bridge. initPage creates the web
 * component and registers the bridge before it loads the URL, then wraps the WebView in the spring
 * view and adds the progress bar, because each later step uses objects made by the earlier ones.
 * When offline, onStart reloads the page from the URL that matches the login state, and the page
 * is given cached records when it finishes loading. A login broadcast and third-party sign-in both
 * send their results back to the page by running JavaScript.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.Logger;
import com.braderio.m9ikandian.base.PlaybackPrefs;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.cache.MeLocalSource;
import com.braderio.m9ikandian.base.proxy.UpdateInfoProxy;
import com.braderio.m9ikandian.base.remote.MiscRepository;
import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.entity.PlayRecordDBInfo;
import com.braderio.m9ikandian.base.play.PlayRecordManager;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.base.web.jsbridge.PlayRecordJsBridge;
import com.braderio.m9ikandian.module.me.R;
import com.braderio.m9ikandian.uikit.ProgressController;
import com.braderio.m9ikandian.uikit.springview.SpringHeader;
import com.braderio.m9ikandian.uikit.springview.SpringView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心最近播放
 */
@Route(path = "/module_me/play_record")
public class PlayRecordActivity extends BaseActivity implements JsCallback {
    public static final String LOG_TAG = "PlayRecordActivity";
    public static String ACTION_RESULT_PLAYRECORD = "action_result_playrecord";
    public static String EXTRA_HOME_TAB = "extra_home_tab";

    /**
     * Filled by the generated injector, but initWebView reads the extra again and then adds the
     * default parameters, so the injected value is always replaced.
     */
    @Autowired(name = "extra_navigate_url")
    String navigateUrl = null;
    /**
     * navigateUrl with the login token cut out, loaded when the saved login status is 0; for
     * example, token "tk" and "p?t=tk" give "p?t=".
     */
    String relativeUrl = null;

    private WebComponent webComponent;
    private SpringView springView;
    private RelativeLayout contentLayout;

    private ProgressController progressController;

    private RelativeLayout networkNoAccessLayout;
    /**
     * Set by HiddenLoginReceiver so that the next onStart loads navigateUrl again after a login.
     */
    private boolean pendingReload;

    private HiddenLoginReceiver loginReceiver;
    private String loginSuccessAction = "action_login_success";
    private RelativeLayout loadingLayout;

    /**
     * Index id of the database row that holds the cached play-record data.
     */
    private String cacheKey = "cache_playrecord";

    /**
     * Set only in loadCachedRecord, so onPageFinished passes cached data to the page only after an
     * offline onStart has read it.
     */
    private PlayRecordDBInfo playRecordInfo;

    private final String PLATFORM_WEIXIN = "1";
    private final String PLATFORM_QQ = "2";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_refresh_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Must run first: it creates webComponent and finds contentLayout, which bindJsBridge,
        // initSpringView and initProgressBar all use.
        initWebView();
        bindJsBridge();
        initSpringView();
        initProgressBar();
    }

    private void initWebView() {
        navigateUrl = getIntent().getStringExtra("extra_navigate_url");
        navigateUrl = UrlUtils.addDefaultParams(navigateUrl);
        String loginMac = AppUtils.getToken(AppContext.getAppContext());
        if (!TextUtils.isEmpty(loginMac)) {
            // The token is removed only if it appears in the URL; with no token, or a token the
            // URL does not contain, both URLs are the same.
            if (navigateUrl.contains(loginMac)) {
                relativeUrl = navigateUrl.replace(loginMac, "");
            } else {
                relativeUrl = navigateUrl;
            }
        } else {
            relativeUrl = navigateUrl;
        }

        Log.d("baseUrl", navigateUrl);
        Log.d("baseUrl", relativeUrl);
        pendingReload = false;
        // The login status is saved only when the network is up, so when offline, loadCachedRecord
        // reads whatever status was saved on an earlier online visit.
        if (NetworkUtils.isNetworkAvailable(this)) { // 网络也连接
            if (!TextUtils.isEmpty(AppUtils.getToken(AppContext.getAppContext()))) {
                PlaybackPrefs.getInstance(this).setLoginStatus(1);
            } else {
                PlaybackPrefs.getInstance(this).setLoginStatus(0);
            }
        }

        Logger.d("url is loginPlayRecordActivity = " + navigateUrl);
        // Registered once per activity and unregistered in onDestroy.
        if (loginReceiver == null) {
            loginReceiver = new HiddenLoginReceiver();
            IntentFilter loginFilter = new IntentFilter();
            loginFilter.addAction(loginSuccessAction);
            registerReceiver(loginReceiver, loginFilter);
        }

        contentLayout = (RelativeLayout) findView(R.id.rl_wrapper);
        loadingLayout = (RelativeLayout) findView(R.id.rl_loading);
        webComponent = new WebComponent(this, true);
        webComponent.setWebViewCallback(new WebViewCallback() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The cached data is put into the script as it is, unquoted, so it runs as a
                // JavaScript expression such as a JSON array.
                if (webComponent != null && playRecordInfo != null && !TextUtils.isEmpty(playRecordInfo.getmPlayRecordData())) {
                    webComponent.evaluateScript("javascript: getRecordByCache(" + playRecordInfo.getmPlayRecordData() + ")");
                }
                // The loading overlay is hidden after every finished page load, whether or not
                // cached data was passed.
                loadingLayout.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onPageStarted(WebView view, String url) {
                super.onPageStarted(view, url);
                // Progress is shown only once initSpringView has run, which is also when
                // initProgressBar has made the progress controller.
                if (springView != null) {
                    PlayRecordActivity.this.onPageStarted();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (springView != null) {
                    updateProgress(newProgress);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
        super.onDestroy();
    }

    @Override
    public Object dispatch(final String actionName, final String param) {
        // Bridge actions are matched by name, and every branch returns null. The branches that
        // touch views or finish the activity are posted to the UI thread; the others run on the
        // calling thread.
        if ("deleteRecordResult".equals(actionName)) {// 删除成功，更新本地数据库
            PlayRecordManager.getInstance().refresh(1);
        } else if ("toHomePage".equals(actionName)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sends the tab the page asked for, then closes this screen so whoever
                    // receives ACTION_RESULT_PLAYRECORD can switch to that tab.
                    Intent intent = new Intent(ACTION_RESULT_PLAYRECORD);
                    intent.putExtra(EXTRA_HOME_TAB, param);
                    sendBroadcast(intent);
                    finish();
                }
            });
        } else if ("endPullDownToRefresh".equals(actionName)) {
            // ignored
        } else if ("tripartiteLogin".equals(actionName)) {// 三方登录
            SHARE_MEDIA platform = null;
            // "1" picks WEIXIN and "2" picks QQ; any other value, null included, falls back to
            // SINA.
            if ("1".equals(param)) {// 1微信
                platform = SHARE_MEDIA.WEIXIN;
            } else if ("2".equals(param)) { // 2,qq
                platform = SHARE_MEDIA.QQ;
            } else {
                platform = SHARE_MEDIA.SINA;
            }
            final SHARE_MEDIA finalPlatform = platform;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doThirdPartyLogin(finalPlatform, param);
                }
            });

        } else if ("postToken".equals(actionName)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The token is quoted and escaped by toJsString so it reaches loginSuccess as
                    // one JavaScript string literal.
                    webComponent.loadUrl("javascript:loginSuccess(" + toJsString(param) + ")");
                }
            });
        } else if ("loginSuccess".equals(actionName)) {
            AppGlobals.lastSource = param;
        }
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        networkNoAccessLayout = (RelativeLayout) findViewById(R.id.network_no_access);
        // When offline, the no-network layout is shown only if there is no cached data;
        // loadCachedRecord also starts a page reload as a side effect.
        if (NetworkUtils.isNetworkAvailable(this)) {
            networkNoAccessLayout.setVisibility(View.GONE);
        } else {
            boolean hasCachedData = loadCachedRecord();
            if (!hasCachedData) {
                networkNoAccessLayout.setVisibility(View.VISIBLE);
            }
        }

        RelativeLayout btn = (RelativeLayout) findViewById(R.id.rl_net_press);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry reloads the page if the network is back; if not, it opens the Wi-Fi
                // settings and keeps the no-network layout showing.
                if (NetworkUtils.isNetworkAvailable(PlayRecordActivity.this)) { // 有网络
                    webComponent.reload();
                    networkNoAccessLayout.setVisibility(View.GONE);
                } else {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    networkNoAccessLayout.setVisibility(View.VISIBLE);
                }

            }
        });
        // Runs on each start after a login broadcast, because pendingReload stays true once
        // HiddenLoginReceiver has set it.
        if (pendingReload) {
            if (webComponent != null && navigateUrl != null)
                webComponent.loadUrl(navigateUrl);
        }
    }

    private void bindJsBridge() {
        // Records are requested from the server only when online; the page itself is always
        // loaded.
        if (NetworkUtils.isNetworkAvailable(this)) {
            requestPlayRecords();
        }
        setTitle("播放记录");
        webComponent.addPlugin(new PlayRecordJsBridge(this));
        webComponent.loadUrl(navigateUrl);
    }

    private boolean loadCachedRecord() {
        boolean hasCachedData = false;

        // Reads the cached row by cacheKey, then reloads the page: relativeUrl for status 0,
        // navigateUrl for status 1, and no load for any other status.
        playRecordInfo = AppDbManager.getInstance(this).getPlayRecordByIndexId(cacheKey);
        if (webComponent != null) {
            int loginStatus = PlaybackPrefs.getInstance(this).getLoginStatus();
            if (loginStatus == 0) {
                webComponent.loadUrl(relativeUrl);// 没有登录
            } else if (loginStatus == 1) {
                webComponent.loadUrl(navigateUrl);// 表示登录状态
            }
        }
        // True only if the row exists and its data is not empty.
        hasCachedData = (playRecordInfo == null || TextUtils.isEmpty(playRecordInfo.getmPlayRecordData())) ? false : true;

        return hasCachedData;

    }


    private void initSpringView() {
        // The spring view wraps the WebView itself, so pull-to-refresh gestures go to the web
        // content.
        springView = new SpringView(this, webComponent.getWebView());
        contentLayout.addView(springView);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                if (webComponent != null) {
                    // Asks the page to run its own pull-down refresh. The header is closed on a
                    // fixed 2300 ms timer instead of by the page, which is why the bridge ignores
                    // endPullDownToRefresh.
                    webComponent.evaluateScript("javascript:jiPullRefresh.pullDownByNative()");
                }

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
        springView.setHeader(new SpringHeader(this));
        webComponent.setAttachView(springView);
    }

    private void stopRefresh() {
        if (springView != null) {
            springView.finishRefresh();
        }
    }

    private void requestPlayRecords() {
        UpdateInfoProxy proxy = new UpdateInfoProxy(
                MeLocalSource.getInstance(AppContext.mContext), MiscRepository.getInstance());
        // Passes the device id and the current token, plus the strings "1" and "10" and a null
        // last argument.
        proxy.getLiveSourceUrl(ClientConfig.deviceId,
                com.braderio.m9ikandian.base.AppUtils.getToken(AppContext.getAppContext()), String.valueOf(1), String.valueOf(10), null);
    }


    private void doThirdPartyLogin(SHARE_MEDIA platform, final String param) {
        // The auth SDK needs onActivityResult forwarded to it before it can call this listener.
        UMShareAPI.get(this).doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.d(LOG_TAG, "数据: " + map.keySet());
                Log.d(LOG_TAG, "第三方登录成功");

                JSONObject parsJson = new JSONObject();
                // Each auth result entry becomes a JSON field; a key that fails is logged and
                // skipped, so the other fields are still sent.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    try {
                        parsJson.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The JSON is Base64-encoded and sent to thirdPlatformLogin together with the
                    // quoted param, the platform name "Android" and the package name.
                    String json = com.braderio.m9ikandian.util.net.Base64Utils.encode(parsJson.toString().getBytes());
                    webComponent.evaluateScript("javascript:thirdPlatformLogin('" + json + "'," + toJsString(param) + ",'Android','" + AppContext.mContext.getPackageName() + "')");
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

    private static String toJsString(String value) {
        return JSONObject.quote(value)
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the auth SDK can finish doOauthVerify and call the listener in
        // doThirdPartyLogin.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void initProgressBar() {
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // The maximum of 100 matches WebView progress, which runs from 0 to 100, so updateProgress
        // can pass the value straight through.
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(com.braderio.m9ikandian.uikit.R.drawable.bg_web_view_progress));
        progressController = new ProgressController(progressBar);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 10);
        // Added after the spring view, so it is drawn on top of it at the top of contentLayout, 10
        // pixels high.
        contentLayout.addView(progressBar, layoutParams);
    }

    public void onPageStarted() {
        if (progressController != null) {
            progressController.showProgress();
        }
    }

    public void updateProgress(int progress) {
        if (progressController != null) {
            progressController.setProgress(progress);
        }
    }

    private class HiddenLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Tells the page to complete the login silently, then flags a reload for the next
            // onStart.
            webComponent.evaluateScript("javascript: hiddenLogin()");
            pendingReload = true;
        }

    }
}

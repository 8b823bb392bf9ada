/*
 * Shows a hot article as a web page under a native header with a title and a round author icon.
 * There are two ways in. In native mode the page is built at once from intent extras. Otherwise an
 * article id is cut from the navigation URL, the article data is fetched, and the same page is
 * built from the returned author fields. Either way, bindViews must run before showTitleAndIcon
 * and initWebView, because those two use the views and the share dialog it creates. A JavaScript
 * bridge lets the page ask for another article, sharing, login steps or a short video, and while
 * resumed the activity also watches the TV connection state.
 */
package com.braderio.m9ikandian.module.film.discovery.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.VideoInfoProxy;
import com.braderio.m9ikandian.base.remote.RemoteVideoSource;
import com.braderio.m9ikandian.base.dialog.ShareSelectDialog;
import com.braderio.m9ikandian.base.entity.HotArticleData;
import com.braderio.m9ikandian.base.entity.HotArticleDetailInfo;
import com.braderio.m9ikandian.base.entity.VideoListInfo;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.HotArticleJsBridge;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.model.connect.channel.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.channel.TvConnection;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.module.film.discovery.transform.CircleCrop;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.Base64Utils;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own back button through onClick and gets TV connection changes through
 * onStateChanged, but only between onResume and onPause.
 */
public class HotArticleDetailActivity extends BaseActivity implements View.OnClickListener,
        ConnectStateListener {

    /**
     * Intent extra keys, read only by readIntentExtras and so only in native mode.
     */
    public static final String EXTRA_DETAIL = "detail";
    public static final String EXTRA_IMG_URL = "imgUrl";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    private String articleUrl;
    private ImageView backButton;
    /**
     * Set to the current time just before the first article URL is loaded, and only when the
     * network is available.
     */
    private long loadStartTime;
    private String articleTitle;
    private RelativeLayout topBarLayout;
    private TextView titleView;

    private ImageView headIcon;
    private String imageUrl;
    private String articleDetail;
    private WebComponent webComponent;
    private ShareSelectDialog shareDialog;
    private TipPopup networkTip;
    /**
     * Time in milliseconds of the last share request that was accepted, used to drop rapid repeats
     * from the page.
     */
    private long lastShareTime;

    private final String LOG_TAG = "HotArticleDetail";
    /**
     * Chooses the startup path in initPage and comes from the boolean extra "native", which
     * defaults to false.
     */
    private boolean nativeMode = false;


    public HotArticleDetailActivity() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_hot_article_detail;
    }


    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // When nativeMode is false, no views are bound here; webComponent, titleView and
        // networkTip stay null until the article fetch succeeds.
        nativeMode = getIntent().getBooleanExtra("native", false);

        if (nativeMode) {
            readIntentExtras();
            bindViews();
            showHeader();
            initWebView();
        } else {
            // The navigation URL gets the common parameters before the id is extracted, so the id
            // pattern runs on the parameterised URL.
            articleUrl = UrlUtils.addCommonParams(getIntent().getStringExtra("extra_navigate_url"), true);
            loadArticleById(articleUrl);
        }
    }

    @Override
    protected View createTitleBar() {
        // No extra title bar is made; the layout's own top bar, rl_common_top_bar, is used as the
        // header.
        return null;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        articleUrl = intent.getStringExtra(EXTRA_URL);
        articleTitle = intent.getStringExtra(EXTRA_TITLE);
        imageUrl = intent.getStringExtra(EXTRA_IMG_URL);
        articleDetail = intent.getStringExtra(EXTRA_DETAIL);
        if (!TextUtils.isEmpty(articleUrl)) {
            Log.i(LOG_TAG, articleUrl);
        }
    }

    private void showHeader() {
        showTitleAndIcon(articleTitle, imageUrl);
    }

    /**
     * Decodes the title as UTF-8 URL text before showing it, so "Tom%20Lee" or "Tom+Lee" is shown
     * as "Tom Lee". If decoding throws, the error is only logged and the old text stays. An empty
     * title or image URL leaves that part unchanged. The icon is cropped to a circle by Glide with
     * CircleCrop. titleView and headIcon must already be bound.
     */
    private void showTitleAndIcon(String title, String imgUrl) {
        if (!TextUtils.isEmpty(title)) {
            try {
                titleView.setText(URLDecoder.decode(title, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(this).load(imgUrl).bitmapTransform(new CircleCrop(this)).into(headIcon);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_top_bar_back_button) {
            finish();
        }
    }


    /**
     * Creates the share dialog from the current title, detail, URL and image, so those fields must
     * be set before this runs. An empty detail falls back to the app name.
     */
    private void bindViews() {
        webComponent = (WebComponent) findViewById(R.id.wv_article_detail);
        titleView = (TextView) findViewById(R.id.tv_head_title);
        backButton = (ImageView) findViewById(R.id.iv_top_bar_back_button);
        topBarLayout = (RelativeLayout) findViewById(R.id.rl_common_top_bar);
        headIcon = (ImageView) findViewById(R.id.iv_head_icon);
        if (TextUtils.isEmpty(articleDetail)) {
            articleDetail = getString(R.string.app_name);
        }
        networkTip = new TipPopup(this);
        shareDialog = ShareSelectDialog.newInstance(articleTitle, articleDetail, articleUrl, imageUrl);
        backButton.setOnClickListener(this);
    }

    private void initWebView() {
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d(LOG_TAG, "onProgressChanged() called with: " + "newProgress = [" + newProgress + "]");
                // Calls the page's pageinit function only when loading reports 100 percent.
                if (newProgress == 100) {
                    if (webComponent != null) {
                        webComponent.evaluateScript("javascript:pageinit()");
                    }

                }
            }
        });

        webComponent.addPlugin(new HotArticleJsBridge(HotArticleDetailActivity.this, new JsCallback() {
            @Override
            public Object dispatch(String functionName, String msgCallback) {
                // Loads the requested article in the same web view and swaps the header to that
                // article's author name and icon.
                if ("hotUrl".equals(functionName)) {
                    try {
                        JSONObject jsonObject = new JSONObject(msgCallback);
                        final String hotUrl = jsonObject.optString("hotUrl");
                        final String author = jsonObject.optString("author");
                        final String authorIcon = jsonObject.optString("authorIcon");
                        // An empty hotUrl ends the request without loading anything.
                        if (hotUrl == null || TextUtils.isEmpty(hotUrl)) {
                            return null;
                        }
                        if (authorIcon == null) {
                            return null;
                        }
                        String normalizedUrl = UrlUtils.addCommonParams(hotUrl, true);
                        // Gets the same common, network and autoload parameters as the first
                        // article, so every page sees the current connection type.
                        final String newUrl = appendNetworkParams(normalizedUrl);
                        // View changes go through runOnUiThread because this callback is not
                        // assumed to run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webComponent.loadUrl(newUrl);
                                showTitleAndIcon(author, authorIcon);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("share".equals(functionName)) {
                    // Ignore repeated share requests within 350 ms
                    long currentTime = System.currentTimeMillis();
                    // For example, requests at 1000 ms and 1200 ms: the second is dropped because
                    // 200 is under 350. A third at 1400 ms is accepted, since the stored time is
                    // still 1000. The time is stored before the network check, so a request
                    // refused for lack of network also starts the window.
                    if (currentTime - lastShareTime < 350) {
                        return null;
                    }
                    lastShareTime = currentTime;
                    if (!NetworkUtils.isNetworkAvailable(HotArticleDetailActivity.this)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(HotArticleDetailActivity.this, getString(R.string.plese_conn_network));
                            }
                        });
                        return null;
                    }
                    // shareDialog is created only in bindViews, so it is null if the views were
                    // never bound.
                    if (shareDialog == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(HotArticleDetailActivity.this, getString(R.string.unable_to_share));
                            }
                        });
                        return null;
                    }
                    shareDialog.show(getSupportFragmentManager(), "");
                } else if ("toRegister".equals(functionName)) {
                    // Opens the login route and passes the page's message on as its navigate URL.
                    // This branch returns false to the bridge, while all other branches return
                    // null.
                    ARouter.getInstance().build("/module_me/login").withString("extra_navigate_url", msgCallback).navigation();
                    return false;
                } else if ("tripartiteLogin".equals(functionName)) {
                    final SHARE_MEDIA platform;
                    final String loginType = msgCallback;
                    // Maps the login code to a platform: "1" becomes WEIXIN, "2" becomes QQ, and
                    // any other value, including null, becomes SINA.
                    if ("1".equals(loginType)) {
                        platform = SHARE_MEDIA.WEIXIN;
                    } else if ("2".equals(loginType)) {
                        platform = SHARE_MEDIA.QQ;
                    } else {
                        platform = SHARE_MEDIA.SINA;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doThirdPartyLogin(platform, loginType);
                        }
                    });
                } else if ("postToken".equals(functionName)) {
                    // Passes the token from the page straight back into the page's loginSuccess
                    // function.
                    final String loginToken = msgCallback;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webComponent.loadUrl("javascript:loginSuccess('" + loginToken + "')");
                        }
                    });
                } else if ("loginSuccess".equals(functionName)) {
                    // Stores the page's message in the app-wide AppGlobals.lastSource.
                    AppGlobals.lastSource = msgCallback;
                } else if ("smallfilmUrl".equals(functionName) && !TextUtils.isEmpty(msgCallback)) {
                    VideoListInfo videoListInfo;
                    // On API 18 and below, "%22" in the message is replaced with a double quote
                    // before the JSON is parsed.
                    if (Build.VERSION.SDK_INT <= 18){
                        videoListInfo = JsonUtils.fromJsonOrNull(msgCallback.replace("%22","\""), VideoListInfo.class);
                    }else {
                        videoListInfo = JsonUtils.fromJsonOrNull(msgCallback, VideoListInfo.class);
                    }

                    Bundle bundle = new Bundle();
                    // Whatever fromJsonOrNull returns is stored as "videoInfo", and "native" is
                    // set to true for the next activity.
                    bundle.putSerializable("videoInfo", videoListInfo);
                    bundle.putBoolean("native", true);
                    Intent intent = new Intent(HotArticleDetailActivity.this, ShortVideoDetailActivity.class);
                    intent.putExtras(bundle);
                    HotArticleDetailActivity.this.startActivity(intent);
                }
                // Unknown function names, and a smallfilmUrl call with an empty message, do
                // nothing and return null.
                return null;
            }
        }));
        // With no network the web view loads nothing, and articleUrl keeps only the parameters it
        // already had.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadStartTime = System.currentTimeMillis();

            articleUrl = UrlUtils.addCommonParams(articleUrl, true);
            articleUrl = appendNetworkParams(articleUrl);
            Log.d(LOG_TAG, "baseUrl = " + articleUrl);
            webComponent.loadUrl(articleUrl);
            webComponent.requestFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webComponent != null) {
            // Sends the current token into the page's loginSuccess each time the activity comes to
            // the front, so a login finished on another screen reaches the page. The null check
            // covers the non-native path before the fetch succeeds.
            webComponent.evaluateScript("javascript:loginSuccess('" + AppUtils.getToken(this) + "')");
        }
        // Adding the listener here and removing it in onPause means popups are only shown while
        // the activity is visible.
        ConnectionManager.getInstance().addStatusListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectionManager.getInstance().removeStatusListener(this);
    }

    @NonNull
    private String appendNetworkParams(String baseUrl) {
        String newUrl = baseUrl;
        String autoFlag;
        if (AppUtils.getAutoGif(this)) {
            autoFlag = "&autoLoad=1";
        } else {
            autoFlag = "&autoLoad=0";
        }
        if (NetworkUtils.isWifi(this)) {
            newUrl += "&networkStatus=1" + autoFlag;
        } else {
            newUrl += "&networkStatus=2" + autoFlag;
        }
        return newUrl;
    }

    @Override
    public void onStateChanged(TvConnection.ConnectState state) {
        switch (state) {
            case IDLE:
                // Shows the tip under the top bar only when the connection goes IDLE and no box is
                // connected, passing whether the phone is on Wi-Fi. networkTip is null until
                // bindViews has run.
                if(networkTip != null && !DeviceSearchManager.hasConnectedBox()){
                    networkTip.showPopup(topBarLayout, 0, 0, NetworkUtils.isWifi(this));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup before the activity is torn down so it does not outlive its window.
        if (networkTip != null) {
            networkTip.dismiss();
        }
        super.onDestroy();
    }

    private void loadArticleById(String url) {
        String articleId = null;

        if (!TextUtils.isEmpty(url)) {
            // Extract the article id from the navigation url
            Pattern p = Pattern.compile(".*id=(.*?)&.*");
            Matcher m = p.matcher(url);
            if (m.matches()) {
                articleId = m.group(1);
                Log.i(LOG_TAG, "id =" + articleId);
            }
            if (TextUtils.isEmpty(articleId)) {
                Log.i(LOG_TAG, "match failure");
            }
        }
        new VideoInfoProxy(RemoteVideoSource.getInstance()).getHotArticleData(articleId, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleArticleData((HotArticleData) data);
            }

            // A successful fetch supplies the author name and image for the header, then binds
            // views and starts the web view in the same order as native mode. A null result or a
            // missing dto is treated as a failure.
            public void handleArticleData(HotArticleData data) {
                if (data != null) {
                    HotArticleDetailInfo dto = data.getDto();
                    if (dto != null) {
                        articleTitle = dto.getAuthor();
                        imageUrl = dto.getAuthorImgUrl();
                        bindViews();
                        showTitleAndIcon(articleTitle, imageUrl);
                        initWebView();
                    } else {
                        showLoadFailure();
                    }
                } else {
                    showLoadFailure();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

                // Any error code is handled the same way, with no retry.
                showLoadFailure();
            }
        });
    }

    private void showLoadFailure() {
        // Shows the load-failure toast and closes the activity, so the user never sees an empty
        // page.
        Toast.makeText(this, getString(R.string.short_video_gain_hot_article_fail), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Runs the SDK's OAuth authorisation for the chosen platform and forwards the result to the
     * page's thirdPlatformLogin function, along with the login code, "Android" and the app's
     * package name. It is called through runOnUiThread from the bridge.
     */
    private void doThirdPartyLogin(final SHARE_MEDIA platform, final String loginType) {
        UMShareAPI.get(this).doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                Log.d(LOG_TAG, "数据: " + map.keySet().toString());
                Log.d(LOG_TAG, "第三方登录成功");

                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    try {
                        // A key that cannot be added is only logged; the other entries are still
                        // added.
                        jsonObject.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Base64 keeps the JSON text, whose values may contain quotes, from breaking
                    // the single-quoted JavaScript argument. The bytes use the platform default
                    // charset.
                    String encode = Base64Utils.encode(jsonObject.toString().getBytes());
                    webComponent.evaluateScript("javascript:thirdPlatformLogin('" + encode + "','" + loginType + "','Android','" + AppContext.mContext.getPackageName() + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Errors and cancels are only logged, so the page gets no callback for them.
                Log.d(LOG_TAG, "第三方登录错误");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.d(LOG_TAG, "第三方登录取消");
            }
        });
    }

    /**
     * Login type codes: "1" selects WEIXIN and "2" selects QQ in the tripartiteLogin branch, which
     * compares the same literals.
     */
    private final String loginTypeWeixin = "1";
    private final String loginTypeQq = "2";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The authorisation started in doThirdPartyLogin comes back as an activity result, and the
        // SDK must receive it before it calls the listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

}

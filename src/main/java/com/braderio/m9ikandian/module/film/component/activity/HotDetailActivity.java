/*
 * Hosts a hot-topic web page and shows the topic's name and source image in the header.
 * initIntentData pulls "name" and "sourceImg" out of the launching URL's query with getUrlParam,
 * decodes the name twice and fills the header. initWebView then adds default parameters, attaches
 * a FilmJsBridge and loads the page. DetailJsBridgeHandler answers page calls for third-party
 * login, token echoes, the login route and sharing, and shareInfo carries data from
 * "sendShareMessage" to "share". Login state is pushed into the page through
 * loginModule.judgmentLogin on each resume and when the login route returns.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.dialog.ShareSelectDialog;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.module.film.entity.ShareInfo;
import com.braderio.m9ikandian.module.film.web.jsbridge.FilmJsBridge;
import com.braderio.m9ikandian.util.GlideUtils;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.Base64Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点详情界面
 */

public class HotDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String LOG_TAG = "HotDetailActivity";
    private WebComponent webView;
    private FilmJsBridge jsBridge;

    private TextView titleView;
    private ImageView backButton, headIcon;
    private String name, sourceImageUrl, navigateUrl;
    private ShareInfo shareInfo;
    /**
     * Codes in the "tripartiteLogin" data; any other value falls back to SINA.
     */
    private final String platformWeixinCode = "1";
    private final String platformQqCode = "2";
    /**
     * Passed to the login route and checked again in onActivityResult.
     */
    private final int requestCodeLogin = 185;

    @Override
    public int getLayoutResId() {
        return FilmResources.LayoutRes.activity_hot_detail;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // findViews runs first because initIntentData writes to titleView and headIcon, and
        // initWebView uses webView.
        findViews();
        initIntentData();
        initWebView();
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    private void findViews() {
        webView = (WebComponent) findViewById(FilmResources.IdRes.wv_article_detail);
        titleView = (TextView) findViewById(FilmResources.IdRes.tv_head_title);
        backButton = (ImageView) findViewById(FilmResources.IdRes.iv_top_bar_back_button);
        headIcon = (ImageView) findViewById(FilmResources.IdRes.iv_head_icon);
        backButton.setOnClickListener(this);
    }

    private void initIntentData() {
        // The launching URL must be present, since getUrlParam calls indexOf and substring on it.
        navigateUrl = getIntent().getStringExtra("extra_navigate_url");
        name = getUrlParam(navigateUrl, "name");
        sourceImageUrl = getUrlParam(navigateUrl, "sourceImg");
        try {
            // Each pass turns %XX escapes back into characters: "%2541" becomes "%41" after the
            // first pass and "A" after the second.
            name = URLDecoder.decode(name, "utf-8");

            // 部分热点名称经过了两次编码
            name = URLDecoder.decode(name, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        titleView.setText(name);

        // An absent "sourceImg" passes an empty string as the image address.
        GlideUtils.loadImage(this, sourceImageUrl, headIcon);

    }

    private void initWebView() {
        // The augmented URL is both loaded and later used as the shared link.
        navigateUrl = UrlUtils.addDefaultParams(navigateUrl);
        jsBridge = new FilmJsBridge(this, new DetailJsBridgeHandler());
        webView.addPlugin(jsBridge);
        webView.loadUrl(navigateUrl);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == FilmResources.IdRes.iv_top_bar_back_button) {
            finish();
        }
    }

    /**
     * 解析url中的参数
     */
    public String getUrlParam(String url, String paramName) {
        // The result stays empty when no pair names the parameter.
        String result = "";
        // Everything after the first '?' is split on '&'. With no '?', indexOf gives -1, so the
        // whole URL is split.
        String[] arr = url.substring(url.indexOf("?") + 1).split("&");
        for (String s : arr) {
            // Matching by the "name=" prefix keeps a pair such as "nickname=x" from counting; the
            // first matching pair wins.
            if (s.startsWith(paramName + "=")) {
                // replace strips every "name=" inside the pair, not only the leading one;
                // "name=Foo" gives "Foo".
                result = s.replace(paramName + "=", "");
                break;
            }
        }
        return result;
    }

    /**
     * 第三方登录
     */
    private void doThirdPartyLogin(final SHARE_MEDIA platform, final String platformCode) {
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.doOauthVerify(HotDetailActivity.this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.d(LOG_TAG, "第三方登录 onStart");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.d(LOG_TAG, "数据: " + data.keySet());
                Log.d(LOG_TAG, "第三方登录成功");

                // Each returned key and value goes into one JSON object; a failing entry is
                // skipped and the loop continues.
                final JSONObject object = new JSONObject();
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    try {
                        object.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Base64 text is placed inside a single-quoted JavaScript argument. The call
                    // is posted 1000 ms later on the looper of the thread running onComplete.
                    final String encoded = Base64Utils.encode(object.toString().getBytes());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateScript("javascript:thirdPlatformLogin('" + encoded + "','" + platformCode + "','Android','" + AppContext.mContext.getPackageName() + "')");
                        }
                    }, 1000);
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

    @Override
    protected void onResume() {
        if (webView != null) {
            // A null token becomes the text "null" through String.valueOf; JSONObject.quote
            // escapes it into a JavaScript string literal.
            webView.evaluateScript("javascript:loginModule.judgmentLogin(" + JSONObject.quote(String.valueOf(AppUtils.getToken(this))) + ")");
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // UMShareAPI receives every result first; only requestCodeLogin triggers the login-state
        // refresh.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCodeLogin) {
            Log.d(LOG_TAG, "onActivityResult");
            webView.evaluateScript("javascript:loginModule.judgmentLogin(" + JSONObject.quote(String.valueOf(AppUtils.getToken(this))) + ")");
        }
    }

    /**
     * Dispatches the page's bridge calls by name. It always returns null, and unmatched names are
     * ignored.
     */
    private class DetailJsBridgeHandler implements JsCallback {

        @Override
        public Object dispatch(String method, final String data) {
            if ("tripartiteLogin".equals(method)) {
                final SHARE_MEDIA platform;
                // "1" gives WEIXIN and "2" gives QQ; any other code, null included, gives SINA,
                // and the raw code still reaches the page.
                if (platformWeixinCode.equals(data)) {
                    platform = SHARE_MEDIA.WEIXIN;
                } else if (platformQqCode.equals(data)) {
                    platform = SHARE_MEDIA.QQ;
                } else {
                    platform = SHARE_MEDIA.SINA;
                }
                // Moves the OAuth start onto the UI thread, whichever thread the bridge called
                // from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doThirdPartyLogin(platform, data);
                    }
                });
            } else if ("postToken".equals(method)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sends the page's own token back to judgmentLogin as a quoted string.
                        webView.loadUrl("javascript:loginModule.judgmentLogin(" + JSONObject.quote(String.valueOf(data)) + ")");
                    }
                });
            } else if ("loginSuccess".equals(method)) {
                // This and the "loginModule.judgmentLogin" branch only record the data in
                // AppGlobals.lastSource.
                AppGlobals.lastSource = data;
            } else if ("toRegister".equals(method)) {
                // 到注册页面登录
                ARouter.getInstance()
                        .build("/module_me/login")
                        .withString("extra_navigate_url", data)
                        .navigation(HotDetailActivity.this, requestCodeLogin);
            } else if ("loginModule.judgmentLogin".equals(method)) {
                AppGlobals.lastSource = data;
            } else if ("share".equals(method) && shareInfo != null) {
                // Runs only once "sendShareMessage" has filled shareInfo; otherwise "share" is
                // ignored.
                ShareSelectDialog
                        .newInstance(shareInfo.getTitle(),
                                shareInfo.getInfo(),
                                navigateUrl,
                                shareInfo.getImgUrl())
                        .show(getSupportFragmentManager(), "");
            } else if ("sendShareMessage".equals(method)) {
                // Empty data leaves any earlier shareInfo in place.
                if (!TextUtils.isEmpty(data)) {
                    String s = null;
                    try {
                        // URL-decoded before JSON parsing; on failure s stays null.
                        s = URLDecoder.decode(data, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The newest message replaces shareInfo for later "share" calls.
                    shareInfo = JsonUtils.fromJsonOrNull(s, ShareInfo.class);
                }
            }
            return null;
        }
    }
}

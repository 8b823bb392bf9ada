/*
 * Shows a web page in a WebComponent and answers calls from the page's JavaScript bridge. initPage
 * reads the URL from the launching intent, adds default parameters, registers MeJsBridge with this
 * activity as its callback, and then loads the page. dispatch handles the bridge's actions. A
 * third-party login request becomes an OAuth call through UMShareAPI. On success, the returned
 * fields go back to the page's thirdPlatformLogin function as Base64-encoded JSON.
 * onActivityResult forwards every result to UMShareAPI, which that login flow relies on.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.R;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.base.web.jsbridge.MeJsBridge;
import com.braderio.m9ikandian.util.net.AppVersionUtils;
import com.braderio.m9ikandian.util.net.Base64Utils;
import com.braderio.m9ikandian.module.me.fragment.FragmentMy;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web page screen that hosts MeJsBridge and answers its calls in dispatch; third-party login
 * results are passed back to the page through JavaScript.
 */
public class SportListDetailActivity extends BaseActivity implements JsCallback {

    private static final String TAG = "SportListDetailActivity";

    WebComponent webComponent;
    public String url;
    public String title;

    /**
     * Codes the page sends with "tripartiteLogin": "1" picks WeChat and "2" picks QQ. Any other
     * value, including null, falls back to Sina.
     */
    private final String typeCodeWeixin = "1";
    private final String typeCodeQq = "2";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_base_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Clears the static FragmentMy.reloadOnResume flag as soon as this screen opens.
        FragmentMy.reloadOnResume = false;
        // Must run before loadPage, because it sets both url and webComponent, and loadPage uses
        // them.
        initWebView();
        loadPage();
    }


    private void loadPage() {
        webComponent.loadUrl(url);
    }

    private void initWebView() {
        // The URL comes from the "extra_navigate_url" extra and is rewritten by UrlUtils before
        // loading.
        url = getIntent().getStringExtra("extra_navigate_url");
        url = UrlUtils.addDefaultParams(url);
        webComponent = (WebComponent) findView(R.id.wc_content_activity_base_web);
        webComponent.addPlugin(new MeJsBridge(this));
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "onPageFinished: "+url);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d(TAG, "onProgressChanged() called with: newProgress = [" + newProgress + "]");
            }

            @Override
            public void onReceivedTitle(WebView view, final String title) {
                Log.d(TAG, "onReceivedTitle() called with: title = [" + title + "]");
                // Null or empty page titles are ignored, so the fixed title set below stays until
                // the page reports a real one.
                if (!TextUtils.isEmpty(title)) {
                    SportListDetailActivity.this.setTitle(title);
                }
            }
        });
        // Set before the page loads; a non-empty title received later through onReceivedTitle
        // replaces it.
        setTitle("全部赛事");

    }



    @Override
    public Object dispatch(String action, final String value) {
        if ("tripartiteLogin".equals(action)) {
            final SHARE_MEDIA shareMedia;
            if (typeCodeWeixin.equals(value)) {
                shareMedia = SHARE_MEDIA.WEIXIN;
            } else if (typeCodeQq.equals(value)) {
                shareMedia = SHARE_MEDIA.QQ;
            } else {
                // Example: value "3" or null gives SINA, but the raw value is still passed on as
                // the platform code.
                shareMedia = SHARE_MEDIA.SINA;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doTripartiteLogin(shareMedia, value);
                }
            });
        } else if ("postToken".equals(action)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // toJsString turns the value into a JS string literal, so abc becomes
                    // loginSuccess("abc").
                    webComponent.loadUrl("javascript:loginSuccess(" + toJsString(value) + ")");
                }
            });
        } else if ("loginSuccess".equals(action)) {
            // Keeps the value in the static AppGlobals.lastSource for other code to read.
            AppGlobals.lastSource = value;
        } else if ("endPullDownToRefresh".equals(action)) {

        } else if ("shareFriends".equals(action)) {

        }
        return null;
    }

    private void doTripartiteLogin(SHARE_MEDIA shareMedia, final String platform) {
        // Only WeChat is checked. If no package info exists for com.tencent.mm, a toast is shown
        // and OAuth is never started. QQ and Sina go straight to doOauthVerify.
        if (shareMedia == SHARE_MEDIA.WEIXIN) {
            if (AppVersionUtils.getPackageInfo(this, "com.tencent.mm") == null) {
                ToastUtils.showToast(this, "请先安装微信再登录！");
                return;
            }
        }
        UMShareAPI.get(this).doOauthVerify(this, shareMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
                Log.d(TAG, "开始");
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int i, Map<String, String> map) {
                Log.d(TAG, "数据: " + map.keySet().toString());
                Log.d(TAG, "第三方登录成功");
                // Copies every field the SDK returned into one JSON object; a field whose put
                // fails is logged and left out.
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    try {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // The JSON text is Base64-encoded and quoted. The call becomes
                    // thirdPlatformLogin(data, platform code from the page such as "1", 'Android',
                    // package name).
                    String json = Base64Utils.encode(jsonObject.toString().getBytes());
                    webComponent.evaluateScript("javascript:thirdPlatformLogin(" + toJsString(json) + "," + toJsString(platform)
                            + ",'Android'," + toJsString(AppContext.mContext.getPackageName()) + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SHARE_MEDIA media, int i, Throwable throwable) {
                Log.d(TAG, "第三方登录错误");
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int i) {
                Log.d(TAG, "第三方登录取消");
            }
        });
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the UMeng SDK so a pending doOauthVerify can deliver its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Shows an album detail page in a web view and acts as the native side of that page's JavaScript
 * bridge. Through dispatch the page can open a share dialog built from JSON it supplies, start a
 * third-party OAuth login whose result is sent back Base64-encoded, echo a token back, record a
 * source value, or open the login route. On every resume the current token is pushed into the page
 * through loginSuccess. Activity results are passed to the share SDK so its login and share flows
 * can finish.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.dialog.ShareSelectDialog;
import com.braderio.m9ikandian.module.film.entity.ShareInfo;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.module.film.web.jsbridge.AlbumJsBridge;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.net.Base64Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑详情
 */
public class AlbumDetailActivity extends BaseActivity implements UMShareListener, JsCallback {

    private final String LOG_TAG = "AlbumDetailActivity";//log标签

    /**
     * These are the values the page sends with tripartiteLogin to choose a platform; any other
     * value selects SINA.
     */
    private final String TYPE_WEIXIN = "1";//微信
    private final String TYPE_QQ = "2";//qq

    private WebComponent webComponent;

    /**
     * 跳转链接信息 从导航页传递过来的
     */
    public String mBaseUrl;

    private ShareSelectDialog shareDialog;//分享

    /**
     * Holds the time of the last accepted share attempt; share uses it to drop taps that come less
     * than 350 ms apart.
     */
    private long lastShareTime;

    @Override
    public int getLayoutResId() {
        return FilmResources.LayoutRes.activity_album_detail;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        loadNavigateUrl();

        initViews();

        loadPage();

        setTitle(getString(FilmResources.FilmStringRes.title_album_detail));
    }

    private void loadNavigateUrl() {
        Intent intent = getIntent();
        mBaseUrl = intent.getStringExtra("extra_navigate_url");
        // The URL with the common parameters added is loaded into the page and is also used later
        // as the link in the share dialog.
        mBaseUrl = UrlUtils.addCommonParams(mBaseUrl, true);
    }

    private void initViews() {
        webComponent = (WebComponent) findView(FilmResources.IdRes.web_album_detail);
    }

    private void loadPage() {
        webComponent.addPlugin(new AlbumJsBridge(this));
        webComponent.loadUrl(mBaseUrl);
    }

    /**
     * js分发接口
     */
    @Override
    public Object dispatch(String method, final String value) {
        // Branches that touch the web view or the SDK post their work with runOnUiThread; the
        // source branch only stores a field.
        if ("share".equals(method)) {//分享
            handleShare(value);
        } else if ("tripartiteLogin".equals(method)) {//第三方登录
            final SHARE_MEDIA platform;
            if (TYPE_WEIXIN.equals(value)) {
                platform = SHARE_MEDIA.WEIXIN;
            } else if (TYPE_QQ.equals(value)) {
                platform = SHARE_MEDIA.QQ;
            } else {
                // Any value other than "1" or "2", including null, selects SINA.
                platform = SHARE_MEDIA.SINA;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // value is passed on as the callback id, which the page gets back as the
                    // second argument of thirdPlatformLogin.
                    thirdPartyLogin(platform, value);
                }
            });
        } else if ("postToken".equals(method)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // jsString turns value into an escaped string literal, so quotes and
                    // backslashes in it stay inside the single argument.
                    webComponent.loadUrl("javascript:loginSuccess(" + jsString(value) + ")");
                }
            });
        } else if ("loginSuccess".equals(method)) {//来源

            // The value goes into a shared global, so other code reads whatever source this page
            // reported last.
            AppGlobals.lastSource = value;
        } else if ("toRegister".equals(method)) {
            // Opens the login route and passes value as its navigate URL extra.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/module_me/login").withString("extra_navigate_url", value).navigation();
        }
        return null;
    }

    private void handleShare(String value) {
        // The dialog is built only when parsing gives an object whose name, intro and image are
        // all non-empty; otherwise shareDialog stays as it was.
        ShareInfo shareInfo = JsonUtils.fromJsonOrNull(value, ShareInfo.class);
        if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getName())
                && !TextUtils.isEmpty(shareInfo.getIntro())
                && !TextUtils.isEmpty(shareInfo.getImg())
                && shareDialog == null) {

            try {
                // The dialog is built only once: after the first valid payload shareDialog is
                // non-null, so later payloads reuse the first text and image. Each field is
                // URL-decoded as UTF-8, so "a%20b" becomes "a b".
                shareDialog = ShareSelectDialog.newInstance(
                        URLDecoder.decode(shareInfo.getName(), "UTF-8"),
                        URLDecoder.decode(shareInfo.getIntro(), "UTF-8"),
                        mBaseUrl,
                        URLDecoder.decode(shareInfo.getImg(), "UTF-8"));
                shareDialog.setShareListener(this);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // share is called even when no dialog exists, and in that case it shows the
        // unable-to-share toast.
        share();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so a token obtained while another screen was in front reaches
        // the page when this one returns.
        webComponent.evaluateScript("javascript:loginSuccess('" + AppUtils.getToken(this) + "')");
    }

    /**
     * 分享
     */
    private void share() {
        // Throttle: a call within 350 ms of the last accepted one returns silently. For example,
        // calls at t=1000 and t=1200 show the dialog only once. lastShareTime starts at 0, so the
        // first call always passes.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastShareTime < 350L) {
            return;
        }
        lastShareTime = currentTime;
        // lastShareTime is updated before the network check, so an attempt that fails for lack of
        // network also starts the 350 ms window.
        if (!NetworkUtils.isNetworkAvailable(this)) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(AlbumDetailActivity.this, getString(FilmResources.FilmStringRes.plese_conn_network));
                }
            });
            return;
        }
        if (shareDialog != null) {
            shareDialog.show(getSupportFragmentManager(), "");
        } else {//分享信息为空 提示用户不能分享
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(AlbumDetailActivity.this, getString(FilmResources.FilmStringRes.unable_to_share));
                }
            });
        }

    }

    /**
     * 第三方登录
     */
    private void thirdPartyLogin(final SHARE_MEDIA platform, final String callbackId) {
        UMShareAPI.get(this).doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.d(LOG_TAG, "数据: " + data.keySet());
                Log.d(LOG_TAG, "第三方登录成功");
                JSONObject json = new JSONObject();
                // Each key and value from the SDK becomes a JSON field; a put that throws is
                // printed and skipped, and the other fields are kept.
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    try {
                        json.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String dst = null;
                try {
                    // The JSON text is Base64-encoded from getBytes() in the default charset.
                    // Base64 output has no quote characters, so it can sit inside single quotes.
                    // It is passed with the quoted callback id, the literal 'Android' and the
                    // package name.
                    dst = Base64Utils.encode(json.toString().getBytes());
                    webComponent.evaluateScript("javascript:thirdPlatformLogin('" + dst + "'," + jsString(callbackId) + ",'Android','" + AppContext.mContext.getPackageName() + "')");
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

    private static String jsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the share SDK complete OAuth and share flows that came back
        // through another activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Log.e("UMShareListener", "onResult: " + share_media.toString());
        // Only a finished share is reported to the page; errors and cancels are just logged.
        webComponent.evaluateScript("javascript:shareBack()");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Log.e("UMShareListener", "error: " + share_media.toString());
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Log.e("UMShareListener", "onCancel: " + share_media.toString());
    }
}

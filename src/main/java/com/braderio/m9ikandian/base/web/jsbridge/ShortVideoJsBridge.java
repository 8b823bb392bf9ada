/*
 * Exposes methods to a WebView's JavaScript, and each one forwards to the JsCallback under its own
 * method name, passing through the single string argument or null. Methods declared to return
 * String always return null, whatever dispatch returns, so page scripts never get a result back.
 * postToken is the only method with a side effect of its own: it saves the token before forwarding
 * it.
 */
package com.braderio.m9ikandian.base.web.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.braderio.framework.ui.web.BaseJsBridge;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;

/**
 * 微视频页面与客户端交互js Bridge
 */
public class ShortVideoJsBridge extends BaseJsBridge {
    private Context context;
    private JsCallback callback;

    public ShortVideoJsBridge(Context context, JsCallback callback) {
        this.context = context;
        this.callback = callback;
    }


    @JavascriptInterface
    public String tvPlaysfilm() {
        if (callback != null) {
            callback.dispatch("tvPlaysfilm", null);
        }
        // The return value of dispatch is discarded, so JavaScript always sees null here.
        return null;
    }

    @JavascriptInterface
    public String share() {
        if (callback != null) {
            callback.dispatch("share", null);
        }
        return null;
    }

    /**
     * 小视频url
     */
    @JavascriptInterface
    public String smallfilmUrl(String url) {
        if (callback != null) {
            callback.dispatch("smallfilmUrl", url);
        }
        return null;
    }

    /**
     * 去注册
     */
    @JavascriptInterface
    public String toRegister(String url) {
        if (callback != null) {
            callback.dispatch("toRegister", url);
        }

        return null;
    }


    /**
     * 第三方登录
     */
    @JavascriptInterface
    public void tripartiteLogin(String type) {
        if (callback != null) {
            callback.dispatch("tripartiteLogin", type);
        }
    }

    /**
     * 保存使用用户token
     */
    @JavascriptInterface
    public void postToken(String string) {
        // The token is stored even when callback is null, so saving it does not depend on a
        // listener being attached.
        AppUtils.setToken(AppContext.mContext, string);
        if (callback != null) {
            callback.dispatch("postToken", string);
        }
    }

    /**
     * 登录成功
     */
    @JavascriptInterface
    public void loginSuccess(String string) {
        if (callback != null) {
            callback.dispatch("loginSuccess", string);
        }
    }



}

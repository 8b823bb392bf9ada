/*
 * Relays article-page script calls to a JsCallback under event names that match the method names,
 * and the String methods always return null to the script. postToken is the one method with its
 * own effect: it stores the token through AppUtils.setToken on the app-wide AppContext.mContext
 * before forwarding.
 */
package com.braderio.m9ikandian.base.web.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.braderio.framework.ui.web.BaseJsBridge;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;

public class HotArticleJsBridge extends BaseJsBridge {

    private Context context;
    private JsCallback callback;

    public HotArticleJsBridge(Context context, JsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @JavascriptInterface
    public String hotUrl(String nativeUrl) {
        if (callback != null) {
            callback.dispatch("hotUrl", nativeUrl);
        }
        return null;
    }

    @JavascriptInterface
    public String share() {
        if (callback != null) {
            // Unlike the other events here, share carries a null payload.
            callback.dispatch("share", null);
        }
        return null;
    }


    @JavascriptInterface
    public String toRegister(String from) {
        if (callback != null) {
            callback.dispatch("toRegister", from);
        }
        return null;
    }

    @JavascriptInterface
    public void tripartiteLogin(String loginType) {
        if (callback != null) {
            callback.dispatch("tripartiteLogin", loginType);
        }
    }

    @JavascriptInterface
    public void postToken(String token) {
        // The token is stored before the null check, so it is saved even when no callback is set.
        AppUtils.setToken(AppContext.mContext,token);

        if (callback != null) {
            callback.dispatch("postToken", token);
        }
    }

    @JavascriptInterface
    public void loginSuccess(String type) {
        if (callback != null) {
            callback.dispatch("loginSuccess", type);
        }
    }

    @JavascriptInterface
    public String smallfilmUrl(String nativeUrl) {
        if (callback != null) {
            callback.dispatch("smallfilmUrl", nativeUrl);
        }
        return null;
    }
}

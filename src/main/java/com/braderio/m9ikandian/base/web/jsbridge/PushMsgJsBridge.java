/*
 * Relays push-message page script calls to a JsCallback under event names that match the method
 * names, passing the argument as payload. showEdit and hideEdit send "" as payload rather than
 * their argument, and loadcompelte also sends "". postToken stores the token through
 * AppUtils.setToken before forwarding, and the String methods always return null to the script.
 */
package com.braderio.m9ikandian.base.web.jsbridge;

import android.webkit.JavascriptInterface;

import com.braderio.framework.ui.web.BaseJsBridge;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;

public class PushMsgJsBridge extends BaseJsBridge {

    private JsCallback callback;

    public PushMsgJsBridge(JsCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void deleteResult(String str1) {
        if (callback != null) {
            callback.dispatch("deleteResult", str1);
        }
    }

    @JavascriptInterface
    public void whetherData(String str1) {
        if (callback != null) {
            callback.dispatch("whetherData", str1);
        }

    }

    @JavascriptInterface
    public void showEdit(String str1) {
        if (callback != null) {
            callback.dispatch("showEdit", "");
        }

    }

    @JavascriptInterface
    public void hideEdit(String str1) {
        if (callback != null) {
            callback.dispatch("hideEdit", "");
        }

    }

    @JavascriptInterface
    public String smallfilmUrl(String nativeUrl) {
        if (callback != null) {
            callback.dispatch("smallfilmUrl", nativeUrl);
        }
        return null;
    }

    @JavascriptInterface
    public void tripartiteLogin(String alias) {
        if (callback != null) {
            callback.dispatch("tripartiteLogin", alias);
        }

    }

    @JavascriptInterface
    public void loadcompelte() {
        if (callback != null) {
            callback.dispatch("loadcompelte", "");
        }
    }

    @JavascriptInterface
    public void postToken(String token) {
        // Stored with AppContext.mContext even when the callback is null.
        AppUtils.setToken(AppContext.mContext, token);
        if (callback != null) {
            callback.dispatch("postToken", token);
        }

    }

    @JavascriptInterface
    public void loginSuccess(String str1) {
        if (callback != null) {
            callback.dispatch("loginSuccess", str1);
        }

    }


    /**
     * Only forwards alias to the callback, unlike CommonJsBridge.toRegister, which debounces and
     * posts the login route itself.
     */
    @JavascriptInterface
    public String toRegister(String alias) {
        if (callback != null) {
            callback.dispatch("toRegister", alias);
        }
        return null;
    }


}

/*
 * Exposes methods that scripts in an album web page can call. Each one forwards an event name and
 * the page's string to the JsCallback given at construction. postToken also saves the token
 * through AppUtils first. When the callback is null, every method does nothing except that token
 * save.
 */
package com.braderio.m9ikandian.module.film.web.jsbridge;

import android.webkit.JavascriptInterface;

import com.braderio.framework.ui.web.BaseJsBridge;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;

public class AlbumJsBridge extends BaseJsBridge {

    private static final String TAG = "AlbumJsBridge";
    private JsCallback callback;

    public AlbumJsBridge(JsCallback callback) {
        this.callback = callback;
    }

    /**
     * 结束刷新
     */
    @JavascriptInterface
    public void endPullDownToRefresh() {
        if (callback != null) {
            // Sends a null payload, while FilmJsBridge sends an empty string for this same event.
            callback.dispatch("endPullDownToRefresh", null);
        }
    }


    @JavascriptInterface
    public void share(String data) {
        if (callback != null) {
            callback.dispatch("share", data);
        }
    }

    @JavascriptInterface
    public void tripartiteLogin(String data) {
        if (callback != null) {
            callback.dispatch("tripartiteLogin", data);
        }
    }

    @JavascriptInterface
    public void postToken(String token) {
        // The token is saved before dispatch, so a listener reacting to postToken finds it already
        // stored; it is saved even when no callback is set.
        AppUtils.setToken(AppContext.mContext, token);
        if (callback != null) {
            callback.dispatch("postToken", token);
        }
    }

    @JavascriptInterface
    public void loginSuccess(String data) {
        if (callback != null) {
            callback.dispatch("loginSuccess", data);
        }
    }

    @JavascriptInterface public String toRegister(String data) {
        if (callback != null) {
            callback.dispatch("toRegister", data);
        }
        // The script always receives null, whatever the callback does.
        return null;
    }
}

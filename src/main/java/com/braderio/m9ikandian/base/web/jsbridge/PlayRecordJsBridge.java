/*
 * Relays play-record page script calls to a JsCallback as (event name, payload) pairs, with the
 * method name as the event name; deleteRecordResult and endPullDownToRefresh send "". A null
 * callback drops every event, but postToken still stores its token through AppUtils.setToken on
 * AppContext.mContext first. No method returns a value to the script.
 */
package com.braderio.m9ikandian.base.web.jsbridge;

import android.webkit.JavascriptInterface;

import com.braderio.framework.ui.web.BaseJsBridge;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;

public class PlayRecordJsBridge extends BaseJsBridge {

    private JsCallback callback;

    public PlayRecordJsBridge(JsCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void deleteRecordResult() {
        if (callback != null) {
            callback.dispatch("deleteRecordResult", "");
        }
    }

    @JavascriptInterface
    public void whetherData(String str1) {
        // The script's string is passed through as is; this bridge does not inspect it.
        if (callback != null) {
            callback.dispatch("whetherData", str1);
        }

    }

    @JavascriptInterface
    public void toHomePage(String str1) {
        if (callback != null) {
            callback.dispatch("toHomePage", str1);
        }

    }

    @JavascriptInterface
    public void endPullDownToRefresh() {
        if (callback != null) {
            callback.dispatch("endPullDownToRefresh", "");
        }

    }

    @JavascriptInterface
    public void tripartiteLogin(String alias) {
        if (callback != null) {
            callback.dispatch("tripartiteLogin", alias);
        }

    }

    @JavascriptInterface
    public void postToken(String token) {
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


}

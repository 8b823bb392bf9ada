/*
 * Forwards home-page script calls to a JsCallback as (event name, payload) pairs, using the method
 * name as the event name and the argument as the payload, or "" for methods without one. Nothing
 * happens when the callback is null, and no method returns anything to the script; handling,
 * including any move to the main thread, is left to the callback.
 */
package com.braderio.m9ikandian.base.web.jsbridge;

import android.webkit.JavascriptInterface;

import com.braderio.framework.ui.web.BaseJsBridge;

public class HomeJsBridge extends BaseJsBridge {

    private JsCallback callback;

    public HomeJsBridge(JsCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void onTouchBanner(String mBanner) {
        if (callback != null) {
            callback.dispatch("onTouchBanner", mBanner);
        }
    }

    @JavascriptInterface
    public void getRemindState(String val) {
        if (callback != null) {
            callback.dispatch("getRemindState", val);
        }
    }

    @JavascriptInterface
    public void gotoTab(String val) {
        if (callback != null) {
            callback.dispatch("gotoTab", val);
        }
    }

    @JavascriptInterface
    public void recordTips(String val) {
        if (callback != null) {
            callback.dispatch("recordTips", val);
        }
    }

    @JavascriptInterface
    public void endPullDownToRefresh() {
        if (callback != null) {
            callback.dispatch("endPullDownToRefresh", "");
        }

    }

    @JavascriptInterface
    public void loadcompelte() {
        if (callback != null) {
            callback.dispatch("loadcompelte", "");
        }
    }

    /**
     * Both loadcompelte overloads send the same event name, so the callback sees a call without an
     * argument as payload "".
     */
    @JavascriptInterface
    public void loadcompelte(String string) {
        if (callback != null) {
            callback.dispatch("loadcompelte", string);
        }
    }

    @JavascriptInterface
    public void topslider(String url) {
        if (callback != null) {
            callback.dispatch("topslider", url);
        }
    }

    @JavascriptInterface
    public void thirdPartyLogin(String alias) {
        if (callback != null) {
            callback.dispatch("thirdPartyLogin", alias);
        }
    }




}

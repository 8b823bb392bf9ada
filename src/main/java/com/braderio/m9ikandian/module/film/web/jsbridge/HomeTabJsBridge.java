/*
 * Lets the home tab page ask for the remind state. getRemindState forwards the page's data to the
 * JsCallback under that event name, and does nothing when no callback was given.
 */
package com.braderio.m9ikandian.module.film.web.jsbridge;

import android.webkit.JavascriptInterface;

import com.braderio.framework.ui.web.BaseJsBridge;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;

public class HomeTabJsBridge extends BaseJsBridge {

    private JsCallback callback;

    public HomeTabJsBridge(JsCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void getRemindState(String data){
        if (callback != null) {
            callback.dispatch("getRemindState", data);
        }
    }
}

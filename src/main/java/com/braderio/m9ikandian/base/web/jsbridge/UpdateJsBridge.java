/*
 * Lets page JavaScript trigger a "checkUpdate" dispatch on the supplied callback.
 */
package com.braderio.m9ikandian.base.web.jsbridge;

import android.webkit.JavascriptInterface;

import com.braderio.framework.ui.web.BaseJsBridge;

public class UpdateJsBridge extends BaseJsBridge {
    private JsCallback callback;

    public UpdateJsBridge(JsCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void checkUpdate() {
        if (callback != null) {
            // Passes an empty string rather than null as the parameter.
            callback.dispatch("checkUpdate", "");
        }

    }
}

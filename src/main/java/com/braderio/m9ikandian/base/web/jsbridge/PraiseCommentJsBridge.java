/*
 * Forwards two url-carrying script calls to a JsCallback under their method names, does nothing
 * when the callback is null, and always returns null to the script.
 */
package com.braderio.m9ikandian.base.web.jsbridge;

import android.webkit.JavascriptInterface;

import com.braderio.framework.ui.web.BaseJsBridge;

public class PraiseCommentJsBridge extends BaseJsBridge{
    private JsCallback callback;

    public PraiseCommentJsBridge(JsCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public String smallfilmUrl(String mWebUrl2) {
        if (callback != null) {
            callback.dispatch("smallfilmUrl", mWebUrl2);
        }
        return null;
    }

    @JavascriptInterface
    public String highlightsUrl(String mWebUrl2) {
        if (callback != null) {
            callback.dispatch("highlightsUrl", mWebUrl2);
        }
        return null;
    }
}

/*
 * Forwards two JavaScript calls, each carrying a URL string, to the JsCallback under their method
 * names. Calls are dropped when the callback is null, and nothing is returned to the page.
 */
package com.braderio.m9ikandian.base.web.jsbridge;

import android.webkit.JavascriptInterface;

import com.braderio.framework.ui.web.BaseJsBridge;

/**
 * 点播页面网址合集
 */

public class UpTvUrlJsBridge extends BaseJsBridge {
    private JsCallback callback;

    public UpTvUrlJsBridge(JsCallback callback) {
        this.callback = callback;
    }


    /**
     * 投屏Url
     */
    @JavascriptInterface
    public void giveVideoUrl(String url) {
        if (callback != null) {
            callback.dispatch("giveVideoUrl", url);
        }
    }

    @JavascriptInterface
    public void isVideoPage(String url) {
        if (callback != null) {
            callback.dispatch("isVideoPage", url);
        }
    }
}

/*
 * Forwards the page's goAllNet call and its URL to the JsCallback. The stored Context is never
 * read, and a null callback drops the call.
 */
package com.braderio.m9ikandian.base.web.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.braderio.framework.ui.web.BaseJsBridge;

public class WholeNetSearchJsBridge extends BaseJsBridge {
    private Context context;
    private JsCallback callback;

    public WholeNetSearchJsBridge(Context context, JsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @JavascriptInterface
    public void goAllNet(String url){
        if(callback !=null){
            callback.dispatch("goAllNet", url);
        }
    }

}

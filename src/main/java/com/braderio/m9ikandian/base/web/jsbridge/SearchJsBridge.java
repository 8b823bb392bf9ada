/*
 * Exposes three methods to a WebView's JavaScript, and each one forwards its call to the
 * JsCallback given at construction, using the JavaScript method's own name as the dispatch key.
 * The stored Context is never read here, and every call is silently ignored when the callback is
 * null.
 */
package com.braderio.m9ikandian.base.web.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.braderio.framework.ui.web.BaseJsBridge;

/**
 * 搜索页面与客户端交互js Bridge
 */
public class SearchJsBridge extends BaseJsBridge {

    private Context context;
    private JsCallback callback;

    public SearchJsBridge(Context context, JsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @JavascriptInterface
    public void askedToChange(String  keyword){
        if (callback != null) {
            callback.dispatch("askedToChange", keyword);
        }
    }

    @JavascriptInterface
    public void hasNetwork(String s){
        if(callback !=null){
            callback.dispatch("hasNetwork", s);
        }
    }
    @JavascriptInterface
    public void speechStrat( ){
        if(callback !=null){
            // The method takes no argument, so dispatch always receives null as its parameter.
            callback.dispatch("speechStrat", null);
        }
    }

}

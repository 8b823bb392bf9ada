/*
 * Exposes one script-callable method that forwards a search-page request and its data to the
 * JsCallback. When the callback is null, the method does nothing.
 */
package com.braderio.m9ikandian.module.film.web.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.braderio.framework.ui.web.BaseJsBridge;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;

public class FilterJsBridge extends BaseJsBridge {


    private Context context;
    private JsCallback callback;

    public FilterJsBridge(Context context, JsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @JavascriptInterface
    public void toSearchPage(String data) {
        if (callback != null) {
            callback.dispatch("toSearchPage", data);
        }
    }


}

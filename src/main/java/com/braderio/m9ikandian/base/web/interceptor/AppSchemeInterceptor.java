/*
 * Reports whether a url starts with one of two fixed app schemes or with "intent"/"Intent",
 * returning true to claim it. It launches nothing itself, and the prefix checks are
 * case-sensitive.
 */
package com.braderio.m9ikandian.base.web.interceptor;

import android.net.Uri;
import android.webkit.WebView;

import com.braderio.framework.ui.bridge.UrlInterceptor;

public class AppSchemeInterceptor implements UrlInterceptor {
    @Override
    public boolean shouldOverrideUrl(WebView view, Uri uri) {
        String intent = uri.toString();
        return intent.startsWith("hntvmobile://") || intent.startsWith("imgotv://")
                || uri.toString().startsWith("intent") || uri.toString().startsWith("Intent");
    }

}

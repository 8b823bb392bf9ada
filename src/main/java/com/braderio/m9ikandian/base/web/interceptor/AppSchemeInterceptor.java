package com.braderio.m9ikandian.base.web.interceptor;

import android.net.Uri;
import android.webkit.WebView;

import com.braderio.framework.ui.web.UrlInterceptor;

public class AppSchemeInterceptor implements UrlInterceptor {
    @Override
    public boolean intercept(WebView view, Uri uri) {
        String intent = uri.toString();
        return intent.startsWith("hntvmobile://") || intent.startsWith("imgotv://")
                || uri.toString().startsWith("intent") || uri.toString().startsWith("Intent");
    }

}

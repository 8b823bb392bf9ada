/*
 * Claims every url whose scheme equals the configured one, skipping the parent's host extraction
 * and listener dispatch.
 */
package com.braderio.m9ikandian.base.web.interceptor;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

public class SchemeMatchInterceptor extends SchemeInterceptor {
    @Override
    public boolean shouldOverrideUrl(WebView view, Uri uri) {
        return TextUtils.equals(scheme, uri.getScheme());
    }
}

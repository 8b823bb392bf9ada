package com.braderio.framework.ui.bridge;

import android.net.Uri;
import android.webkit.WebView;

/**
 * Looks at each link the page navigates to; returning true keeps the WebView from loading it.
 */
public interface UrlInterceptor {
    boolean shouldOverrideUrl(WebView view, Uri uri);
}

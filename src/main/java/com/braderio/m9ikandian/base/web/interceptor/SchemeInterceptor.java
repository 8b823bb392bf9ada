/*
 * Claims every url whose scheme equals the configured one and passes its host plus the text after
 * the second "//" to the listeners in list order, stopping at the first that returns true. The url
 * is claimed even when no listener handles it. Until setScheme is called the scheme is null, and
 * TextUtils.equals then matches only urls that have no scheme.
 */
package com.braderio.m9ikandian.base.web.interceptor;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.braderio.framework.ui.web.SchemeListener;
import com.braderio.framework.ui.bridge.UrlInterceptor;

import java.util.ArrayList;
import java.util.List;

public class SchemeInterceptor implements UrlInterceptor {

    protected String scheme;

    private List<SchemeListener> listeners = new ArrayList<>();

    @Override
    public boolean shouldOverrideUrl(WebView view, Uri uri) {
        boolean interceptorResult = false;
        if (TextUtils.equals(scheme, uri.getScheme())) {
            String host = uri.getHost();
            String path = extractTargetUrl(uri.toString());
            // the first listener that handles the call stops the dispatch
            for (SchemeListener listener : listeners) {
                if (listener.onScheme(host, path))
                    break;
            }
            interceptorResult = true;
        }
        return interceptorResult;
    }

    // everything after the second "//" of the uri, or "" if there is none
    private String extractTargetUrl(String uri) {
        String items[] = uri.split("//", 3);
        if (items.length == 3) {
            return items[2];
        }
        return "";
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /**
     * The given list is kept as is, so later addListener calls add to that same list.
     */
    public void setListeners(List<SchemeListener> listeners) {
        this.listeners = listeners;
    }

    public void addListener(SchemeListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

}

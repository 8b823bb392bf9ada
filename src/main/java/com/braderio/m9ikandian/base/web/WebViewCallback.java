/*
 * Base set of web view hooks whose methods all do nothing, so a subclass overrides only the events
 * it needs. shouldInterceptRequest returns null, which by the WebView convention lets the request
 * load normally.
 */
package com.braderio.m9ikandian.base.web;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class WebViewCallback {

    /**
     * 进度回调
     *
     * @param view
     * @param newProgress
     */
    public void onProgressChanged(WebView view, int newProgress) {
    }

    /**
     * 标题回调
     *
     * @param view
     * @param title
     */
    public void onReceivedTitle(WebView view, String title) {

    }

    //页面加载完毕
    public void onPageFinished(WebView view, String url) {

    }

    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    //开始加载页面
    public void onPageStarted(WebView view, String url) {

    }
}

/*
 * Shows a web page inside a WebComponent. initPage reads the "extra_navigate_url" Intent extra,
 * passes it through UrlUtils.addDefaultParams, finds the component and sets a fixed title. It then
 * registers a callback and only after that loads the url. The callback logs page completion and
 * progress, and swaps the title for the page's own title whenever the page reports a non-empty
 * one.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.module.film.R;

/**
 * 频道中的分类页面
 *
 */
public class ChannelSortActivity extends BaseActivity {
    private static final String TAG = "ChannelSortActivity";

    // 目标hrml页面链接
    public String url;
    // 标题
    public String title;
    // webview封装view
    private WebComponent webComponent;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_channel_sort;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // 获取url
        url = getIntent().getStringExtra("extra_navigate_url");
        url = UrlUtils.addDefaultParams(url);
        // 初始化WebComponent
        initWebComponent();
        // 设置标题
        setupTitle();
        // 设置WebViewCallback
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "onPageFinished: " + url);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d(TAG, "onProgressChanged() called with: newProgress = [" + newProgress + "]");
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.d(TAG, "onReceivedTitle() called with: title = [" + title + "]");
                // A null or empty page title is skipped, so the fixed title from setupTitle stays
                // in place.
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
        // 加载url
        webComponent.loadUrl(url);
    }

    /**
     * 初始化WebComponent
     */
    private void initWebComponent() {
        // Must run before setWebViewCallback and loadUrl in initPage, since both use this field.
        webComponent = (WebComponent) findView(R.id.wc_content_activity_base_web);
    }

    /**
     * 设置标题
     */
    private void setupTitle() {
        // Shown until the page sends a non-empty title through onReceivedTitle.
        setTitle("分类");
    }
}

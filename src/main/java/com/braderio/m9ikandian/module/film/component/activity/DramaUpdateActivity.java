/*
 * Shows a web page reachable through the ARouter path "/module_film/juji_page". initPage reads
 * "extra_navigate_url" itself and adds default parameters. It then finds the WebComponent and sets
 * the fixed title. Next it registers a callback that logs progress and adopts any non-empty page
 * title, and finally loads the url.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.module.film.R;

/**
 * 剧集更新页面
 */
@Route(path = "/module_film/juji_page")
public class DramaUpdateActivity extends BaseActivity {
    private static final String TAG = "DramaUpdateActivity";

    // 目标hrml页面链接
    @Autowired(name = "extra_navigate_url")
    public String url;
    // 标题
    public String title;
    // webview封装view
    private WebComponent webComponent;

    @Override
    public int getLayoutResId() {
        // Reuses the channel sort layout, which holds the WebComponent looked up by id in
        // initWebComponent.
        return R.layout.activity_channel_sort;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // 获取url
        url = getIntent().getStringExtra("extra_navigate_url");
        // initPage reads the extra directly, so url is set here whether or not ARouter injection
        // has run.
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
                // Null or empty titles are ignored, leaving the fixed title from setupTitle.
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
        // Runs before the callback is set and the url loaded, since both go through this field.
        webComponent = (WebComponent) findView(R.id.wc_content_activity_base_web);
    }

    /**
     * 设置标题
     */
    private void setupTitle() {
        // Stays until the page reports a non-empty title.
        setTitle("剧集更新");
    }
}

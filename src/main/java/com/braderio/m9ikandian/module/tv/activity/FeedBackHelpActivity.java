/*
 * Shows a web page inside a WebComponent: the target URL comes from the "extra_navigate_url"
 * intent extra, passes through UrlUtils.addDefaultParams, and is then loaded.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.module.tv.R;

/**
 * 反馈帮助网页
 */
public class FeedBackHelpActivity extends BaseActivity {

    private String mBaseUrl;
    private WebComponent webComponent;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_com_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Order matters here: initWebView loads mBaseUrl, so the URL must be read from the intent
        // first.
        readUrlFromIntent(getIntent());
        initWebView();
        initViews();
    }

    private void readUrlFromIntent(Intent intent) {
        mBaseUrl = intent.getStringExtra("extra_navigate_url");
        mBaseUrl = UrlUtils.addDefaultParams(mBaseUrl);
    }

    private void initWebView() {
        webComponent = (WebComponent) findView(R.id.web_com_web);
        webComponent.loadUrl(mBaseUrl);
    }

    /**
     * Empty; the page needs no setup beyond the web view.
     */
    private void initViews() {
    }


}

/*
 * Shows a web page in the shared WebComponent from layout activity_com_web under a fixed title.
 * initPage reads the target URL from the launching Intent and appends the app's default
 * parameters. It then loads the page and sets the title; nothing else is configured on the web
 * view.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.module.film.R;

/**
 * des:全部频道
 */
public class PlayLiveAllChannelActivity extends BaseActivity {

    private WebComponent webComponent;
    private String mBaseUrl;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_com_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedState) {
        // parseIntent must run first, because initWebView loads whatever mBaseUrl holds at that
        // moment; a missing extra reaches addDefaultParams as null.
        parseIntent(getIntent());
        initWebView();
        setupWebComponent();
    }

    private void parseIntent(Intent intent) {
        mBaseUrl = intent.getStringExtra("extra_navigate_url");
        mBaseUrl = UrlUtils.addDefaultParams(mBaseUrl);
    }

    private void initWebView() {
        webComponent = (WebComponent) findView(R.id.web_com_web);
        webComponent.loadUrl(mBaseUrl);
        setTitle("全部频道");
    }

    private void setupWebComponent() {
    }

}

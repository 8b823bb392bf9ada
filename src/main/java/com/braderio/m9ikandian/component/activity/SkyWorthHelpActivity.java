/*
 * Shows a help web page in a web container. initPage reads the URL from the launching intent and
 * adds query parameters to it, then finds the web component, then loads the URL. This order
 * matters because setupWebView needs both mBaseUrl and webComponent, which the two earlier steps
 * fill in. Once the page reports a title, it becomes the activity title.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.WebView;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.web.WebViewCallback;

public class SkyWorthHelpActivity extends BaseActivity {

    private WebComponent webComponent;
    /**
     * Intent extra key under which the caller passes the base URL of the help page.
     */
    private String extraUrlKey = "extra_url";

    private String mBaseUrl;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_com_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        readUrlFromIntent(getIntent());
        initViews();
        setupWebView();
    }

    private void setupWebView() {
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A null page title falls back to the fixed Chinese help label.
                setTitle(title == null ? "使用帮助" : title);
            }
        });
        webComponent.loadUrl(mBaseUrl);
    }

    private void readUrlFromIntent(Intent intent) {
        mBaseUrl = intent.getStringExtra(extraUrlKey);
        // The extra is passed through UrlUtils.addDefaultParams before the device suffix is
        // appended.
        mBaseUrl = UrlUtils.addDefaultParams(mBaseUrl);
        mBaseUrl = mBaseUrl + "&deviceType=Android" + Build.VERSION.RELEASE;
        Log.d("sky_worth_url", mBaseUrl);
    }

    private void initViews() {
        webComponent = (WebComponent) findView(R.id.web_com_web);
    }

}

package com.braderio.m9ikandian.base.containers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.R;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.web.WebViewCallback;

public class SimpleWebActivity extends BaseActivity {
    private static final String TAG = "SimpleWebActivity";
    public String url;
    public String title;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_base_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        url = getIntent().getStringExtra("extra_navigate_url");
        url = UrlUtils.addDefaultParams(url);

        WebComponent webView = findView(R.id.wc_content_activity_base_web);
        webView.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "onPageFinished: " + url);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.d(TAG, "onReceivedTitle() called with: " + "title = [" + title + "]");
                if (!TextUtils.isEmpty(title))
                    setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d(TAG, "onProgressChanged() called with: " + "newProgress = [" + newProgress + "]");
            }
        });
        webView.loadUrl(url);
    }

}

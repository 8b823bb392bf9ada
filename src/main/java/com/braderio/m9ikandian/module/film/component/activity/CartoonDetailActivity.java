/*
 * Shows an animation detail page in a web view, loaded from the URL in the launching Intent with
 * the common parameters added. Whenever a page finishes loading, its document title becomes the
 * activity title if it is non-empty. initPage reads the URL, binds the view and sets the callback,
 * and only then loads, so the callback is in place before the first page can finish.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.module.film.FilmResources;

/**
 * 动画
 */
public class CartoonDetailActivity extends BaseActivity {

    private final String LOG_TAG = "CartoonDetailActivity";//log标签

    private WebComponent webComponent;

    /**
     * 跳转链接信息 从导航页传递过来的
     */
    public String navigateUrl;

    @Override
    public int getLayoutResId() {
        return FilmResources.LayoutRes.activity_base_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        loadNavigateUrl();

        initViews();

        loadPage();
    }

    private void loadNavigateUrl() {
        Intent intent = getIntent();
        navigateUrl = intent.getStringExtra("extra_navigate_url");
        navigateUrl = UrlUtils.addCommonParams(navigateUrl, true);
    }

    private void initViews() {
        webComponent = (WebComponent) findView(FilmResources.IdRes.wc_content_activity_base_web);
        webComponent.setWebViewCallback(new WebViewCallback(){
            @Override
            public void onPageFinished(WebView webView, String url) {
                // The title is read here but applied on the UI thread. A null or empty title
                // leaves the current title unchanged, so a page without a title element does not
                // blank it.
                final String title = webView.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(LOG_TAG, title);
                            setTitle(title);
                        }
                    });
                }
            }
        });
    }

    private void loadPage() {
        webComponent.loadUrl(navigateUrl);
    }
}

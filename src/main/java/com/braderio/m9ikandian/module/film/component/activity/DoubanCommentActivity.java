/*
 * Opens a comment web page: initPage reads the "extra_navigate_url" extra, adds the common
 * parameters, finds the WebComponent, loads the url, then sets a fixed title from resources.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.module.film.R;

/**
 * 豆瓣评论Activity
 *
 */
public class DoubanCommentActivity extends BaseActivity {

    private final String LOG_TAG = "DoubanCommentActivity";

    // 目标url,由上层传入
    public String targetUrl;
    // WebComponent
    private WebComponent webComponent;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_base_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // The order matters: loadTargetUrl needs both targetUrl from readIntentUrl and
        // webComponent from initWebComponent.
        readIntentUrl();
        initWebComponent();
        loadTargetUrl();
        // No WebViewCallback is registered, so this title is never replaced by the page's title.
        setTitle(getString(R.string.title_douban_comment));
    }

    // 从Intent中读取路由参数
    private void readIntentUrl() {
        targetUrl = getIntent().getStringExtra("extra_navigate_url");
        // Uses addCommonParams with true, not addDefaultParams as the channel sort and drama
        // update pages do.
        targetUrl = UrlUtils.addCommonParams(targetUrl, true);
    }

    // 初始化WebComponent
    private void initWebComponent() {
        webComponent = (WebComponent) findView(R.id.wc_content_activity_base_web);
    }

    // 加载Url
    private void loadTargetUrl() {
        webComponent.loadUrl(targetUrl);
    }
}

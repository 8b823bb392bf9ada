/*
 * Shows an album list in a web view that is built in code, wrapped in a pull-to-refresh view and
 * topped by a thin progress bar, all inside the rl_wrapper container. initPage reads the target
 * URL, builds the web view and its refresh wrapper, registers the JS bridge and loads the page,
 * then sets the title and adds the progress bar. Web view callbacks pass page start and load
 * progress to the progress controller. A pull-down asks the page to refresh through a JavaScript
 * call and closes the refresh header after a fixed delay.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.module.film.web.jsbridge.AlbumJsBridge;
import com.braderio.m9ikandian.uikit.UikitResources;
import com.braderio.m9ikandian.uikit.ProgressController;
import com.braderio.m9ikandian.uikit.springview.SpringHeader;
import com.braderio.m9ikandian.uikit.springview.SpringView;

/**
 * 专辑列表页
 */
public class AlbumActivity extends BaseActivity implements JsCallback {

    private final String LOG_TAG = "AlbumActivity";//log标签

    private WebComponent webComponent;

    /**
     * 跳转链接信息 从导航页传递过来的
     */
    public String navigateUrl;

    private SpringView springView;//下拉刷新

    private ProgressController progressHelper;//进度条控制器

    private RelativeLayout container;

    @Override
    public int getLayoutResId() {
        return FilmResources.LayoutRes.activity_album;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        loadNavigateUrl();

        initViews();

        loadPage();

        setTitle(getString(FilmResources.FilmStringRes.title_album));

        // The progress bar is created after loadPage, so the null checks in onPageLoaded and
        // onProgressChanged2 skip any callbacks that arrive before progressHelper exists.
        initProgressBar();
    }

    private void loadNavigateUrl() {
        Intent intent = getIntent();
        navigateUrl = intent.getStringExtra("extra_navigate_url");
        navigateUrl = UrlUtils.addCommonParams(navigateUrl, true);
    }

    private void initViews() {
        container = (RelativeLayout) findView(FilmResources.IdRes.rl_wrapper);
        // The web view is built in code rather than found in the layout, so it only appears once
        // initSpringView wraps it and adds the wrapper to container.
        webComponent = new WebComponent(this, true);
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // springView is assigned in initSpringView after this callback is registered, so
                // this check drops any callbacks that fire before the wrapper exists.
                if (springView != null) {
                    onProgressChanged2(newProgress);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url) {
                super.onPageStarted(view, url);
                if (springView != null) {
                    // Each new page start shows the progress bar again, and later progress values
                    // then fill it.
                    onPageLoaded();
                }
            }
        });
        initSpringView();
    }

    private void loadPage() {
        webComponent.addPlugin(new AlbumJsBridge(this));
        webComponent.loadUrl(navigateUrl);
    }

    private void initSpringView() {
        springView = new SpringView(this, webComponent.getWebView());
        container.addView(springView);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                if (webComponent != null) {
                    // Asks the page's own script to run its pull-down refresh; the native side
                    // does not wait for an answer.
                    webComponent.evaluateScript("javascript:jiPullRefresh.pullDownByNative()");
                }
                // The header closes on a fixed 2300 ms timer, so it retracts 2.3 s after the pull
                // whether or not the page has finished refreshing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.finishRefresh();
                    }
                }, 2300);
            }

            @Override
            public void onLoadmore() {

            }
        });
        springView.setHeader(new SpringHeader(this));
        webComponent.setAttachView(springView);
    }


    private void stopRefresh() {//结束刷新
        if (springView != null) {
            springView.finishRefresh();
        }
    }

    @Override
    public Object dispatch(String method, String value) {
        if ("endPullDownToRefresh".equals(method)) {//结束刷新

        }
        return null;
    }

    private void initProgressBar() {
        // The horizontal style with a maximum of 100 matches the 0 to 100 progress values WebView
        // reports, so setProgress(50) fills half the bar.
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(UikitResources.DrawableRes.bg_web_view_progress));
        progressHelper = new ProgressController(progressBar);
        // The bar is full width and 10 pixels tall. It is added after springView, so
        // RelativeLayout draws it on top of the web content.
        container.addView(progressBar, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10));
    }

    public void onPageLoaded() {//页面开始加载
        if (progressHelper != null) {
            progressHelper.showProgress();
        }
    }

    public void onProgressChanged2(int newProgress) {//进度变化
        if (progressHelper != null) {
            progressHelper.setProgress(newProgress);
        }
    }
}

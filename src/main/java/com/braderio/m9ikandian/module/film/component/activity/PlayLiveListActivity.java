/*
 * Hosts a live list page in a WebComponent built in code, wrapped in a pull-to-refresh SpringView
 * with a thin progress bar over it. initPage resolves the title and URL, creates the component and
 * its progress callbacks, attaches the JS bridge and starts loading, then adds the SpringView and
 * progress bar to rootLayout. A pull-down runs a refresh script in the page, and a timer closes
 * the native header.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.module.film.web.jsbridge.FilmJsBridge;
import com.braderio.m9ikandian.uikit.ProgressController;
import com.braderio.m9ikandian.uikit.springview.SpringHeader;
import com.braderio.m9ikandian.uikit.springview.SpringView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * des:直播列表
 */
public class PlayLiveListActivity extends BaseActivity {

    private RelativeLayout rootLayout;
    private WebComponent webComponent;
    private String navigateUrl;
    private SpringView springView;
    private ProgressController progressHelper;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_live_selected;
    }

    @Override
    public void initPage(@Nullable Bundle savedState) {
        // setupWebComponent must precede the later steps, which use webComponent or rootLayout,
        // and the URL must be ready before setupJsBridge loads it.
        initTitleAndUrl(savedState);
        setupWebComponent();
        setupJsBridge();
        setupSpringView();
        setupProgressBar();
    }

    private void initTitleAndUrl(Bundle savedState) {
        navigateUrl = getIntent().getStringExtra("extra_navigate_url");
        // The name is read from the raw Intent URL, before default parameters are appended below,
        // so appended parameters are never taken as the title.
        String title = getQueryParam(navigateUrl, "name");
        try {
            title = URLDecoder.decode(title, "utf-8");
            // Two decodes turn a twice-encoded name into plain text, e.g. %2541 to %41 to A; an
            // empty name falls back to the sport title resource.
            title = URLDecoder.decode(title, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(title)) {
            setTitle(getString(R.string.play_live_sport_title));
        } else {
            setTitle(title);
        }
        navigateUrl = UrlUtils.addDefaultParams(navigateUrl);
    }

    private void setupWebComponent() {
        rootLayout = (RelativeLayout) findView(R.id.rl_wrapper);
        webComponent = new WebComponent(this, true);
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // springView is created after loading has begun, so earlier callbacks update
                // nothing; updateProgress and finishProgress also skip while progressHelper is
                // null.
                if (springView != null) {
                    updateProgress(newProgress);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url) {
                super.onPageStarted(view, url);
                if (springView != null) {
                    // Each page start calls showProgress on the controller, so the bar is
                    // displayed again for the new load.
                    finishProgress();
                }
            }
        });
    }

    private void stopRefresh() {
        if (springView != null) {
            springView.finishRefresh();
        }
    }

    private void setupJsBridge() {
        webComponent.addPlugin(new FilmJsBridge(this, new JsBridgeHandler()));
        webComponent.loadUrl(navigateUrl);
    }

    private void setupSpringView() {
        // The SpringView wraps the component's WebView and is added to rootLayout before the
        // progress bar, so the bar added later is drawn above it.
        springView = new SpringView(this, webComponent.getWebView());
        rootLayout.addView(springView);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // 刷新自己的页面
                if (webComponent != null) {
                    webComponent.evaluateScript("javascript:jiPullRefresh.pullDownByNative()");
                }
                // The header closes after a fixed 2300 ms whether or not the page script has
                // finished; the endPullDownToRefresh bridge message returns null and does not
                // close it.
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

    /**
     * 获取 URL 参数
     */
    public String getQueryParam(String url, String param){
        String value = "";
        // Everything after the first '?' is split on '&'. The first piece containing param loses
        // its 'param=' text. No match returns an empty string.
        String[] params = url.substring(url.indexOf("?") + 1).split("&");
        for(String s : params) {
            if(s.contains(param)) {
                value = s.replace(param + "=", "");
                break;
            }
        }
        return value;
    }

    private void setupProgressBar() {
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 matches the 0 to 100 progress values passed to updateProgress; the bar
        // spans the width and is 10 pixels high.
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(com.braderio.m9ikandian.uikit.R.drawable.bg_web_view_progress));
        progressHelper = new ProgressController(progressBar);
        rootLayout.addView(progressBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
    }

    public void finishProgress() {
        if (progressHelper != null) {
            progressHelper.showProgress();
        }
    }

    public void updateProgress(int newProgress) {
        if (progressHelper != null) {
            progressHelper.setProgress(newProgress);
        }
    }

    private class JsBridgeHandler implements JsCallback {
        @Override
        public Object dispatch(String channel, String data) {
            if (channel.equals("endPullDownToRefresh")) {
                return null;
            }
            return null;
        }
    }

}

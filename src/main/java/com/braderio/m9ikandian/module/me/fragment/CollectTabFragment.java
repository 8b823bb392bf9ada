/*
 * Shows one collection tab as a web page. The tab info given to newInstance supplies the URL,
 * which loads into a WebComponent wrapped by a pull-to-refresh SpringView, with a loading overlay
 * and a thin progress bar. Page load callbacks hide the overlay and drive the bar, and a pull
 * gesture asks the page to refresh itself through a script call. The page calls back into dispatch
 * through MeJsBridge, and it is reloaded on every resume.
 */
package com.braderio.m9ikandian.module.me.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.entity.CollectionTabInfo;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.base.web.jsbridge.MeJsBridge;
import com.braderio.m9ikandian.module.me.MeResource;
import com.braderio.m9ikandian.module.me.activity.PlayRecordActivity;
import com.braderio.m9ikandian.uikit.ProgressController;
import com.braderio.m9ikandian.uikit.UikitResources.DrawableRes;
import com.braderio.m9ikandian.uikit.springview.SpringHeader;
import com.braderio.m9ikandian.uikit.springview.SpringView;
import com.braderio.m9ikandian.util.net.NetworkUtils;

/**
 * 收藏的各个tab页fragment
 */
public class CollectTabFragment extends BaseFragment implements JsCallback {
    private final String LOG_TAG = "CollectTabFragment";
    private SpringView springView;
    private WebComponent webComponent;
    private String mBaseUrl;
    private RelativeLayout loadingLayout;
    private RelativeLayout wrapperLayout;
    private ProgressController progressController;
    private CollectionTabInfo tabInfo;
    private boolean isUserVisible;


    /**
     * The tab info travels in the arguments bundle under EXTRA_TAB_INFO, so onViewCreated can read
     * it back, also after the system recreates the fragment.
     */
    public static CollectTabFragment newInstance(CollectionTabInfo tabInfo) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_TAB_INFO, tabInfo);
        CollectTabFragment fragment = new CollectTabFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private static final String EXTRA_TAB_INFO = "extra_tab_info";


    @Override
    public int getLayoutResId() {
        return MeResource.LayoutRes.fragment_collection_tab;
    }


    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        // If the argument is missing, no views, page or progress bar are set up and the web fields
        // stay null; onResume and the progress methods check for that.
        tabInfo = (CollectionTabInfo) getArguments().getSerializable(EXTRA_TAB_INFO);
        if (tabInfo != null) {
            mBaseUrl = tabInfo.getUrl();
            // Order matters: initViews creates webComponent and wrapperLayout, which
            // loadWebContent and initProgressBar both use.
            initViews();
            loadWebContent();
            initProgressBar();
        }
    }


    private void initViews() {
        loadingLayout = (RelativeLayout) findViewById(MeResource.IdRes.rl_loading);
        wrapperLayout = (RelativeLayout) findViewById(MeResource.IdRes.rl_wrapper);
        webComponent = new WebComponent(getActivity(), true);
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The overlay is hidden when any page load finishes, including later loads.
                loadingLayout.setVisibility(View.GONE);
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The check is on springView, while updateProgress does its own null check on the
                // controller, which initProgressBar creates only after the load has been started.
                if (springView != null) {
                    updateProgress(newProgress);
                }
            }


            @Override
            public void onPageStarted(WebView view, String url) {
                super.onPageStarted(view, url);
                if (springView != null) {
                    showProgress();
                }
            }
        });
        initSpringView();
    }


    private void loadWebContent() {
        // The bridge is added before loadUrl, so the page can reach dispatch through it.
        MeJsBridge bridge = new MeJsBridge(CollectTabFragment.this);
        webComponent.addPlugin(bridge);
        webComponent.loadUrl(mBaseUrl);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = getUserVisibleHint();
        Log.d(LOG_TAG, "setUserVisibleHint: " + isUserVisible);
    }


    private void initSpringView() {
        // The SpringView wraps the WebView and goes into wrapperLayout; setAttachView below hands
        // the wrapper back to webComponent.
        springView = new SpringView(getActivity(), webComponent.getWebView());
        wrapperLayout.addView(springView);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                if (webComponent != null) {
                    // The refresh itself is left to the page's jiPullRefresh handler.
                    webComponent.evaluateScript("javascript:jiPullRefresh.pullDownByNative()");
                }
                // The header is closed after a fixed 2300 ms, whether or not the page has finished
                // its refresh.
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
        springView.setHeader(new SpringHeader(getActivity()));
        webComponent.setAttachView(springView);

        // Offline, the loading overlay is hidden at once rather than left for onPageFinished.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            loadingLayout.setVisibility(View.GONE);
        }
    }


    private void finishRefresh() {
        if (springView != null) {
            springView.finishRefresh();
        }
    }


    @Override
    public Object dispatch(String methodName, String data) {
        // Only "toHomePage" has an effect: its data is broadcast as EXTRA_HOME_TAB with
        // ACTION_RESULT_PLAYRECORD and the host activity is closed. Every call returns null.
        if (!"endPullDownToRefresh".equals(methodName) && "toHomePage".equals(methodName)) {
            Intent intent = new Intent(PlayRecordActivity.ACTION_RESULT_PLAYRECORD);
            intent.putExtra(PlayRecordActivity.EXTRA_HOME_TAB, data);
            getActivity().sendBroadcast(intent);
            getActivity().finish();
        }
        return null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the first one after onViewCreated, so the page
        // loaded there is reloaded at once. It is skipped when no tab info was given.
        if (webComponent != null) {
            webComponent.reload();
        }
    }


    private void initProgressBar() {
        // Horizontal bar with max 100, matching the 0 to 100 scale of WebView progress. It is full
        // width and 10 px tall, and it is added after the SpringView, so it draws on top of it in
        // the RelativeLayout.
        ProgressBar progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(DrawableRes.bg_web_view_progress));
        progressController = new ProgressController(progressBar);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10);
        wrapperLayout.addView(progressBar, params);
    }


    /**
     * This and updateProgress check for a missing controller, so page callbacks that arrive before
     * initProgressBar, or when no tab info was given, do nothing.
     */
    public void showProgress() {
        if (progressController != null) {
            progressController.showProgress();
        }
    }


    public void updateProgress(int progress) {
        if (progressController != null) {
            progressController.setProgress(progress);
        }
    }
}

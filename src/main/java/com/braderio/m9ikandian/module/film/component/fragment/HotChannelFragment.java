/*
 * Shows one hot-content channel as a web page inside a pull-to-refresh container, and connects
 * that page to native login. setupView builds the page URL from the tab info passed through
 * newInstance. It then creates the WebComponent, wraps its WebView in a SpringView with a thin
 * progress bar on top, and loads the page. WebView progress callbacks drive the bar, and a pull
 * gesture runs a script on the page. Script calls arriving through FilmJsBridge are routed by
 * LoginBridgeHandler to third-party OAuth, routed navigation, global state or hiding the loading
 * overlay, and login results go back to the page as Base64-encoded JSON.
 */
package com.braderio.m9ikandian.module.film.component.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.entity.HotChannelTabInfo;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.module.film.web.jsbridge.FilmJsBridge;
import com.braderio.m9ikandian.uikit.ProgressController;
import com.braderio.m9ikandian.uikit.R;
import com.braderio.m9ikandian.uikit.springview.SpringHeader;
import com.braderio.m9ikandian.uikit.springview.SpringView;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.net.Base64Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点-频道页
 */

public class HotChannelFragment extends BaseFragment {

    public static final String LOG_TAG = "HotChannelFragment";

    /**
     * Bundle key shared by newInstance and buildPageUrl; the two must agree or the tab info reads
     * back as null.
     */
    private static final String tabInfoKey = "extra_tab_info";
    private RelativeLayout parentLayout;
    private RelativeLayout loadingLayout;
    private SpringView springView;

    private FilmJsBridge jsBridge;
    /**
     * Created along with the fragment, so it posts to the looper of the thread that constructed
     * the fragment.
     */
    private Handler mHandler = new Handler();

    private String pageUrl;
    private HotChannelTabInfo tabInfo;
    private FragmentActivity activity;

    // Widget
    private WebComponent webComponent;

    private ProgressController progressController;  // 进度条

    // 频道类型
    private final String channelTypeFirst = "1";
    private final String channelTypeSecond = "2";
    /**
     * Built on the first fade and reused afterwards, so repeated fade requests restart one
     * animator instead of creating several.
     */
    private ValueAnimator fadeAnimator;

    @Override
    public int getLayoutResId() {
        return FilmResources.LayoutRes.fragment_tab_hot_channel;
    }

    /**
     * Order matters here: the URL needs the arguments, initViews must create the WebComponent
     * before the SpringView wraps its WebView, and loadWebPage attaches to the SpringView that
     * initViews made.
     */
    @Override
    public void setupView(View contentView, @Nullable Bundle saveInstanceState) {
        buildPageUrl();

        initViews();

        loadWebPage();
    }

    // 构建页面请求URL
    private void buildPageUrl() {
        // Requires the fragment to have been built by newInstance; without those arguments, or
        // with a null tab info, this throws. Example: a tab id of 7 gives the default-param URL
        // followed by &id=7&channelType=...&channelNumber=..., with the last two values taken from
        // ClientConfig.
        tabInfo = (HotChannelTabInfo) getArguments().getSerializable(tabInfoKey);
        pageUrl = UrlUtils.addDefaultParams(ApiUrls.hotContentClassifyUrl)
                + "&id=" + tabInfo.getId()
                + "&channelType=" + ClientConfig.installResourceType
                + "&channelNumber=" + ClientConfig.installResourceNumber;
    }

    public static HotChannelFragment newInstance(HotChannelTabInfo tabInfo) {
        Bundle args = new Bundle();
        args.putSerializable(tabInfoKey, tabInfo);
        HotChannelFragment hotChannelFragment = new HotChannelFragment();
        hotChannelFragment.setArguments(args);
        return hotChannelFragment;
    }

    private void initViews() {
        activity = getActivity();
        loadingLayout = (RelativeLayout)findView(FilmResources.IdRes.rl_loading);
        parentLayout = (RelativeLayout)findView(FilmResources.IdRes.rl_parent);
        // Web component
        webComponent = new WebComponent(getActivity(), true);
        // Setup JS bridge
        jsBridge = new FilmJsBridge(getActivity(), new LoginBridgeHandler());
        // The bridge is registered before any page loads, so the page's first script calls already
        // reach LoginBridgeHandler.
        webComponent.addPlugin(jsBridge);

        // The spring view is added first and the progress bar second, so the bar is a later child
        // of parentLayout and is drawn on top of the web content.
        setupSpringView();
        setupProgressBar();
    }

    private void loadWebPage() {
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView webView, String s) {
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // WebView progress runs 0 to 100, which matches the bar's max of 100 set in
                // setupProgressBar.
                if(springView != null){
                    setProgress(progress);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url) {
                super.onPageStarted(webView, url);
                if(springView != null){
                    // Each new page start asks the controller to show the bar again before fresh
                    // progress values arrive.
                    finishProgress();
                }
            }
        });
        webComponent.loadUrl(pageUrl);
        webComponent.setAttachView(springView);

        //网络没连接上取消loading层的显示
        if(!NetworkUtils.isNetworkAvailable(getContext())){
            fadeOutLoading();
        }
    }

    private void fadeOutLoading() {
        // Posted to the UI thread because this is reached both from setupView and from the
        // bridge's dispatch.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(fadeAnimator == null){
                    fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                    fadeAnimator.setDuration(800);
                    fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float alpha = (float) animation.getAnimatedValue();
                            if (loadingLayout != null){
                                loadingLayout.setAlpha(alpha);

                                // The animator ends exactly on 0f, so its last frame takes the
                                // overlay out of layout and it stops catching touches.
                                if(alpha == 0f){
                                    loadingLayout.clearAnimation();
                                    loadingLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
                fadeAnimator.start();
            }
        });
    }

    private void setupSpringView(){
        // 添加SpringView
        springView = new SpringView(getActivity(), webComponent.getWebView());
        parentLayout.addView(springView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                if(webComponent != null){
                    // The page performs its own reload in response to this script; the native
                    // header is not tied to when that reload ends.
                    webComponent.evaluateScript("javascript:jiPullRefresh.pullDownByNative()");
                }
                // Closes the header after a fixed 2300 ms, whatever the outcome of the page's
                // refresh.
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
    }

    private void setupProgressBar(){
        ProgressBar progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_web_view_progress));
        progressController = new ProgressController(progressBar);
        // The height of 8 is in pixels, so the bar's thickness varies with screen density.
        parentLayout.addView(progressBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8));
    }

    /**
     * Called at each page start; it re-shows the bar through the controller and does nothing
     * before setupProgressBar has run.
     */
    public void finishProgress() {
        if(progressController != null){
            progressController.showProgress();
        }
    }

    public void setProgress(int progress) {
        if(progressController != null){
            progressController.setProgress(progress);
        }
    }

    private void doThirdPartyLogin(final SHARE_MEDIA platform, final String loginType) {
        // The OAuth request needs a live activity, so it is dropped once the fragment is detached.
        if(!isAdded()){
            return;
        }
        UMShareAPI.get(getActivity()).doOauthVerify(getActivity(), platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.d(LOG_TAG , "数据: " + data.keySet());
                Log.d(LOG_TAG, "第三方登录成功");
                JSONObject jsonObject = new JSONObject();
                // A key that JSONObject rejects is logged and skipped, and the remaining entries
                // are still sent.
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    //map里面的key就是json的key,map里面的vale就是json的value
                    try {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try{
                    // Example: data {uid=u1} becomes {"uid":"u1"}, then Base64 text, then
                    // thirdPlatformLogin('<base64>','1','Android','<package name>') for login type
                    // "1"; only the login type goes through toJsStringLiteral.
                    String encodeJson = Base64Utils.encode(jsonObject.toString().getBytes());
                    String urlStr = "javascript:thirdPlatformLogin('" + encodeJson + "'," + toJsStringLiteral(loginType) + ",'Android','" + AppContext.mContext.getPackageName() + "')";
                    webComponent.evaluateScript(urlStr);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Log.d(LOG_TAG, "第三方登录错误");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Log.d(LOG_TAG, "第三方登录取消");
            }
        });
    }

    /**
     * Wraps a value in single quotes, keeping ASCII letters and digits and writing every other
     * char as a backslash-u escape with four hex digits. OR-ing with 0x10000 forces five hex
     * digits, so substring(1) leaves a zero-padded four: '-' (0x2d) gives 1002d, then 002d.
     * Example: a-b keeps a and b and escapes the dash; a null value becomes the text null in
     * quotes.
     */
    private static String toJsStringLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Receives the page's bridge calls: name picks the action and type carries its single string
     * argument; every branch returns null to the page.
     */
    private class LoginBridgeHandler implements JsCallback {

        @Override
        public Object dispatch(String name, final String type) {
            if ("tripartiteLogin".equals(name)) {
                final SHARE_MEDIA platform;
                // "1" maps to WEIXIN, "2" to QQ, and any other value, null included, to SINA; the
                // raw type is still passed on as the login type.
                if ("1".equals(type)) {
                    platform = SHARE_MEDIA.WEIXIN;
                } else if ("2".equals(type)) {
                    platform = SHARE_MEDIA.QQ;
                } else {
                    platform = SHARE_MEDIA.SINA;
                }

                // The OAuth call is posted to the UI thread through the activity rather than run
                // on the bridge's calling thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doThirdPartyLogin(platform, type);
                    }
                });
            }
            else if ("postToken".equals(name)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The received value is sent back to the page's loginModule.judgmentLogin
                        // as an escaped string literal.
                        webComponent.loadUrl("javascript:loginModule.judgmentLogin(" + toJsStringLiteral(type) + ")");
                    }
                });
            }
            else if ("loginModule.judgmentLogin".equals(name)) {
                // This branch and loginSuccess only record type in the shared
                // AppGlobals.lastSource.
                AppGlobals.lastSource = type;
            }
            else if ("loginSuccess".equals(name)) {
                AppGlobals.lastSource = type;
            }
            else if ("toRegister".equals(name)) {
                // Opens the routed login screen and passes type as its navigate URL extra.
                ARouter.getInstance().build("/module_me/login")
                        .withString("extra_navigate_url", type)
                        .navigation();
            }
            else if ("endPullDownToRefresh".equals(name)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }else if ("loadcompelte".equals(name)){
                // Sent by the page once it has loaded; starts the same fade that loadWebPage uses
                // when offline.
                fadeOutLoading();
            }

            return null;
        }
    }
}

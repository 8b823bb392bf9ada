package com.braderio.m9ikandian.base.containers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.braderio.framework.ui.bridge.JsBridge;
import com.braderio.framework.ui.bridge.ScrollWebView;
import com.braderio.framework.ui.bridge.UrlInterceptor;
import com.braderio.m9ikandian.base.R;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.widget.LoadingHelper;
import com.braderio.m9ikandian.base.widget.RetryListener;
import com.braderio.m9ikandian.base.observer.ObjectNotifier;
import com.braderio.m9ikandian.base.observer.ObjectObserver;
import com.braderio.m9ikandian.base.web.WebRouter;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.interceptor.AppSchemeInterceptor;
import com.braderio.m9ikandian.base.web.interceptor.ExtraRouteInterceptor;
import com.braderio.m9ikandian.base.web.interceptor.PathRouteInterceptor;
import com.braderio.m9ikandian.base.web.interceptor.SchemeInterceptor;
import com.braderio.m9ikandian.base.web.jsbridge.CommonJsBridge;
import com.braderio.m9ikandian.uikit.ProgressController;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class WebComponent extends FrameLayout implements ObjectObserver {
    private static final String TAG = "WebComponent";
    public static final String JS_CLASS_NAME = "jitvappclass";

    private WebView webView;
    private ProgressController progressHelper;
    private WebViewCallback webViewCallback;
    private SchemeInterceptor jsBridgeRegistry;
    private AppSchemeInterceptor webClientHelper;
    private LoadingHelper loadingHelper;
    private boolean standalone = false;
    private int loadState = 3;
    private boolean reloadLocked = false;
    private List<UrlInterceptor> interceptors = new ArrayList<>();
    private boolean scrollable = true;

    public WebComponent(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public WebComponent(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WebComponentAttrs);
        scrollable = ta.getBoolean(R.styleable.WebComponentAttrs_isScrollable, true);
        Log.d(TAG, scrollable + "");
        ta.recycle();
        initView(context);
    }

    public WebComponent(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public WebComponent(@NonNull Context context, boolean standalone) {
        super(context);
        this.standalone = standalone;
        initView(context);
    }

    private void initView(Context context) {
        ObjectNotifier.getInstance().addObserver(this);
        if (scrollable) {
            webView = new ScrollWebView(context);
        } else {
            webView = new WrapContentView(context);
        }

        configureWebView();
        addProgressBar(context);

        PathRouteInterceptor routeInterceptor;
        if (TextUtils.equals("com.braderio.m9ikandianyk", getContext().getPackageName())) {
            routeInterceptor = new ExtraRouteInterceptor(getContext());
        } else {
            routeInterceptor = new PathRouteInterceptor(getContext());
        }
        routeInterceptor.addRoutes(WebRouter.getRoutes());
        jsBridgeRegistry = new SchemeInterceptor();
        jsBridgeRegistry.setScheme(JS_CLASS_NAME);
        webClientHelper = new AppSchemeInterceptor();
        addInterceptor(routeInterceptor);
        addInterceptor(jsBridgeRegistry);
        addInterceptor(webClientHelper);
        addPlugin(new CommonJsBridge(context));

        loadingHelper = new LoadingHelper();
        if (!standalone) {
            loadingHelper.attach(webView);
            checkNetworkAndReload();

        }
    }

    public void setAttachView(View view) {
        if (loadingHelper != null) {
            loadingHelper.attach(view);
        }
        checkNetworkAndReload();
    }

    private void checkNetworkAndReload() {
        if (!NetworkUtils.isNetworkAvailable(getContext()) && loadState == 3) {
            loadState = 5;
            if (!reloadLocked) {
                loadingHelper.setRetryListener(new RetryListener() {
                    @Override
                    public void onRetry() {
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            loadingHelper.hide();
                            webView.reload();
                        }
                    }
                });
            }
        }
    }

    private void addProgressBar(Context context) {
        if (!standalone) {

            ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            bar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_web_view_progress));

            progressHelper = new ProgressController(bar);
            addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6));
        }
    }

    private void configureWebView() {
        removeAllViews();
        if (!standalone) {
            addView(webView);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClientImpl());
        webView.setWebChromeClient(new WebChromeClientImpl());
    }

    public void setWebViewCallback(WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    public void addInterceptor(UrlInterceptor interceptor) {
        interceptors.add(interceptor);
    }


    public void addPlugin(JsBridge plugin) {
        jsBridgeRegistry.addListener(plugin);
    }


    public void evaluateScript(@NonNull String script) {
        if (!script.startsWith("javascript:")) {
            throw new IllegalArgumentException("script must start with 'javascript:'");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl(script);
        }
    }

    public void loadUrl(@NonNull String url) {
        webView.loadUrl(url);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public WebView getWebView() {
        return webView;
    }

    public void lockReload() {
        reloadLocked = true;
    }

    private class WebViewClientImpl extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String compatUrl) {
            Uri url = Uri.parse(compatUrl);
            boolean intercepted = false;
            for (UrlInterceptor interceptor : interceptors) {
                intercepted |= interceptor.shouldOverrideUrl(view, url);
            }
            return intercepted;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return webViewCallback == null ? null : webViewCallback.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadError = false;
            pageFinished = false;
            WebSettings settings = view.getSettings();
            settings.setBlockNetworkImage(true);
            if (webViewCallback != null) {
                webViewCallback.onPageStarted(view, url);
            }
            if (progressHelper != null) {
                progressHelper.showProgress();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setBlockNetworkImage(false);
            notifyPageFinished(view);
            pageFinished = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadError = true;
            if (webViewCallback != null) {
                webViewCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
            Context context = getContext();
            if (NetworkUtils.isNetworkAvailable(context)) {
                loadingHelper.setErrorListener(new RetryListener() {
                    @Override
                    public void onRetry() {
                        loadingHelper.hide();
                        webView.reload();
                    }
                });
            }
        }

        @Override
        @RequiresApi(api = 21)
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            if (500 == webResourceResponse.getStatusCode()) {
                ToastUtils.showToast(getContext(), "服务器正在升级中，请稍等片刻");
            }
        }
    }

    private volatile boolean pageFinished;
    private volatile boolean loadError;

    private class WebChromeClientImpl extends WebChromeClient {
        @Override
        public void onProgressChanged(final WebView view, int newProgress) {

            if (webViewCallback != null) {
                webViewCallback.onProgressChanged(view, newProgress);
            }

            if (newProgress == 100) {
                notifyPageFinished(view);
                pageFinished = true;
            }
            if (progressHelper != null) {
                progressHelper.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (webViewCallback != null) {
                webViewCallback.onReceivedTitle(view, title);
            }
            // below API 21 a title containing "500" or "Error" is treated as a server error page
            if (Build.VERSION.SDK_INT < 21 && (title.contains("500") || title.contains("Error"))) {
                ToastUtils.showToast(getContext(), "服务器正在升级中，请稍等片刻");
            }
        }
    }

    private void notifyPageFinished(WebView view) {
        if (webViewCallback != null && !pageFinished && !loadError) {
            webViewCallback.onPageFinished(view, view.getUrl());
        }
    }


    public void reload() {
        webView.reload();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ObjectNotifier.getInstance().removeObserver(this);
        ObjectNotifier.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ObjectNotifier.getInstance().removeObserver(this);
    }

    @Override
    public void onChanged(final Object value) {
        final int state = (int) value;
        Log.i(TAG, "state ==> " + state);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case 3:
                    case 4:
                        if (loadState == 5) {
                            loadState = state;
                            loadingHelper.hide();
                            webView.reload();
                        }
                        break;
                    case 5:
                        if (!reloadLocked) {
                            loadState = state;
                            loadingHelper.setRetryListener(new RetryListener() {
                                @Override
                                public void onRetry() {
                                    Context context = getContext();
                                    if (NetworkUtils.isNetworkAvailable(context)) {
                                        loadingHelper.hide();
                                        webView.reload();
                                    }
                                }
                            });
                        }
                        break;
                }
            }
        });
    }
}

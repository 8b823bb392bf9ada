/*
 * Hosts a Tencent SDK WebView and a thin progress bar in a FrameLayout, and routes the page's
 * events to registered WebViewListeners and one optional WebViewCallback. initialize registers
 * with StateNotifier, builds and configures the WebView, then adds the URL listeners and a
 * NetworkReloadHelper that shows a no-network or error view with a reload action. Connectivity
 * changes arrive through onStateChanged and work with the loadState field, so a page blocked by a
 * lost connection reloads once the network returns. The pageFinished and hasError flags are shared
 * by both client classes, so the finished callback fires once per load and never after an error.
 * In noView mode nothing is added to the layout, and setAttachView supplies the view used for
 * network messages.
 */
package com.braderio.m9ikandian.base.containers.X5WebView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.braderio.framework.ui.js.JsHandler;
import com.braderio.m9ikandian.base.R;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.containers.X5WebView.handler.CompatWebLoader;
import com.braderio.m9ikandian.base.containers.X5WebView.handler.HandlerRegistry;
import com.braderio.m9ikandian.base.containers.X5WebView.handler.JsBridge;
import com.braderio.m9ikandian.base.containers.X5WebView.handler.WebLoader;
import com.braderio.m9ikandian.base.network.NetworkReloadHelper;
import com.braderio.m9ikandian.base.network.ReloadCallback;
import com.braderio.m9ikandian.base.state.StateListener;
import com.braderio.m9ikandian.base.state.StateNotifier;
import com.braderio.m9ikandian.base.web.WebConfig;
import com.braderio.m9ikandian.base.web.jsbridge.CommonJsBridge;
import com.braderio.m9ikandian.uikit.ProgressController;
import com.braderio.m9ikandian.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class WebX5Component extends FrameLayout implements StateListener {
    private static final String TAG = "WebComponent";

    /**
     * Passed to HandlerRegistry.setAppClass during initialize.
     */
    public static final String APP_CLASS_NAME = "jitvappclass";


    /**
     * Only the (Context, boolean) constructor sets this, before initialize runs, because
     * initialize, configureWebView and addProgressBar all read it.
     */
    private boolean noView = false;
    // 初始为3，网络不可用时置为5，网络恢复后重新加载
    private int loadState = 3;
    /**
     * When true, the no-network view is never shown, and in onStateChanged state 5 is ignored
     * without updating loadState.
     */
    private boolean reloadDisabled = false;

    /**
     * Stays null in noView mode, so every use is null-checked.
     */
    private ProgressController progressController;

    /**
     * Consulted in insertion order by shouldOverrideUrlLoading; the same listener may be added
     * more than once.
     */
    private List<WebViewListener> listeners = new ArrayList<>();

    /**
     * At most one callback is held; setWebViewCallback replaces it, and every use is null-checked.
     */
    private WebViewCallback webViewCallback;

    /**
     * Must exist before addJsHandler is called, which is why initialize creates it before
     * registering CommonJsBridge.
     */
    private HandlerRegistry handlerRegistry;
    private JsBridge bridge;

    private WebView webView;

    /**
     * Read from the isScrollable attribute by the two-argument constructor, and defaults to true.
     */
    private boolean scrollable = true;

    public WebX5Component(@NonNull Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Reads isScrollable before initialize runs, then recycles the TypedArray right after the
     * read.
     */
    public WebX5Component(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WebComponentAttrs);

        scrollable = a.getBoolean(R.styleable.WebComponentAttrs_isScrollable, true);
        Log.d(TAG, "" + scrollable);

        a.recycle();
        initialize(context);
    }

    /**
     * Unlike the two-argument constructor, does not read isScrollable, so scrollable stays true.
     */
    public WebX5Component(@NonNull Context context, @Nullable AttributeSet attrs,
                          @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public WebX5Component(@NonNull Context context, boolean noView) {
        super(context);
        this.noView = noView;
        initialize(context);
    }

    /**
     * Order matters: configureWebView calls removeAllViews, so it must run before addProgressBar,
     * which adds the bar after the WebView so it draws on top.
     */
    private void initialize(Context context) {
        StateNotifier.getInstance().register(this);


        webView = new WebView(context);
        configureWebView();


        addProgressBar(context);

        WebLoader webLoader;
        // Uses CompatWebLoader when the app's package name equals this literal, otherwise a plain
        // WebLoader.
        if (TextUtils.equals("com.braderio.m9ikandianyk", getContext().getPackageName())) {
            webLoader = new CompatWebLoader(getContext());
        } else {
            webLoader = new WebLoader(getContext());
        }
        webLoader.setConfig(WebConfig.getInstance());
        handlerRegistry = new HandlerRegistry();
        handlerRegistry.setAppClass(APP_CLASS_NAME);
        bridge = new JsBridge();

        // Registration order sets the order of handleUrl calls: loader, then handler registry,
        // then bridge, then any listener added later.
        addListener(webLoader);
        addListener(handlerRegistry);
        addListener(bridge);
        addJsHandler(new CommonJsBridge(context));

        networkHelper = new NetworkReloadHelper();

        // In noView mode no view is bound and no network check runs here; setAttachView performs
        // both later.
        if (!noView) {
            networkHelper.bindView(webView);
            checkNetworkAndReload();
        }
    }

    /**
     * Binds the given view to the network helper and then runs the same offline check as
     * initialize.
     */
    public void setAttachView(View view) {
        if (networkHelper != null) {
            networkHelper.bindView(view);
        }
        checkNetworkAndReload();
    }

    /**
     * Acts only when the device is offline and loadState is still the initial 3. Moving to 5 stops
     * a repeat call from showing the view again, and it lets a later state 3 or 4 in
     * onStateChanged trigger a reload. loadState becomes 5 even when reloadDisabled is set.
     */
    private void checkNetworkAndReload() {
        if (!NetworkUtils.isNetworkAvailable(getContext()) && loadState == 3) {
            loadState = 5;
            if (!reloadDisabled) {
                networkHelper.showNoNetworkView(new ReloadCallback() {
                    @Override
                    public void onReload() {
                        // The reload button re-checks connectivity; while still offline it does
                        // nothing and the no-network view stays.
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            networkHelper.hideView();
                            webView.reload();
                        }
                    }
                });
            }
        }
    }

    /**
     * The bar spans the full width at 6 pixels high, and its max of 100 matches the 0–100 values
     * that onProgressChanged passes to setProgress.
     */
    private void addProgressBar(Context context) {
        if (!noView) {
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_web_view_progress));

            progressController = new ProgressController(progressBar);
            addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 6));
        }
    }


    private void configureWebView() {

        removeAllViews();
        if (!noView) {
            this.addView(webView);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // 配置WebView
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // These two client classes feed every page event into the listeners, the callback and the
        // progress controller.
        webView.setWebViewClient(new ViewClient());
        webView.setWebChromeClient(new ChromeClient());

    }

    public void setWebViewCallback(WebViewCallback callback) {
        this.webViewCallback = callback;
    }

    /**
     * 注册一个Listener来监听WebView的事件，可以被多次调用进行多次注册
     */
    public void addListener(WebViewListener viewListener) {
        listeners.add(viewListener);
    }

    /**
     * 注册一个Js处理器
     */
    public void addJsHandler(JsHandler handler) {
        handlerRegistry.addHandler(handler);
    }

    /**
     * 执行一段js脚本
     */
    public void evaluateScript(@NonNull String script) {
        // Both paths need the javascript: prefix. From KitKat onward it runs through
        // evaluateJavascript with no result callback; before that the script is loaded as a URL.
        if (!script.startsWith("javascript:")) {
            throw new IllegalArgumentException("script must start with 'javascript:'");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl(script);
        }
    }

    /**
     * 加载一个网页
     */
    public void loadUrl(@NonNull String url) {
        webView.loadUrl(url);
    }

    /**
     * Returning false passes every touch through to the child WebView.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Returning false leaves touches the children did not handle unconsumed, so they go to the
     * parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Affects only later checks; a no-network view already shown during construction is not hidden
     * by this.
     */
    public void disableAutoReload() {
        reloadDisabled = true;
    }

    private class ViewClient extends WebViewClient {

        /**
         * 点击网页事件
         *
         * @param view web视图
         * @param url  地址
         * @return 是否有Listener处理了该地址
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean result = false;
            Uri uri = Uri.parse(url);


            // The non-short-circuit |= calls every listener even after one has handled the URL. If
            // loader=false, registry=true and bridge=false, the result is true and the WebView
            // does not load the URL itself.
            for (WebViewListener listener : listeners) {
                result |= listener.handleUrl(view, uri);
            }

            return result;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // A null result lets the WebView load the resource normally.
            return webViewCallback == null ? null : webViewCallback.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Resetting both flags lets notifyPageFinished fire again for the new load.
            hasError = false;
            pageFinished = false;

            // Images are blocked while the page loads and unblocked in onPageFinished.
            view.getSettings().setBlockNetworkImage(true);

            if (webViewCallback != null) {
                webViewCallback.onPageStarted(view, url);
            }

            if (progressController != null) {
                progressController.start();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            view.getSettings().setBlockNetworkImage(false);

            // Must run before pageFinished is set, because notifyPageFinished skips the callback
            // once the flag is true.
            notifyPageFinished(view);

            pageFinished = true;

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Suppresses the finished callback for this load until the next onPageStarted.
            hasError = true;
            if (webViewCallback != null) {
                webViewCallback.onReceivedError(view, errorCode, description, failingUrl);
            }

            // The error view appears only while online; its reload action hides the view and
            // reloads without re-checking the network.
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                networkHelper.showErrorView(new ReloadCallback() {
                    @Override
                    public void onReload() {
                        networkHelper.hideView();
                        webView.reload();
                    }
                });
            }
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only status 500 shows the toast; other HTTP errors only reach the superclass.
            if (500 == errorResponse.getStatusCode()) {
                ToastUtils.showToast(getContext(), "服务器正在升级中，请稍等片刻");
            }
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (webViewCallback != null) {
                webViewCallback.onProgressChanged(view, newProgress);
            }

            // Reaching 100 triggers the same finished notification as onPageFinished; whichever
            // comes first fires it, and the flag blocks the other.
            if (newProgress == 100) {
                notifyPageFinished(view);
                pageFinished = true;
            }

            if (progressController != null) {
                progressController.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            if (webViewCallback != null) {
                webViewCallback.onReceivedTitle(webView, s);
            }

            // Below Lollipop the title is checked for "500" or "Error" instead, showing the same
            // toast.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (s.contains("500") || s.contains("Error")) {
                    ToastUtils.showToast(getContext(), "服务器正在升级中，请稍等片刻");
                }
            }
        }
    }

    /**
     * Written by both client classes and read by notifyPageFinished.
     */
    private volatile boolean pageFinished;
    private volatile boolean hasError;

    private NetworkReloadHelper networkHelper;

    /**
     * Fires only when a callback is set, the current load has not been reported yet, and no error
     * was received.
     */
    private void notifyPageFinished(WebView view) {
        if (webViewCallback != null && !pageFinished && !hasError) {
            webViewCallback.onPageFinished(view, view.getUrl());
        }
    }

    public void reload() {
        webView.reload();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registration happens only in initialize, and onAttachedToWindow does not repeat it, so a
        // re-attached view gets no more state changes.
        StateNotifier.getInstance().unregister(this);
    }

    @Override
    public void onStateChanged(final Object arg) {
        // arg must be a non-null Integer, or the cast and unboxing throw.
        final int state = (int) arg;

        Log.i(TAG, "state ==> " + state);
        // new Handler() uses the calling thread's Looper, so that thread must have one; the view
        // work runs in a later message.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // States 3 and 4 reload only after a recorded 5, so a change between connected
                // states never reloads. Example: 3→5 shows the no-network view, then 4 sets
                // loadState to 4, hides the view and reloads.
                if (state == 3 || state == 4) {
                    if (loadState == 5) {
                        loadState = state;
                        networkHelper.hideView();
                        webView.reload();
                    }
                } else if (state == 5) {
                    if (!reloadDisabled) {
                        loadState = state;
                        networkHelper.showNoNetworkView(new ReloadCallback() {
                            @Override
                            public void onReload() {
                                if (NetworkUtils.isNetworkAvailable(getContext())) {
                                    networkHelper.hideView();
                                    webView.reload();
                                }
                            }
                        });
                    }
                }
            }
        });
    }
}

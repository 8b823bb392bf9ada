/*
 * Shows a web page in a WebComponent and casts a video found on it to a connected TV. initPage
 * reads the start URL, registers for connection events, configures the WebView and installs a
 * JavaScript bridge and page callbacks. Each page start disables the cast button, and each page
 * finish injects helper scripts that report back through the bridge as isVideoPage. Tapping the
 * enabled button injects a second script pair, whose result arrives as giveVideoUrl. That URL is
 * stored in playUrl and sent as an UpnpPathReq, either at once when something is already playing
 * or after a later connect event in onEvent, with isCasting allowing one send per URL.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.base.web.jsbridge.UpTvUrlJsBridge;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.packet.requst.UpnpPathReq;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.net.NetworkUtils;

/**
 * ​描述 	   获取本地地址播放
 */
@Route(path = "/module_film/local_web")
public class LocalWebPlayActivity extends BaseActivity implements
        View.OnClickListener, ConnectStateListener {

    /**
     * Filled by the generated ARouter injector, and initPage also reads the same extra straight
     * from the intent.
     */
    @Autowired(name = "extra_navigate_url")
    public String navigateUrl;

    private WebComponent webComponent;
    private String TAG = "LocalWebPlayActivity";
    /**
     * Last video URL reported by the page; it is null until the first giveVideoUrl call, and
     * castPlayUrl does nothing while it is null.
     */
    private String playUrl;
    /**
     * 判断是否连接成功
     */
    private boolean isCasting;
    /**
     * Cast button, enabled only after the injected script reports a video page and disabled again
     * at every page start.
     */
    private LinearLayout upLayout;
    /**
     * 网络
     */
    private RelativeLayout networkErrorLayout;
    /**
     * Guide popup shown when a video URL arrives while nothing is playing; it is released in
     * onDestroy.
     */
    private TipPopup castPopup;
    private ImageView upIcon;
    private TextView upText;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_local_web_play;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Reads the start URL from the intent before loadUrl uses it below.
        navigateUrl = intent.getStringExtra("extra_navigate_url");
        // Registers for connection events here; onDestroy removes the observer again.
        ConnectEventManager.getInstance().addObserver(this);
        initViews();
        // initViews must run first because webComponent is only assigned there.
        WebSettings webSettings = webComponent.getWebView().getSettings();
        // Zoom, wide viewport and overview mode let pages wider than the screen fit it and be
        // pinch-zoomed.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.d("title", "title: " + title);
                String dtitle;
                // Titles longer than five characters are cut to their first five plus an ellipsis,
                // so a seven-character "ABCDEFG" becomes "ABCDE..."; titles of five characters or
                // fewer are kept as they are.
                if (title.length() > 5) {
                    dtitle = title.substring(0, 5) + "...";
                } else {
                    dtitle = title;
                }
                setTitle(dtitle);
            }
        });
        webComponent.loadUrl(navigateUrl);

        // setMediaPlaybackRequiresUserGesture exists only from API 17, hence the check; false lets
        // page video start without a tap.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {//允许自动播放视频
            webComponent.getWebView().getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // Installs the bridge that receives isVideoPage and giveVideoUrl calls from the injected
        // scripts.
        setupJsBridge();
        // Adds page-start and page-finish hooks: a start disables the cast button, and a finish
        // injects the detection scripts.
        setupWebCallback();

    }

    /**
     * Routes the four toolbar buttons and the cast button to onClick, and keeps the web view and
     * the cast-button views that the bridge callbacks update.
     */
    private void initViews() {
        findView(R.id.iv_show_ctrl_next_url_ac).setOnClickListener(this);
        findView(R.id.iv_local_play_last).setOnClickListener(this);
        findView(R.id.iv_local_play_next).setOnClickListener(this);
        findView(R.id.iv_local_play_refresh).setOnClickListener(this);
        webComponent = (WebComponent) findView(R.id.web_local_ac);
        upIcon = (ImageView) findView(R.id.iv_local_play_up);
        upText = (TextView) findView(R.id.tv_local_play_up);
        upLayout = (LinearLayout) findView(R.id.ll_local_play_up);
        upLayout.setOnClickListener(this);
        castPopup = new TipPopup(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The error overlay is checked again on every onStart, so it is updated after returning
        // from the Wi-Fi settings screen.
        networkErrorLayout = (RelativeLayout) findViewById(R.id.network_no_access);
        if (NetworkUtils.isNetworkAvailable(this)) {
            networkErrorLayout.setVisibility(View.GONE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
        RelativeLayout networkReload = (RelativeLayout) findViewById(R.id.rl_net_press);
        // With network, Retry reloads the page and hides the overlay; without it, Retry opens the
        // Wi-Fi settings screen and the overlay stays.
        networkReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(LocalWebPlayActivity.this)) {
                    webComponent.reload();
                    networkErrorLayout.setVisibility(View.GONE);
                } else {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    networkErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Pauses the WebView before the activity itself pauses.
        webComponent.getWebView().onPause();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_show_ctrl_next_url_ac) {
            ARouter.getInstance().build("/module_control/control").navigation();
        } else if (id == R.id.iv_local_play_last) {
            if (webComponent.getWebView().canGoBack()) {
                webComponent.getWebView().goBack();
            } else {
                finish();
            }
        } else if (id == R.id.iv_local_play_next) {
            if (webComponent.getWebView().canGoForward()) {
                webComponent.getWebView().goForward();
            }
        } else if (id == R.id.iv_local_play_refresh) {
            webComponent.getWebView().reload();
        } else if (id == R.id.ll_local_play_up) {//脚本投屏
            // Reached only while upLayout is enabled, that is, after the page reported isVideoPage
            // as "true".
            injectUpScripts();
        }
    }

    /**
     * 投屏注入脚本
     */
    private void injectUpScripts() {
        // Builds a snippet that appends a script tag loading the TV utility script; the media
        // script is added the same way next.
        String scriptUtil = "var newscript = document.createElement(\"script\");newscript.src=\"" + ApiUrls.tvUtilJsUrl + "\";";
        String docUtil = scriptUtil + "document.body.appendChild(newscript);";

        String scriptMedia = "var newscript = document.createElement(\"script\");newscript.src=\"" + ApiUrls.videoUrlJsUrl + "\";";
        String docMedia = scriptMedia + "document.body.appendChild(newscript);";

        // The utility script tag is appended before the media script tag; both run as javascript:
        // URLs in the current page and reuse the global name newscript.
        webComponent.loadUrl("javascript:" + docUtil);
        webComponent.loadUrl("javascript:" + docMedia);
    }

    /**
     * Shows the guide popup at the anchor unless it is already open, passing whether the device is
     * on Wi-Fi.
     */
    protected void showCastPopup(View anchor) {
        if (castPopup != null && !castPopup.isShowing()) {
            castPopup.showPopup(anchor, 0, 0, NetworkUtils.isWifi(this));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before releasing the popup, so the singleton event manager stops calling
        // onEvent on this destroyed activity.
        ConnectEventManager.getInstance().removeObserver(this);
        if (castPopup != null) {
            castPopup.release();
        }
        super.onDestroy();
    }

    @Override
    public void onEvent(Object event) {
        // The event is read as an int connection state; only states 1 and 4 try a cast, and
        // castPlayUrl ignores them when no URL is pending or that URL was already sent.
        int connectState = (int) event;

        if (connectState == 1 || connectState == 4) {
            castPlayUrl();
        }
    }

    private void setupJsBridge() {
        // Receives calls from the injected page scripts; every call returns null to the page.
        webComponent.addPlugin(new UpTvUrlJsBridge(new JsCallback() {
            @Override
            public Object dispatch(String functionName, String value) {
                Log.d(TAG, functionName + value);
                // An isVideoPage value of "true" enables and highlights the cast button; any other
                // value disables it and greys it out.
                if (functionName.equals("isVideoPage")) {
                    if (value.equals("true")) {
                        upLayout.setEnabled(true);
                        upIcon.setImageResource(R.drawable.icon_up_abled);
                        upText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    } else {
                        upLayout.setEnabled(false);
                        upIcon.setImageResource(R.drawable.icon_up_disabled);
                        upText.setTextColor(getResources().getColor(R.color.color_dialog_ignore));
                    }
                } else if (functionName.equals("giveVideoUrl")) {
                    // For giveVideoUrl the dialog is built on every call but shown only when the
                    // value is "error"; its positive button opens the feedback page.
                    ComDialog getUrlDiaLog = new ComDialog.Builder(AppContext.mContext)
                            .setTitle("解析失败")
                            .setMessage("有问题，请反馈，谢谢合作^^")
                            .setNegativeText("我再思考一下")
                            .setPositiveText("反馈").build();
                    getUrlDiaLog.setButtonListener(new ComDialog.ButtonListener() {
                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onPositiveClick() {
                            ARouter.getInstance().build("/lib_base/feed_back")
                                    .withString("extra_navigate_url", ApiUrls.feedbackPageUrl)
                                    .navigation();
                        }
                    });
                    // Any value other than "error" is passed on as a video URL, including "end",
                    // which handlePlayUrl ignores.
                    if (value.equals("error")) {
                        getUrlDiaLog.show(AppContext.getInstance().getFragmentManager().getSupportFragmentManager(), "SearchDetailActivity");
                    } else {
                        handlePlayUrl(value);
                    }
                }
                return null;
            }
        }));
    }

    /**
     * "end" is ignored. Any other value becomes the play URL and clears isCasting. If nothing is
     * playing, the guide popup is shown and casting waits for a connect event in onEvent.
     * Otherwise the URL is sent right away.
     */
    private void handlePlayUrl(String url) {
        if (!url.equals("end")) {
            playUrl = url;
            if (!AppGlobals.isPlaying) {
                isCasting = false;
                showCastPopup(webComponent);//弹出引投屏引导
            } else {
                isCasting = false;
                castPlayUrl();
            }
        }
    }

    /**
     * Sends playUrl to the TV once. isCasting is set after the send and only handlePlayUrl clears
     * it, so repeated connect events do not resend the same URL.
     */
    private void castPlayUrl() {
        if (!isCasting && playUrl != null) {
            UpnpPathReq pathReq = new UpnpPathReq();
            pathReq.upnpPath = playUrl;
            ConnectionManager.getInstance().sendPacket(pathReq);
            ToastUtils.showToast(LocalWebPlayActivity.this, "投屏成功");
            isCasting = true;
        }
    }

    private void setupWebCallback() {
        // Resetting the cast button at page start keeps a new page uncastable until its scripts
        // report a video.
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The scripts are injected only after the page finishes loading, because they are
                // appended to document.body.
                injectPageScripts();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url) {
                super.onPageStarted(view, url);
                upLayout.setEnabled(false);
                upIcon.setImageResource(R.drawable.icon_up_disabled);
                upText.setTextColor(getResources().getColor(R.color.color_dialog_ignore));
            }
        });
    }

    /**
     * 网页视频投屏注入脚本
     */
    private void injectPageScripts() {
        // Uses the same script-tag snippet as injectUpScripts, but the second script comes from
        // ApiUrls.videoPageJsUrl instead of the media script.
        String scriptUtil = "var newscript = document.createElement(\"script\");newscript.src=\"" + ApiUrls.tvUtilJsUrl + "\";";
        String docUtil = scriptUtil + "document.body.appendChild(newscript);";

        String scriptView = "var newscript = document.createElement(\"script\");newscript.src=\"" + ApiUrls.videoPageJsUrl + "\";";
        String docView = scriptView + "document.body.appendChild(newscript);";

        webComponent.loadUrl("javascript:" + docUtil);
        webComponent.loadUrl("javascript:" + docView);
    }

}

/*
 * Hosts the web page named in the launch intent, with back, forward and refresh buttons, and hands
 * matching links or bridge calls to an external app identified by its package name. initPage
 * registers for connection events, reads the URL, sets up the web view, binds the buttons, and
 * creates the stats reporter and the cast popup. After each page load, two script tags and a
 * script fetched from the server are injected. The page then calls dispatch to open the app,
 * report a parsed video URL, or report a failure. A parsed URL is cast at once as an UpnpPathReq
 * when AppGlobals.isPlaying is set, and otherwise opens the cast popup. When the external app is
 * missing, an install dialog offers to fetch its APK through DownloadManager and install it.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.framework.ui.bridge.UrlInterceptor;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.StorageUtils;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.dialog.SingerComfirmDialog;
import com.braderio.m9ikandian.base.entity.BaiduYunDownLoadModel;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.proxy.UpdateInfoProxy;
import com.braderio.m9ikandian.base.remote.MiscRepository;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.base.web.jsbridge.MeJsBridge;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.model.connect.packet.requst.UpnpPathReq;
import com.braderio.m9ikandian.module.me.MeResource.ColorRes;
import com.braderio.m9ikandian.module.me.MeResource.DrawableRes;
import com.braderio.m9ikandian.module.me.MeResource.IdRes;
import com.braderio.m9ikandian.module.me.MeResource.LayoutRes;
import com.braderio.m9ikandian.util.net.AppVersionUtils;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.io.File;

public class BaiduActivity extends BaseActivity implements View.OnClickListener,JsCallback,ConnectStateListener{

    private String TAG = "BaiduActivity";

    private WebComponent webComponent;
    private String mBaseUrl;
    /**
     * Holds the last video URL from the page; castVideo sends this field, so playVideo sets it
     * before casting.
     */
    private String playUrl;

    private TextView upButtonText;
    private ImageView upButtonIcon;
    private LinearLayout upLayout;

    /**
     * Created in initPlugins and released in onDestroy.
     */
    private TipPopup castPopup;

    private DownloadManager downloadManager;
    /**
     * The id that enqueue returns for the most recent download request.
     */
    private long downloadId;

    private CommonApiProxy statsReporter;




    @Override
    public int getLayoutResId() {
        return LayoutRes.activity_baidu;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {

        // Paired with removeObserver in onDestroy so that onEvent stops reaching this activity
        // once it is destroyed.
        ConnectEventManager.getInstance().addObserver(this);

        parseIntent(getIntent());
        initWebView();
        bindViews();
        initPlugins();
    }

    private void initPlugins() {
        statsReporter = new CommonApiProxy(StatisticsRemote.getInstance());
        // Event code 126 is reported once each time the page opens, along with the device id and
        // the user token.
        statsReporter.reportCount(ClientConfig.deviceId,126,"baiduyun",
                AppUtils.getToken(AppContext.mContext), "");

        castPopup = new TipPopup(this);
    }

    private void parseIntent(Intent intent) {
        mBaseUrl = intent.getStringExtra("extra_navigate_url");
        // addDefaultParams appends the default query parameters to the page URL from the intent.
        mBaseUrl = UrlUtils.addDefaultParams(mBaseUrl);
    }

    private String tag = "baiduAc";

    private void initWebView() {
        setTitle("\u767e\u5ea6\u4e91");
        webComponent = (WebComponent) findView(IdRes.web_local_ac);
        webComponent.loadUrl(mBaseUrl);
        webComponent.addPlugin(new MeJsBridge(this));
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(final WebView view, String url) {
                // This runs on every finished load, first adding the utility and video-page script
                // tags and then asking the server for an extra script.
                injectVideoPageScripts();

                MiscRepository repository = MiscRepository.getInstance();
                UpdateInfoProxy proxy = new UpdateInfoProxy(repository);
                // The fetched string runs in the same WebView as a javascript: URL. A null result
                // is skipped, and an error is only logged.
                proxy.getStringAlt(new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        String js = (String) o;
                        runScript(js);
                    }

                    public void runScript(String js){
                        if (js != null) {
                            Log.d(tag, " js = " + js);
                            view.loadUrl("javascript:" + js);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.d(tag, message);
                    }
                });


            }
        });

        webComponent.addInterceptor(new UrlInterceptor() {
            @Override
            public boolean shouldOverrideUrl(WebView view, Uri uri) {
                boolean bReturn = false;
                Log.d("janedoe", uri.toString());
                // Only URLs whose text contains this marker are handled. Every other URL returns
                // false so the WebView loads it as usual.
                if (uri.toString().contains("baiduyun")) {
                    // When the app is missing, code 127 is reported and the install dialog is
                    // shown. The method returns true so the WebView does not load the URL.
                    if (!AppVersionUtils.isAppInstalled(BaiduActivity.this, "com.baidu.netdisk")) {
                        statsReporter.reportCount(ClientConfig.deviceId,127,"baiduyun",
                                AppUtils.getToken(AppContext.mContext), "");
                        showInstallDialog();
                        bReturn = true;
                    } else {
                        try {
                            // The URL is handed to the system as an ACTION_VIEW intent. If
                            // starting it throws, the error is only logged, and true is still
                            // returned so the page does not navigate.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri.toString()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            statsReporter.reportCount(ClientConfig.deviceId,128,"baiduyun",
                                    AppUtils.getToken(AppContext.mContext), "");
                        } catch (Exception e) {
                            Log.e(">>>>", "\u6ca1\u6709\u5b89\u88c5\u767e\u5ea6\u4e91-\u54c8\u54c8\u54c8" + uri.toString());
                        }
                        bReturn = true;
                    }
                }
                return bReturn;
            }
        });
    }

    private void bindViews() {
        findView(IdRes.iv_local_play_last).setOnClickListener(this);
        findView(IdRes.iv_local_play_next).setOnClickListener(this);
        findView(IdRes.iv_local_play_refresh).setOnClickListener(this);
        upButtonIcon = (ImageView) findView(IdRes.iv_local_play_up);
        upButtonText = (TextView) findView(IdRes.tv_local_play_up);
        upLayout = (LinearLayout) findView(IdRes.ll_local_play_up);
        upLayout.setOnClickListener(this);
        // The cast layout starts hidden; onEvent changes only its icon and text color, not its
        // visibility.
        upLayout.setVisibility(View.GONE);
    }


    @Override
    public Object dispatch(String method, String msgObj) {
        // Every branch compares the method name with string constants; a name that matches none of
        // them returns null.
        if ("openBaidu".equals(method)) {
            if (!AppVersionUtils.isAppInstalled(this, "com.baidu.netdisk")) {
                showInstallDialog();
                statsReporter.reportCount(ClientConfig.deviceId,127,"baiduyun",
                        AppUtils.getToken(AppContext.mContext), "");
            } else {
                // The launch intent comes from the package manager for the already installed app;
                // code 128 is reported after it starts.
                Intent i = this.getPackageManager()
                        .getLaunchIntentForPackage("com.baidu.netdisk");
                this.startActivity(i);
                statsReporter.reportCount(ClientConfig.deviceId,128,"baiduyun",
                        AppUtils.getToken(AppContext.mContext), "");
            }
        } else if ("baiduTouping".equals(method)) {
            Log.d("jandoe", msgObj);
            // This branch only shows a one-button notice dialog and ignores msgObj apart from
            // logging it.
            new SingerComfirmDialog.Builder(this)
                    .setTitle("\u6e29\u99a8\u63d0\u793a").setPositiveText("\u597d\u7684")
                    .setMessage("\u8be5\u529f\u80fd\u5373\u5c06\u5f00\u653e,\u656c\u8bf7\u671f\u5f85").build()
                    .show(getSupportFragmentManager(), "");
        } else if (method.equals("isVideoPage")) {
        } else if (method.equals("giveVideoUrl")) {
            // The dialog is built with the application context and shown on the fragment manager
            // of whichever activity is current, which may not be this one.
            ComDialog reportDialog = new ComDialog.Builder(AppContext.mContext)
                    .setTitle("\u89e3\u6790\u5931\u8d25")
                    .setMessage("\u6709\u95ee\u9898\uff0c\u8bf7\u53cd\u9988\uff0c\u8c22\u8c22\u5408\u4f5c^^")
                    .setNegativeText("\u6211\u518d\u601d\u8003\u4e00\u4e0b")
                    .setPositiveText("\u53cd\u9988").build();
            reportDialog.setButtonListener(new ComDialog.ButtonListener() {
                @Override
                public void onNegativeClick() {

                }

                @Override
                public void onPositiveClick() {
                    // The positive button routes to the feedback page and passes
                    // ApiUrls.feedbackPageUrl as the URL extra.
                    ARouter.getInstance().build("/lib_base/feed_back").withString("extra_navigate_url", ApiUrls.feedbackPageUrl).navigation();
                }
            });
            // The payload "error" opens the feedback dialog; any other payload is treated as a
            // video URL and passed to playVideo.
            if (msgObj.equals("error")) {
                reportDialog.show(AppContext.getInstance().getCurrentActivity().getSupportFragmentManager(), "SearchDetailActivity");
            } else {
                playVideo(msgObj);
            }
        }
        return null;
    }




    private void showInstallDialog() {
        // The negative button does nothing extra.
        final ComDialog installDialog = new ComDialog.Builder(this).setTitle("\u6e29\u99a8\u63d0\u793a").setMessage("\u9700\u8981\u5b89\u88c5\u767e\u5ea6\u7f51\u76d8\u624d\u80fd\u5728\u624b\u673a\u4e0a\u64ad\u653e")
                .setNegativeText("\u53d6\u6d88").setPositiveText("\u4e0b\u8f7d").build();
        installDialog.setButtonListener(new ComDialog.ButtonListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                // The positive button closes the dialog, starts the APK fetch and reports code
                // 129.
                installDialog.dismiss();
                downloadApk();
                statsReporter.reportCount(ClientConfig.deviceId,129,"baiduyun",
                        AppUtils.getToken(AppContext.mContext), "");
            }
        });
        installDialog.show(getSupportFragmentManager(), "");
    }


    private void downloadApk() {
        UpdateInfoProxy updateInfoProxy = new UpdateInfoProxy(
                MiscRepository.getInstance());
        // Errors and a null model are both ignored, so a failed lookup gives the user no feedback.
        updateInfoProxy.getBaiduYunDownload(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                BaiduYunDownLoadModel model = (BaiduYunDownLoadModel) o;
                handleModel(model);
            }

            @Override
            public void onError(int errorCode, String message) {

            }

            public void handleModel(BaiduYunDownLoadModel model) {
                if (model != null) {
                    startDownload(model);
                }
            }
        });
    }

    private void startDownload(BaiduYunDownLoadModel model) {
        // The APK file name is recorded through AppUtils before the file is checked or downloaded.
        AppUtils.setDownloadApk(this, "baiduyun.apk");
        // The path is the downloads directory string with the file name appended directly.
        File file = new File(StorageUtils.getDownloadsDir(this) + "baiduyun.apk");
        // An existing valid APK is installed straight away and no download starts.
        if (file.exists() && AppVersionUtils.isApkValid(AppContext.mContext, file)) {
            AppVersionUtils.installApk(AppContext.mContext, file);
        } else {
            Uri resource = Uri.parse(model.getUrl());
            DownloadManager.Request request = new DownloadManager.Request(resource);

            // The download is not allowed over roaming, shows a notification when it completes,
            // and appears in the system downloads list.
            request.setAllowedOverRoaming(false);
            //在通知栏中显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle("\u6b63\u5728\u4e0b\u8f7d\u767e\u5ea6\u4e91");
            request.setDescription("Apk Downloading");
            request.setVisibleInDownloadsUi(true);

            // The destination is the same file checked above, so a later tap after a finished
            // download installs that file instead of downloading it again.
            request.setDestinationUri(Uri.fromFile(file));
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            downloadId = downloadManager.enqueue(request);
        }

    }



    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.iv_local_play_last) {
            // Back goes to the previous page in the WebView history and finishes the activity once
            // there is none; forward does nothing when there is no forward entry.
            if (webComponent.getWebView().canGoBack()) {
                webComponent.getWebView().goBack();
            } else {
                finish();
            }
        } else if (id == IdRes.iv_local_play_next) {
            if (webComponent.getWebView().canGoForward()) {
                webComponent.getWebView().goForward();
            }
        } else if (id == IdRes.iv_local_play_refresh) {
            webComponent.getWebView().reload();
        } else if (id == IdRes.ll_local_play_up) {
            // The cast button injects the utility and video-URL scripts on demand instead of on
            // page load.
            injectVideoUrlScripts();
        }
    }

    protected void showCastPopup(View parent) {
        // The popup opens only when it exists and is not already showing; it is told whether the
        // device is on Wi-Fi.
        if (castPopup != null && !castPopup.isShowing()) {
            castPopup.showPopup(parent, 0, 0, NetworkUtils.isWifi(this));
        }
    }

    @Override
    protected void onDestroy() {
        // The observer is removed and the popup released before the base class tears down.
        ConnectEventManager.getInstance().removeObserver(this);
        if (castPopup != null) {
            castPopup.release();
        }
        super.onDestroy();
    }

    @Override
    public void onEvent(Object data) {
        // The event data is unboxed as an int. States 1 and 4 both give the enabled icon, the
        // primary text color and a toast. State 2, for example, gives the disabled icon, the
        // ignore color and no toast.
        int state = (int) data;
        upButtonIcon.setImageResource(state == 1 || state ==
                4 ? DrawableRes.icon_up_abled
                : DrawableRes.icon_up_disabled);
        upButtonText.setTextColor(state == 1 || state ==
                4 ? getResources().getColor(ColorRes
                .colorPrimaryDark) : getResources().getColor(ColorRes.color_dialog_ignore));
        if (state == 1 || state ==
                4) {
            ToastUtils.showToast(this,"\u8be5\u89c6\u9891\u6e90\u6682\u53ea\u652f\u6301\u624b\u673a\u64ad\u653e");
        }
    }

    // 向当前页面注入工具脚本和视频页脚本
    private void injectVideoPageScripts(){
        // Each script becomes its own script element appended to the body. Both snippets declare
        // newscript with var, which JavaScript allows at global scope.
        String js1 = "var newscript = document.createElement(\"script\");";
        js1 += "newscript.src=\"" + ApiUrls.tvUtilJsUrl + "\";";
        js1 += "document.body.appendChild(newscript);";
        String js2 = "var newscript = document.createElement(\"script\");";
        js2 += "newscript.src=\"" + ApiUrls.videoPageJsUrl + "\";";
        js2 += "document.body.appendChild(newscript);";
        webComponent.loadUrl("javascript:" + js1);
        webComponent.loadUrl("javascript:" + js2);
    }

    // 向当前页面注入工具脚本和视频地址脚本
    private void injectVideoUrlScripts(){

        String js1 = "var newscript = document.createElement(\"script\");";
        js1 += "newscript.src=\"" + ApiUrls.tvUtilJsUrl + "\";";
        js1 += "document.body.appendChild(newscript);";
        String js2 = "var newscript = document.createElement(\"script\");";
        js2 += "newscript.src=\"" + ApiUrls.videoUrlJsUrl + "\";";
        js2 += "document.body.appendChild(newscript);";

        webComponent.loadUrl("javascript:" + js1);
        webComponent.loadUrl("javascript:" + js2);

    }

    private void playVideo(String url) {
        // The payload "end" is ignored, and playUrl keeps its previous value.
        if (!url.equals("end")) {
            playUrl = url;
            // While nothing is playing, the cast popup opens; otherwise the URL is cast
            // immediately.
            if (!AppGlobals.isPlaying){
                showCastPopup(webComponent);
            }else {
                castVideo();
            }
        }
    }

    private void castVideo(){
        UpnpPathReq upnpPathReq = new UpnpPathReq();
        upnpPathReq.upnpPath = playUrl;
        ConnectionManager.getInstance().sendPacket(upnpPathReq);
        // The toast is shown straight after sendPacket, without waiting for any reply from the
        // device.
        ToastUtils.showToast(this,"\u6295\u5c4f\u6210\u529f");
    }
}

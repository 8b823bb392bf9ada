/*
 * Shows a web page in a WebComponent, injects a remotely fetched script after each page finishes
 * loading, and routes certain link clicks and JS bridge actions to outside apps or to an installer
 * download. initPage must call readNavigateUrl before initWebView, because the web view loads
 * mBaseUrl as soon as it is set up. The useThunder flag is shared state: the URL interceptor or
 * dispatch sets it just before showInstallDialog, and the dialog, fetchDownloadModel and
 * downloadApk all read it to choose which installer to offer. User actions on each path are
 * counted through statReporter.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.braderio.framework.ui.bridge.UrlInterceptor;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.StorageUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.dialog.SingerComfirmDialog;
import com.braderio.m9ikandian.base.entity.BaiduYunDownLoadModel;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.proxy.UpdateInfoProxy;
import com.braderio.m9ikandian.base.remote.MiscRepository;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.base.web.jsbridge.MeJsBridge;
import com.braderio.m9ikandian.module.me.MeResource;
import com.braderio.m9ikandian.util.net.AppVersionUtils;

import java.io.File;

public class ThunderActivity extends BaseActivity implements View.OnClickListener, JsCallback {

    /**
     * Assigned in initWebView and used later by onClick to run the feedback script.
     */
    private WebComponent webComponent;
    private String mBaseUrl;

    /**
     * Holds the id returned by DownloadManager.enqueue; it is only written, in downloadApk.
     */
    private long downloadId;

    private ImageView imageView;



    /**
     * Obtained only when a download is actually enqueued, so it stays null if an existing valid
     * APK is installed directly.
     */
    private DownloadManager downloadManager;
    /**
     * Created last in initPage; the interceptor, dispatch and dialog callbacks call it to report
     * counts.
     */
    private CommonApiProxy statReporter;

    @Override
    public int getLayoutResId() {
        return MeResource.LayoutRes.activity_thunder;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // The URL has to be read first, since initWebView loads mBaseUrl immediately.
        readNavigateUrl(getIntent());
        initWebView();
        bindClickListeners();
        initStatReporter();
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    private void initStatReporter() {
        statReporter = new CommonApiProxy(StatisticsRemote.getInstance());
    }

    private void readNavigateUrl(Intent intent) {

        // No null check is done on the extra; whatever arrives goes through
        // UrlUtils.addDefaultParams before loading.
        mBaseUrl = intent.getStringExtra("extra_navigate_url");
        mBaseUrl = UrlUtils.addDefaultParams(mBaseUrl);

    }

    private void initWebView() {
        // The local alias and the field receive the same component, so the anonymous callbacks
        // below can refer to the local.
        WebComponent webComponent = this.webComponent = (WebComponent) findView(MeResource.IdRes.web);
        webComponent.loadUrl(mBaseUrl);
        // Passing this activity as the JsCallback lets page actions reach dispatch.
        webComponent.addPlugin(new MeJsBridge(this));
        //页面加载的监听
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A new proxy and request are made on every page finish, so redirects and in-page
                // navigations fetch and inject the script again.
                UpdateInfoProxy updateInfoProxy = new UpdateInfoProxy(MiscRepository.getInstance());
                updateInfoProxy.getStringAlt(new ResultCallback() {
                    @Override
                    public void onSuccess(Object returnValue) {
                        handleJs((String) returnValue);
                    }

                    @Override
                    public void onError(int from, String error) {
                        Log.d(tag, error);
                    }

                    public void handleJs(String js) {
                        // When the fetched script is null, injection is skipped but the title is
                        // still updated.
                        if (js != null) {
                            Log.d(tag, " js = " + js);
                            view.loadUrl("javascript:" + js);
                        }
                        String title = webComponent.getWebView().getTitle();
                        // Titles longer than 6 characters lose their first 6; for example, a
                        // 10-character title becomes its last 4 characters, and a title of 6
                        // characters or fewer is kept whole.
                        if (title.length() > 6) {
                            title = title.substring(6);
                        }
                        setTitle(title);
                    }
                });

            }
        });
        //监听页面跳转
        webComponent.addInterceptor(new UrlInterceptor() {
            @Override
            public boolean shouldOverrideUrl(WebView webView, Uri uri) {
                // Returning false lets the WebView load the URL itself.
                boolean consumed = false;
                // This check comes before the pan-host check, so a URL matching both takes this
                // branch.
                if (uri.toString().contains("baiduyun")){
                    if (!AppVersionUtils.isAppInstalled(ThunderActivity.this,"com.baidu.netdisk")){
                        // Clearing useThunder makes the dialog message and the download target
                        // refer to the second installer.
                        useThunder = false;
                        showInstallDialog();
                        statReporter.reportCount(ClientConfig.deviceId, 127,"baiduyun",AppUtils.getToken(AppContext.mContext),"");
                        // Returning true stops the WebView from loading the link.
                        return true;
                    }else {
                        try {
                            // Hands the URL to whatever app handles ACTION_VIEW; any exception,
                            // such as having no handler, is swallowed, and the count is reported
                            // only if startActivity returns.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            statReporter.reportCount(ClientConfig.deviceId, 128, "baiduyun", AppUtils.getToken(AppContext.mContext), "");
                        } catch (Exception ignore) {

                        }
                        return true;
                    }

                }else if(uri.toString().contains("//pan.baidu.com/")) {
                    // Opens BaiduActivity with the same extra key that readNavigateUrl reads.
                    Intent intent = new Intent(ThunderActivity.this, BaiduActivity.class);
                    intent.putExtra("extra_navigate_url", uri.toString());
                    startActivity(intent);
                    statReporter.reportCount(ClientConfig.deviceId, 131, "baiduyun", AppUtils.getToken(AppContext.mContext), "");
                    consumed = true;
                }
                return consumed;
            }
        });


    }

    private void bindClickListeners() {
        findView(MeResource.IdRes.iv_movie_back).setOnClickListener(this);
        findView(MeResource.IdRes.tv_feedback).setOnClickListener(this);
        findView(MeResource.IdRes.iv_play_live_feedback).setOnClickListener(this);
    }

    private String tag = "ThunderAc";



    /**
     * js回调
     */
    @Override
    public Object dispatch(String action, String value) {
        // Every action, matched or not, returns null to the bridge.
        if ("openXunlei".equals(action)) {
            if (AppVersionUtils.isAppInstalled(this, "com.xunlei.downloadprovider")) {
                // The installed check comes first, so getLaunchIntentForPackage is called only for
                // a package that is present.
                startActivity(getPackageManager().getLaunchIntentForPackage("com.xunlei.downloadprovider"));
                statReporter.reportCount(ClientConfig.deviceId, 132, "baiduyun", AppUtils.getToken(AppContext.mContext), "");
            } else {
                // Setting useThunder selects the first message and the Alt download request.
                useThunder = true;
                showInstallDialog();
            }
        }else if ("baiduTouping".equals(action)){
            // Shows a one-button notice that the feature is not yet available.
            new SingerComfirmDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setPositiveText("好的")
                    .setMessage("该功能即将开放,敬请期待")
                    .build()
                    .show(getSupportFragmentManager(), "");
            return null;
        }
        return null;
    }

    private boolean useThunder;

    private void showInstallDialog() {
        String message;
        // The message depends entirely on the useThunder value set by the caller just before this
        // call.
        if(useThunder){
            message = "需要安装迅雷才能在手机上播放";
        }else {
            message = "需要安装百度网盘才能在手机上播放";
        }
        final ComDialog comDialog = new ComDialog.Builder(this).setTitle("温馨提示").setMessage(message).setNegativeText("取消").setPositiveText("下载").build();
        comDialog.setButtonListener(new ComDialog.ButtonListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                // The dialog is dismissed before the async fetch starts; the download or install
                // then happens in the fetch callback.
                comDialog.dismiss();
                fetchDownloadModel();
                statReporter.reportCount(ClientConfig.deviceId, 133, "baiduyun", AppUtils.getToken(AppContext.mContext), "");
            }
        });
        comDialog.show(getSupportFragmentManager(), "");
    }

    private void fetchDownloadModel(){
        // The two branches call different proxy methods but share the same handling: errors are
        // ignored and a null model skips the download.
        if(useThunder){
            new UpdateInfoProxy(MiscRepository.getInstance()).getBaiduYunDownloadAlt(new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleModel((BaiduYunDownLoadModel)o);
                }

                @Override
                public void onError(int i, String s) {

                }

                public void handleModel(BaiduYunDownLoadModel model){
                    if (model!=null){
                        downloadApk(model);
                    }
                }
            });
        }else {
            new UpdateInfoProxy(MiscRepository.getInstance()).getBaiduYunDownload(new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleModel((BaiduYunDownLoadModel)o);
                }

                @Override
                public void onError(int i, String s) {

                }

                public void handleModel(BaiduYunDownLoadModel model){
                    if (model!=null){
                        downloadApk(model);
                    }
                }
            });
        }

    }

    private void downloadApk(BaiduYunDownLoadModel model){
        String title ;
        File destinationDirectory ;
        if (useThunder){
            // The name recorded through setDownloadApk matches the file name appended to the
            // downloads directory below.
            AppUtils.setDownloadApk(this,"thunder.apk");
            title = "正在下载迅雷";
            // Despite its name, destinationDirectory holds the APK file path, built by plain
            // string concatenation.
            destinationDirectory = new File(StorageUtils.getDownloadsDir(this)+"thunder.apk");
        }else{
            AppUtils.setDownloadApk(this,"baiduyun.apk");
            title = "正在下载百度云";
            destinationDirectory = new File(StorageUtils.getDownloadsDir(this)+"baiduyun.apk");
        }

        // 已下载且完整的安装包直接安装
        if (destinationDirectory.exists() && AppVersionUtils.isApkValid(AppContext.mContext,destinationDirectory)){
            AppVersionUtils.installApk(AppContext.mContext, destinationDirectory);
        }else {
            // Enqueues a system download of the model URL, blocked while roaming, shown in the
            // Downloads UI, and written directly to the target file.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(model.getUrl()));
            request.setAllowedOverRoaming(false);
            request.setNotificationVisibility(1);
            request.setTitle(title);
            request.setDescription("Apk Downloading");
            request.setVisibleInDownloadsUi(true);
            Uri uri = Uri.fromFile(destinationDirectory);
            request.setDestinationUri(uri);
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            downloadId = downloadManager.enqueue(request);
        }
    }


    @Override
    public void onClick(View view) {
        // The back view closes the activity; both feedback views run the same page script.
        int id = view.getId();
        if (id == MeResource.IdRes.iv_movie_back) {
            finish();
        } else if (id == MeResource.IdRes.tv_feedback || id == MeResource.IdRes.iv_play_live_feedback) {
            // Relies on the loaded page defining feedBack.showFeedBack.
            webComponent.evaluateScript("javascript:feedBack.showFeedBack()");
        }
    }
}

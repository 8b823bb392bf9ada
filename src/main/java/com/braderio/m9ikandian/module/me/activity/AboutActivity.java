/*
 * Shows an about page in a WebComponent and lets the page's script ask for an update check through
 * a JS bridge. initPage reads the target URL from the launching intent and then builds the web
 * view; after every page load the view passes the app's version name into the page's
 * getVersionName function. A checkUpdate call from the page shows a message in one reused
 * DialogSeting. It then either reopens the progress dialog of a running update or asks the server
 * for update info, whose response decides between a message, a toast or handing the info to
 * UpdateManager. stateSaved is set in onSaveInstanceState and cleared in onStart, and it gates
 * every dialog show.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.UpdateInfoProxy;
import com.braderio.m9ikandian.base.network.response.UpdateResponse;
import com.braderio.m9ikandian.base.report.UpdateManager;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.base.web.jsbridge.UpdateJsBridge;
import com.braderio.m9ikandian.module.me.MeResource.IdRes;
import com.braderio.m9ikandian.module.me.MeResource.LayoutRes;
import com.braderio.m9ikandian.module.me.MeResource.StringRes;
import com.braderio.m9ikandian.module.me.dialog.DialogSeting;
import com.braderio.m9ikandian.util.net.AppVersionUtils;

public class AboutActivity extends BaseActivity {
    /**
     * Built once by handleIntent and then loaded by initWebView, so handleIntent must run first.
     */
    private String mBaseUrl = null;

    /**
     * Created lazily, only once the server reports a newer version code, so it stays null after
     * checks that find nothing new.
     */
    private UpdateManager downloadHelper;

    /**
     * One dialog instance is reused for every message; its pendingUpdate flag also blocks new
     * checks while it is true.
     */
    private DialogSeting settingDialog;
    private WebComponent webComponent;

    @Override
    public int getLayoutResId() {
        return LayoutRes.activity_base_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        handleIntent(getIntent());
        initWebView();
        setTitle(getString(StringRes.title_about_us));
    }

    @Override
    protected void onStart() {
        super.onStart();
        stateSaved = false;
    }

    private void handleIntent(Intent intent) {
        mBaseUrl = getIntent().getStringExtra("extra_navigate_url");
        // For one specific host package name, the page file name about.html is replaced by an
        // alternate file name before the common parameters are added.
        if ("com.cantv.remote.assistant.android".equals(getPackageName())) {
            mBaseUrl = mBaseUrl.replace("about.html", "kangshangAbout.html");
        }
        mBaseUrl = UrlUtils.addCommonParams(mBaseUrl, true);
    }

    private void initWebView() {
        webComponent = (WebComponent) findView(IdRes.wc_content_activity_base_web);
        // The bridge is added before the page is loaded so that calls from the page reach
        // JsBridgeHandler.
        webComponent.addPlugin(new UpdateJsBridge(new JsBridgeHandler()));
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs on every finished load, including in-page navigation, and passes the
                // version name to the page as a single-quoted string literal.
                webComponent.evaluateScript("javascript: getVersionName('" + AppVersionUtils.getVersionName(AboutActivity.this) + "')");
            }
        });
        webComponent.loadUrl(mBaseUrl);
    }

    private class JsBridgeHandler implements JsCallback {

        @Override
        public Object dispatch(String method, String msgObj) {
            // Only checkUpdate is handled; any other method name falls through and returns null
            // with no effect.
            if ("checkUpdate".equals(method)) {
                showMessage("\u6b63\u5728\u68c0\u67e5\u65b0\u7248\u672c..");
                // A check starts only when no dialog exists yet or its pendingUpdate flag is
                // false.
                if (settingDialog == null || !settingDialog.pendingUpdate) {
                    // Update state 1 is the same state that handleResponse refuses to restart.
                    // Here the helper's progress dialog is shown again on the UI thread instead of
                    // sending a new request.
                    if (downloadHelper != null && downloadHelper.getUpdateState() == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(AboutActivity.this, "\u6b63\u5728\u4e0b\u8f7d\u66f4\u65b0\u5305\uff0c\u8bf7\u7a0d\u540e");
                                downloadHelper.showProgressDialog();
                            }
                        });
                    } else {
                        checkUpdate();
                    }
                }

            }
            return null;
        }
    }

    private boolean stateSaved = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // This is set before the framework saves state. A fragment transaction after that point
        // throws IllegalStateException in the support FragmentManager, so showMessage then shows
        // nothing.
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }

    public void showMessage(String message) {
        if (!stateSaved) {
            if (settingDialog == null)
                settingDialog = new DialogSeting();
            // The reused fragment is dismissed first because calling show on a fragment that is
            // already added throws.
            if (settingDialog.isAdded()) {
                settingDialog.dismiss();
            }
            settingDialog.setMessage(message);
            settingDialog.show(getSupportFragmentManager(), "");
        }

    }

    private void checkUpdate() {
        // The local version code, the install resource number and type, and the package name are
        // all sent with the request.
        int localResourceCode = AppVersionUtils.getVersionCode(this);
        int resId = ClientConfig.installResourceNumber;
        String resType = ClientConfig.installResourceType;
        new UpdateInfoProxy().getUpdateInfo(localResourceCode,
                resType,resId, getPackageName(), new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((UpdateResponse) o);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // The pending message is closed before the error message replaces it.
                        if (settingDialog != null) {
                            settingDialog.dismiss();
                        }
                        showMessage("\u68c0\u67e5\u66f4\u65b0\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                    }

                    public void handleResponse(final UpdateResponse model) {
                        // A null model or missing info does nothing, so the message already on
                        // screen stays open.
                        if (model != null && model.getInfo() != null) {
                            String versionName = model.getInfo().getVersionName();
                            int versionCode = model.getInfo().getVersionCode();
                            if (null != settingDialog) {
                                settingDialog.dismiss();
                            }
                            // With server code 12 and local code 12, the user gets a message and
                            // the method returns. With server code 13, the flow goes on to the
                            // update helper.
                            if (versionCode <= AppVersionUtils.getVersionCode(AppGlobals.mContext)) {
                                showMessage("\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c");
                                return;
                            }
                            if (downloadHelper == null) {
                                downloadHelper = new UpdateManager(AboutActivity.this);
                            }
                            // State 1 is checked again because the helper may have started between
                            // the bridge call and this response.
                            if (downloadHelper.getUpdateState() == 1) {
                                ToastUtils.showToast(AboutActivity.this, "\u6b63\u5728\u4e0b\u8f7d\u66f4\u65b0\u5305\uff0c\u8bf7\u7a0d\u540e");
                                return;
                            }
                            downloadHelper.handleUpdateInfo(model.getInfo(), 0);
                        }
                    }
                });
    }
}

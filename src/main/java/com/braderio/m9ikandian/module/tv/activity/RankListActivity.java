/*
 * Shows a web page whose address comes from the launching intent, with common parameters added,
 * and bridges it to the connected TV. When AppGlobals.isMuted is true the page gets the TV's app
 * list through installData; otherwise it gets installData(null). This happens after each page
 * load, on start, and on connection events 1 or 4. Download and install packets from the TV become
 * progressBarChange calls. Through the JS bridge the page can ask for the connect prompt, change
 * the title or report install readiness.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.channel.TvConnection;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.response.DownloadStatusResp;
import com.braderio.m9ikandian.model.connect.packet.response.InstallResp;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.jsbridge.TvAppStoreJsBridge;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class RankListActivity extends BaseActivity  implements
			ConnectStateListener, PacketListener, com.braderio.m9ikandian.model.connect.event.ConnectStateListener {
    private String TAG = "RankListActivity";
    private RelativeLayout noNetworkLayout;
    private WebComponent webComponent;
    private String targetUrl;
    private TipPopup connectPopup;
    /**
     * Set from the page's installStatus action; while it is true, showConnectPopup shows nothing.
     */
    private boolean installReady;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_component; // 公用webview页面
    }


    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        readIntentExtras(savedInstanceState);
        initViews();
        bindWebBridge();
    }

    private void initViews() {
        webComponent = (WebComponent) findView(R.id.web);
        connectPopup = new TipPopup(this);
        installReady = false;
        // The title comes from the name query parameter, decoded twice, so a doubly encoded %2541
        // becomes %41 and then A. An empty result keeps the default title.
        String name = getQueryParam(targetUrl, "name");
        try {
            name = URLDecoder.decode(name, "utf-8");
            name = URLDecoder.decode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(name)) {
            setTitle(name);
        }
    }

    public void showConnectPopup() {
        if (connectPopup != null) {
            // Skips when the prompt is already visible, so repeated requests from the page or from
            // state changes do not stack popups.
            if (!connectPopup.isShowing() && !installReady) {
                connectPopup.showPopup(findViewById(R.id.view_show_pop_next_url_ac),
                    0, 0, NetworkUtils.isWifi(this));
            }

        }
    }

    private void bindWebBridge() {
        webComponent.addPlugin(new TvAppStoreJsBridge(this, new JsCallback() {
            @Override
            public Object dispatch(String action, String data) {
                // Unknown actions are ignored and every action returns null to the page.
                // changeTitle decodes once, unlike the name parameter.
                if (action.equals("showConnet")) {
                    showConnectPopup();
                } else if (action.equals("changeTitle")) {
                    try {
                        data = URLDecoder.decode(data, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    setTitle(data);

                } else if (action.equals("installStatus")) {
                    Log.d(TAG, "data= " + data);
                    // Only the exact text "0" sets installReady; any other value clears it.
                    if (data.equals("0")) {
                        installReady = true;
                    } else {
                        installReady = false;
                    }
                }
                return null;
            }
        }));
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after each page load, so a reload also resends the app list or the null
                // placeholder.
                if (AppGlobals.isMuted) {
                    requestTvAppList();
                } else {
                    // Concatenating null yields the JavaScript literal null, so the page's
                    // installData is still called without app data.
                    webComponent.loadUrl("javascript:" + "installData" + "(" + null + ")");
                }

            }



        });
        webComponent.loadUrl(targetUrl);
    }


    public void readIntentExtras(Bundle savedInstanceState) {
        targetUrl = getIntent().getStringExtra("extra_navigate_url");
        // Listeners are added here, before the views exist, and stay until onDestroy, so packets
        // keep updating the page while the activity is stopped.
        targetUrl = UrlUtils.addCommonParams(targetUrl, true);
        ConnectionManager.getInstance().addPacketListener(this);
        ConnectionManager.getInstance().addStatusListener(this);
        ConnectEventManager.getInstance().addObserver(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looked up again on every start, so the no-network overlay matches current connectivity
        // whenever the activity returns.
        noNetworkLayout = (RelativeLayout)findViewById(R.id.network_no_access);
        if (NetworkUtils.isNetworkAvailable(this)) {
            noNetworkLayout.setVisibility(View.GONE);
        } else {
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
        RelativeLayout networkSettingBtn = (RelativeLayout)findViewById(R.id.rl_net_press);
        networkSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isNetworkConnected = NetworkUtils
                        .isNetworkAvailable(RankListActivity.this);
                if (isNetworkConnected) {
                    // With a network the page is reloaded; without one the Wi-Fi settings screen
                    // opens and the overlay stays visible.
                    webComponent.reload();
                    noNetworkLayout.setVisibility(View.GONE);
                } else {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    noNetworkLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // The app list request is delayed 1000 ms on the main thread. The onPageFinished callback
        // also requests it, so it may be sent twice.
        if (AppGlobals.isMuted) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestTvAppList();
                }
            }, 1000);
        } else {
            webComponent.loadUrl("javascript:" + "installData" + "(" + null + ")");
        }

    }

    /**
     * 请求tv应用列表
     */

    private void requestTvAppList() {
        Log.d(TAG, "has send request to tv for tv app list");
        // The result is taken as a JSON string, escaped into a single-quoted JavaScript literal
        // and parsed on the page. A null result sends nothing, while an error sends
        // installData(null).
        new TvApiProxy(TvInfoRemoteSource.getInstance()).getTvNames(new ResultCallback() {

            @Override
            public void onSuccess(Object tvAppList) {
                loadAppList((String) tvAppList);
            }

            public void loadAppList(String result) {
                if (result != null) {
                    Log.d(TAG, "has get tv apps  list");
                    webComponent.loadUrl("javascript:" + "installData" + "(JSON.parse('" + escapeJsString(result) + "'))");
                }
            }

            @Override
            public void onError(int code, String msg) {
                webComponent.loadUrl("javascript:" + "installData" + "(" + null + ")");
            }
        });
    }

    @Override
    protected void onDestroy() {
        ConnectionManager.getInstance().removePacketListener(this);
        ConnectionManager.getInstance().removeStatusListener(this);
        ConnectEventManager.getInstance().removeObserver(this);
        if (connectPopup != null) {
            connectPopup.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPacket(BasePacket packet) {
        int code = packet.getCtrlType();
        switch (code) {
            // Download status 1 reports the progress with state 3 and status 3 reports state 2
            // with the received progress; status 2 sends nothing.
            case PacketFactory.RESPONSE_DOWNLOAD:
                DownloadStatusResp downloadStatusResp = (DownloadStatusResp) packet;
                int status = downloadStatusResp.status;
                String packageName = downloadStatusResp.packageName;
                int progress = downloadStatusResp.progress;
                if (status == 2) {
                } else if (status == 1) {
                    Log.d(TAG, "DownloadStatusResp = progress" + progress + "filedpackageName =  " + packageName + "app name = " + downloadStatusResp.appName);
                    webComponent.loadUrl("javascript:progressBarChange('" + progress + "','3','" + escapeJsString(packageName) + "')");
                } else
                    if (status == 3) {
                        Log.d(TAG, "DownloadStatusResp = download filedpackageName =  " + packageName + "app name = " + downloadStatusResp.appName);
                        webComponent.loadUrl("javascript:progressBarChange('" + progress + "','2','" + escapeJsString(packageName) + "')");
                }
            break;
            case PacketFactory.RESPONSE_INSTALL:
                InstallResp installResp = (InstallResp) packet;
                String packName = installResp.packageName;
                int installStatus = installResp.status;

                // Install status 0 sends 100 with state 3 and status 1 sends 100 with state 4;
                // other statuses send nothing.
                if (installStatus == 0) { // 开始安装
                    Log.d(TAG, "InstallResp start install  packageName =  " + packName
                        + "app name = " + installResp.appName);
                    webComponent.loadUrl("javascript:progressBarChange('100','3','" + escapeJsString(packName) + "')");
                } else if (installStatus == 1) {
                    Log.d(TAG, "InstallResp  install success packageName =  " + packName
                        + "app name = " + installResp.appName);
                    webComponent.loadUrl("javascript:progressBarChange('100','4','" + escapeJsString(packName) + "')");
                }
            break;
            default:
                break;
        }
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '_') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Takes everything after the first '?' (the whole string if there is none), splits on '&' and
     * keeps the first segment containing param anywhere, so a key like nickname also matches name.
     * Removing param= gives the value: "x?id=3&name=Top" yields "Top"; no match yields "".
     */
    public String getQueryParam(String url, String param) {
        String tempParam = "";
        String result = "";
        url = url.substring(url.indexOf("?") + 1);
        String[] params = url.split("&");
        for (String tmp: params) {
            if (tmp.contains(param)) {
                tempParam = tmp;
                break;
            }
        }
        result = tempParam.replace(param + "=", "");
        return result;
    }

    @Override
    public void onStateChanged(TvConnection.ConnectState connectState) {
        // Only IDLE is handled: if no box is connected, the connect prompt is requested, which
        // installReady can still suppress.
        switch (connectState) {
            case IDLE:
                boolean isConnected = DeviceSearchManager.hasConnectedBox();
                if (!isConnected) { // 连接电视
                    showConnectPopup();
                }

                break;
        }
    }


    @Override
    public void onEvent(Object event) {
        // Event values 1 and 4 re-request the TV app list. The event object must be an Integer, or
        // the unboxing cast throws.
        int evnetType = (int) event;

        if (evnetType == 1 || evnetType == 4) {
            requestTvAppList();
        }

    }
}

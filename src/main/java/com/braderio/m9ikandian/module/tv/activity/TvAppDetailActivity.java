/*
 * Shows a web page for a TV app's details inside a WebComponent and feeds it events from the TV.
 * The page URL comes from the launching intent with common parameters added. The activity
 * registers as a packet listener at that point and unregisters in onDestroy. Storage, download and
 * install packets are turned into javascript: calls on the page, and every string argument goes
 * through toJsString. When AppGlobals.isMuted is set, onStart also fetches the TV's app list a
 * second later and hands it to the page.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.response.DownloadStatusResp;
import com.braderio.m9ikandian.model.connect.packet.response.InstallResp;
import com.braderio.m9ikandian.model.connect.packet.response.StorageSpaceResp;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.jsbridge.TvAppStoreJsBridge;
import com.braderio.m9ikandian.util.net.NetworkUtils;

public class TvAppDetailActivity extends BaseActivity implements PacketListener {

    private  WebComponent webView;
    private  String targetUrl;
    private   String TAG="TvAppDetailActivity";
    private  RelativeLayout noNetworkLayout;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_component;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Must run before initWebView, which loads the targetUrl set here.
        parseIntentUrl(savedInstanceState);
        initWebView();
    }

    private void initWebView() {
        webView = (WebComponent) findView(R.id.web);
        webView.loadUrl(targetUrl);
        // The callback passed to the bridge returns null for every method name and body.
        webView.addPlugin(new TvAppStoreJsBridge(this,new JsCallback() {
            @Override
            public Object dispatch(String methodName, String requestBody) {
                return null;
            }
        }));
    }

    public void parseIntentUrl(Bundle bundle) {
        // The caller passes the page URL under this extra key.
        targetUrl = getIntent().getStringExtra("extra_navigate_url");
        targetUrl = UrlUtils.addCommonParams(targetUrl, true);
        // Registered here rather than in onStart, so the listener lasts for the whole activity
        // until onDestroy.
        ConnectionManager.getInstance().addPacketListener(this);
    }
    @Override
    protected void onStart() {
        super.onStart();
        noNetworkLayout=(RelativeLayout)findViewById(R.id.network_no_access);
        // Network state is checked on every start, so coming back from Wi-Fi settings re-evaluates
        // the overlay.
        if (NetworkUtils.isNetworkAvailable(this)) {
            noNetworkLayout.setVisibility(View.GONE);
        } else {
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
        RelativeLayout innerNoNetworkLayout=(RelativeLayout)findViewById(R.id.rl_net_press);
        innerNoNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay while still offline opens Wi-Fi settings and keeps the
                // overlay. Once back online, the tap reloads the page and hides the overlay.
                if (!NetworkUtils.isNetworkAvailable(TvAppDetailActivity.this)) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    noNetworkLayout.setVisibility(View.VISIBLE);
                } else {
                    webView.reload();
                    noNetworkLayout.setVisibility(View.GONE);
                }
            }
        });
        // The app list is fetched only when the isMuted flag is set, 1000 ms after start. Each
        // start posts a new request.
        if(AppGlobals.isMuted) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestTvAppList();
                }
            }, 1000);
        }
    }
    private void requestTvAppList() {
        Log.d(TAG,"has send request to tv for tv app list");
        new TvApiProxy(TvInfoRemoteSource.getInstance()).getTvNames(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                pushAppList((String) object);
            }
            // Failures are ignored, so the page simply gets no list.
            @Override
            public void onError(int code, String message) {
            }
            public void pushAppList(String appsInfo){
                if(appsInfo != null) {
                    Log.d(TAG,"has get tv apps  list");
                    webView.loadUrl("javascript:installData(JSON.parse(" + toJsString(appsInfo) + "))");
                }
            }
        });
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectionManager.getInstance().removePacketListener(this);

    }

    @Override
    public void onPacket(BasePacket data) {
        switch (data.getCtrlType()) {
            // storage space report from the TV
            case PacketFactory.RESPONSE_TV_STOAGE_SPACE:
                StorageSpaceResp storageSpaceResp = (StorageSpaceResp) data;
                int storageStatus = storageSpaceResp.storageSpaceResult;
                // Only storage result 1 prompts the cleanup dialog; other values are ignored.
                if (storageStatus == 1) {
                    showStorageFullDialog();
                }
                break;
            // download status of an app on the TV
            case PacketFactory.RESPONSE_DOWNLOAD:
                DownloadStatusResp download = (DownloadStatusResp) data;
                int status = download.status;
                String packageName=download.packageName;
                int progress=download.progress;
                // Download status 1 forwards the progress with state '3', and status 3 forwards it
                // with state '2'. Any other status sends nothing.
                if(status==1){
                    Log.d(TAG,"DownloadStatusResp = progress"+progress+"filed"+"packageName =  "+packageName+"app name = "+download.appName);
                    webView.loadUrl("javascript:progressBarChange('"+progress+"','3',"+toJsString(packageName)+")");
                }
                else if(status==3){
                    Log.d(TAG,"DownloadStatusResp = download filed"+"packageName =  "+packageName+"app name = "+download.appName);
                    webView.loadUrl("javascript:progressBarChange('"+progress+"','2',"+toJsString(packageName)+")");
                }
                break;
            // install status of an app on the TV
            case PacketFactory.RESPONSE_INSTALL:
                InstallResp installResp=(InstallResp)data;
                String packageName1 =installResp.packageName;
                // Install statuses 0 and 1 both send progress 100, with states '3' and '4'. No
                // break follows, so control falls into default and leaves the switch.
                if(installResp.status==0){
                    Log.d(TAG,"InstallResp start install  "+"packageName =  "+packageName1+"app name = "+installResp.appName);
                    webView.loadUrl("javascript:progressBarChange('100','3',"+toJsString(packageName1)+")");
                }
                else if(installResp.status==1){
                    Log.d(TAG,"InstallResp  install success"+"packageName =  "+packageName1+"app name = "+installResp.appName);
                    webView.loadUrl("javascript:progressBarChange('100','4',"+toJsString(packageName1)+")");
                }

            default:
                break;
        }

    }
    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '_') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    private void showStorageFullDialog() {
        final ComDialog dialog = new ComDialog.Builder(this)
                .setTitle("电视内存不足")
                .setMessage("立即清理内存释放空间")
                .setNegativeText("取消")
                .setPositiveText("清理内存")
                .build();
        dialog.setButtonListener(new ComDialog.ButtonListener() {
            @Override
            public void onNegativeClick() {

            }
            @Override
            public void onPositiveClick() {
                // Dismisses first, then opens the cleanup screen with its title passed as
                // extra_title.
                dialog.dismiss();
                ARouter.getInstance().build("/module_tv/trash_clean")
                        .withString("extra_title", getString(R.string.text_tv_clean_one_key)).navigation();
            }
        });
        dialog.show(getSupportFragmentManager(),"");
    }
}

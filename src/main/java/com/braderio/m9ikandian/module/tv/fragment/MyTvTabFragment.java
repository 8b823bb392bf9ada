/*
 * Hosts one web page tab about the connected TV and feeds it live data from the connection. The
 * page URL comes from a serialized MyTvTabInfo argument, and the page is shown in a WebComponent
 * wrapped by a pull-to-refresh SpringView. The fragment registers with three connection managers
 * during setup and removes itself from all of them in onDestroy. TV app lists, install results and
 * download progress arrive as callbacks and are pushed into the page by loading javascript: URLs
 * that call installData and progressBarChange.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.entity.MyTvTabInfo;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.channel.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.channel.TvConnection;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.response.DownloadStatusResp;
import com.braderio.m9ikandian.model.connect.packet.response.InstallResp;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.jsbridge.TvAppStoreJsBridge;
import com.braderio.m9ikandian.uikit.springview.SpringHeader;
import com.braderio.m9ikandian.uikit.springview.SpringView;

import org.json.JSONObject;

/**
 * Implements two different ConnectStateListener interfaces. The channel interface supplies
 * onStateChanged and the event interface supplies onEvent; the event one is fully qualified
 * because the imported simple name is already taken.
 */
public class MyTvTabFragment extends BaseFragment implements ConnectStateListener, PacketListener, com.braderio.m9ikandian.model.connect.event.ConnectStateListener {

    private static final String EXTRA_TAB_INFO = "extra_tab_info";
    private static String TAG = MyTvTabFragment.class.getSimpleName();

    private MyTvTabInfo tabInfo;
    private WebComponent webComponent;
    private String mUrl;
    private SpringView springView;
    private RelativeLayout rootLayout;

    public static MyTvTabFragment newInstance(MyTvTabInfo tabInfo) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_TAB_INFO, tabInfo);
        MyTvTabFragment fragment = new MyTvTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tv_station_tab;
    }

    /**
     * Order matters here. readArguments must set mUrl before initWebView loads it, and initWebView
     * must create rootLayout and webComponent before initSpringView wraps the web view and adds it
     * to rootLayout.
     */
    @Override
    public void setupView(View contentView, @Nullable Bundle savedInstanceState) {
        readArguments(savedInstanceState);
        registerListeners();
        initWebView();
        initSpringView();
    }

    /**
     * Without arguments or tab info, mUrl stays null and initWebView skips the initial load.
     * savedInstanceState is not read; the tab info is always taken from the arguments.
     */
    protected void readArguments(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            tabInfo = (MyTvTabInfo) arguments.getSerializable(EXTRA_TAB_INFO);
            if (tabInfo != null) {
                mUrl = UrlUtils.addCommonParams(tabInfo.getUrl(),true);
                Log.d(TAG,"table url = "+mUrl);
            }
        }

    }

    /**
     * A pull gesture reloads the page, but the refresh header is not tied to page load. It closes
     * a fixed 2300 ms after the reload starts, whether or not the page has finished. Load-more is
     * empty.
     */
    protected void initSpringView(){
        springView = new SpringView(getHostActivity(),webComponent.getWebView());
        rootLayout.addView(springView);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                webComponent.reload();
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
        springView.setHeader(new SpringHeader(getHostActivity()));
    }


    /**
     * Each add here is paired with a remove in onDestroy, so callbacks stop once the fragment is
     * destroyed.
     */
    protected void registerListeners() {
        ConnectEventManager.getInstance().addObserver(this);
        ConnectionManager.getInstance().addPacketListener(this);
        ConnectionManager.getInstance().addStatusListener(this);
    }

    /**
     * JSONObject.quote turns the raw result into a JavaScript string literal, and the page's
     * JSON.parse turns that back into an object; a result of [1] becomes
     * installData(JSON.parse("[1]")). A null result and any error are ignored, so the page keeps
     * its previous data.
     */
    private void requestTvAppList() {
        Log.d(TAG,"has send request to tv for tv app list");
        new TvApiProxy(TvInfoRemoteSource.getInstance()).getTvNames(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleAppList((String) data);
            }

            public void handleAppList(String data) {
                if (data != null) {
                    Log.d(TAG,"has get tv apps  list");
                    webComponent.loadUrl("javascript:installData(JSON.parse(" + JSONObject.quote(data) + "))");
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    protected void initWebView() {
        rootLayout = (RelativeLayout) findView(R.id.rl_wrapper);
        webComponent = new WebComponent(getHostActivity(), true);
        webComponent.setWebViewCallback(new WebViewCallback() {
            // Requests the app list whenever a page finishes loading, including after a
            // pull-to-refresh reload, but only while AppGlobals.isMuted is true.
            @Override
            public void onPageFinished(WebView view, String url) {
                if(AppGlobals.isMuted) {
                    requestTvAppList();
                }
            }
        });
        if (!TextUtils.isEmpty(mUrl)) {
            webComponent.loadUrl(mUrl);
        }
        webComponent.addPlugin(new TvAppStoreJsBridge(getContext(), new JsCallback() {
            @Override
            public Object dispatch(String action, String param) {
                return null;
            }
        }));

    }

    /**
     * Re-requests the app list 1000 ms after the fragment starts, under the same isMuted condition
     * as onPageFinished.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(AppGlobals.isMuted){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestTvAppList();
                }
            },1000);
        }
    }

    @Override
    public void onDestroy() {
        ConnectEventManager.getInstance().removeObserver(this);
        ConnectionManager.getInstance().removePacketListener(this);
        ConnectionManager.getInstance().removeStatusListener(this);
        super.onDestroy();
    }

    /**
     * The event is unboxed by the cast, so it must be an Integer. Only events 1 and 4 are acted
     * on; each schedules an app list request 1000 ms later.
     */
    @Override
    public void onEvent(Object event) {
        int e = (int)event;
        switch (e){
            case 1:
            case 4:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestTvAppList();
                    }
                },1000);
                break;
        }

    }

    /**
     * Maps install status 0 to progressBarChange('100','3',pkg) and install status 1 to
     * ('100','4',pkg). Download status 1 sends the reported progress with '3', and download status
     * 3 sends it with '2'; a download at status 1 and progress 45 for package p becomes
     * progressBarChange('45','3','p'). Other statuses and packet types change nothing.
     */
    @Override
    public void onPacket(BasePacket packet) {
        switch(packet.getCtrlType()){
            case PacketFactory.RESPONSE_INSTALL:
                //安装进度
                InstallResp installResp = (InstallResp) packet;
                String installPackageName = installResp.packageName;
                if(installResp.status == 0) {
                    Log.d(TAG,"InstallResp start install  packageName =  " + installPackageName + "app name = " + installResp.appName);
                    webComponent.loadUrl("javascript:progressBarChange('100'," + 
                            "'3','"+installPackageName+"')");
                }else if(installResp.status == 1){
                    Log.d(TAG,"InstallResp  install success packageName =  " + installPackageName + "app name = " + installResp.appName);
                    webComponent.loadUrl("javascript:progressBarChange('100'," +
                            "'4','"+installPackageName+"')");
                }
                break;

            case PacketFactory.RESPONSE_DOWNLOAD:
                //下载进度
                DownloadStatusResp resp = (DownloadStatusResp) packet;
                int status = resp.status;
                String packageName = resp.packageName;
                int progress = resp.progress;
                if (status == 1) {
                    Log.d(TAG,"DownloadStatusResp = progress" + progress + "filedpackageName =  " + packageName + "app name = " + resp.appName);
                    webComponent.loadUrl("javascript:progressBarChange('" + progress + "'," +
                            "'3','"+packageName+"')");
                } else if (status == 3) {
                    Log.d(TAG,"DownloadStatusResp = download filedpackageName =  " + packageName + "app name = " + resp.appName);
                    webComponent.loadUrl("javascript:progressBarChange('" + progress + "'," +
                            "'2','"+packageName+"')");
                }
                break;
        }
    }

    /**
     * Only IDLE is handled. When no box is connected, the host fragment is cast to MyTvFragment to
     * show the connect popup, so this fragment must be hosted by a MyTvFragment.
     */
    @Override
    public void onStateChanged(TvConnection.ConnectState state) {
        switch (state) {
            case IDLE:
                boolean hasDevice = DeviceSearchManager.hasConnectedBox();
                if(!hasDevice) {
                    ((MyTvFragment)getHostFragment()).showConnectPopup();
                }
                break;
        }
    }
}

/*
 * Handles packets received from the connected TV and turns them into app state, screens and server
 * calls. onPacket switches on the packet's control type, casts the packet to the matching class,
 * and writes the results into shared static state that other code reads: AppGlobals, ClientConfig,
 * ApiUrls, DeviceSearchManager.connectedDev and ConnectController. The login packet drives setup.
 * It records the TV's capabilities, points the ApiUrls fields at the TV's HTTP server, and then
 * starts the private helpers loadPlayList and checkAppUpdates, which make chained asynchronous
 * requests. Other cases show toasts or dialogs, open the control page over the current activity,
 * report install and run events, or pass mirroring events to MirrorManager.
 */
package com.braderio.m9ikandian.common.listener;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.StorageUtils;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.entity.AppFromTvModel;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.AppTvUpdateBean;
import com.braderio.m9ikandian.base.entity.AppTvUpdateModel;
import com.braderio.m9ikandian.base.entity.BoxInfo;
import com.braderio.m9ikandian.base.entity.CoolStartPoint;
import com.braderio.m9ikandian.base.entity.ITvProtocol;
import com.braderio.m9ikandian.base.entity.MyAppInfo;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.proxy.HomeApiProxy;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.base.remote.VideoRepository;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.play.PlayRecordManager;
import com.braderio.m9ikandian.base.report.ReportSender;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.component.dialog.DownloadTipDialog;
import com.braderio.m9ikandian.model.connect.BoxManager;
import com.braderio.m9ikandian.model.connect.ConnectController;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.device.BoxInfoManager;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.dialog.ConnectingDialog;
import com.braderio.m9ikandian.model.connect.entity.PlayListServer;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.BoxIdResp;
import com.braderio.m9ikandian.model.connect.packet.ComPacket;
import com.braderio.m9ikandian.model.connect.packet.CtrlTvPacket;
import com.braderio.m9ikandian.model.connect.packet.LoginPacketReq;
import com.braderio.m9ikandian.model.connect.packet.OpenAppResp;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.UpnpPositionPacket;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvManagerLogReq;
import com.braderio.m9ikandian.model.connect.packet.requst.PlayListReq;
import com.braderio.m9ikandian.model.connect.packet.requst.RsInputTextReq;
import com.braderio.m9ikandian.model.connect.packet.response.CanUpdateResp;
import com.braderio.m9ikandian.model.connect.packet.response.DownloadStatusResp;
import com.braderio.m9ikandian.model.connect.packet.response.InstallResp;
import com.braderio.m9ikandian.model.connect.packet.response.IsPlayingResp;
import com.braderio.m9ikandian.model.connect.packet.response.PlayResultResp;
import com.braderio.m9ikandian.model.connect.packet.response.RsSizeVaryResp;
import com.braderio.m9ikandian.model.connect.packet.response.TvReScrenResp;
import com.braderio.m9ikandian.model.connect.packet.response.TvVoiceResp;
import com.braderio.m9ikandian.model.connect.packet.response.UnInstallResp;
import com.braderio.m9ikandian.model.connect.search.LoginSession;
import com.braderio.m9ikandian.module.controller.activity.LockScreenActivity;
import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;
import com.braderio.m9ikandian.module.controller.receiver.ScreenReceiver;
import com.braderio.m9ikandian.module.film.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveDetailActivity;
import com.braderio.m9ikandian.module.mirror.component.activity.ReverseScreenActivity;
import com.braderio.m9ikandian.module.mirror.manager.MirrorManager;
import com.braderio.m9ikandian.module.tv.activity.FeedBackHelpActivity;
import com.braderio.m9ikandian.module.tv.activity.TvAppsManagerActivity;
import com.braderio.m9ikandian.module.tv.manager2.UpnpPlayer;
import com.braderio.m9ikandian.util.FileUtils2;
import com.braderio.m9ikandian.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives TV packets through the PacketListener callback. Its own state is only the reused
 * download tip dialog and a Handler for delayed work; everything else it changes lives in
 * singletons and static fields.
 */
public class PacketRecvListener implements PacketListener {

    /**
     * Log tag used by loadPlayList; the other log calls in this class pass the same text as a
     * literal.
     */
    private final String TAG = "SuperRecvListener";
    /**
     * Created on first use, when an older TV reports a type 1 download start on a movie or live
     * detail page. The same instance is shown again on later reports and dismissed when an install
     * with status 0 reaches the end of that branch.
     */
    private DownloadTipDialog downloadTipDialog;
    /**
     * Created with no argument, so it binds to the Looper of the thread that constructs this
     * listener; the delayed key presses for box id 1 run on that thread. Constructing the listener
     * on a thread without a Looper throws.
     */
    private Handler mHandler = new Handler();

    /**
     * Dispatches one packet. A null packet is ignored, and control types with no case pass through
     * the switch with no effect. Many branches call getCurrentActivity() and use the result
     * directly, so they need an activity to be current when the packet arrives.
     */
    @Override
    public void onPacket(BasePacket packet) {
        if (packet != null) {
            Log.i("SuperRecvListener", packet.toString());
            switch (packet.getCtrlType()) {
                case PacketFactory.LOGIN_REQ:
                    // The login packet fills global connection state that later cases read. For
                    // example, AppGlobals.volumeMax is compared with
                    // BasePacket.DOWNLOAD_TIP_TV_VERSION in the download case, and
                    // AppGlobals.isSeeking is overwritten by the reverse screen reply.
                    LoginPacketReq loginPacketReq = (LoginPacketReq) packet;
                    LoginSession.getInstance().setLoginRequest(loginPacketReq);
                    AppGlobals.isCached = loginPacketReq.mIsPlaying;
                    ClientConfig.tvDeviceId = loginPacketReq.tvDeviceId;

                    DeviceSearchManager.connectedDev.setCtrlType(loginPacketReq.ctrlType);

                    // isMuted is set true on every login and is the flag checkAppUpdates tests, so
                    // the update check at the end of this case runs. Fields are copied as they
                    // stand: volumeMax takes mTvVersion, isSeeking takes canRecord, isUpdating
                    // takes canScreenProjection, and isHidden takes canScreenShot.
                    AppGlobals.isMuted = true;
                    AppGlobals.volumeMax = loginPacketReq.mTvVersion;
                    AppGlobals.channelType = loginPacketReq.channelType;
                    AppGlobals.channelNumber = loginPacketReq.channelNumber;
                    AppGlobals.isSeeking = loginPacketReq.canRecord;
                    AppGlobals.isUpdating = loginPacketReq.canScreenProjection;
                    AppGlobals.isHidden = loginPacketReq.canScreenShot;
                    AppGlobals.canScreenRecording = loginPacketReq.canScreenRecording;
                    AppGlobals.tvRootPath = loginPacketReq.rootPath;
                    AppGlobals.tvScreenshotsPath = loginPacketReq.screenshotsPath;
                    // Asks ConnectionManager to send what it holds as pending once the login has
                    // arrived. This happens before loadPlayList, which checks getPendingPacket
                    // itself.
                    ConnectionManager.getInstance().sendPending();
                    // The MAC is saved as the last one only when it is present; an empty or null
                    // MAC leaves the stored value unchanged.
                    if (!TextUtils.isEmpty(DeviceSearchManager.connectedDev.getMac())) {
                        AppUtils.setLastMac(AppContext.mContext, DeviceSearchManager.connectedDev.getMac());
                    }

                    // 低版本的 m9ikandian，默认支持投屏
                    if (AppGlobals.volumeMax < 105) {
                        // Example: a login with mTvVersion 104 sets isUpdating true even when
                        // canScreenProjection was false. At 105 or above, the packet's own flag
                        // stands.
                        AppGlobals.isUpdating = true;
                    }

                    // 发送登录成功数据
                    if (loginPacketReq.isFirstInstall) {
                        // 首次安装，上报第一次安装

                        new ReportSender().reportPush(loginPacketReq.tvDeviceId, 1);
                    }
                    // Connect success is reported on every login. The push report with value 1
                    // above is sent only when isFirstInstall is set.
                    new ReportSender().reportConnectSuccess(M9iApp.mContext,
                            ClientConfig.getDeviceId(), loginPacketReq.tvDeviceId, true);
                    ApiUrls.baseTvUrl = "http://" + DeviceSearchManager.connectedDev.getIp() + ":"
                            + loginPacketReq.httpPort;
                    // The chained assignment gives URL_HOST, emptyUrl and pcServerUrl the same
                    // value, so requests built from any of them go to this TV from here on.
                    ApiUrls.URL_HOST = ApiUrls.emptyUrl = ApiUrls.pcServerUrl = ApiUrls.baseTvUrl;
                    Log.d("BASE_TV_URL", ApiUrls.baseTvUrl);
                    // equals is called on the config value, so a null packageName in the packet
                    // simply fails the test and no play list is loaded.
                    if (ClientConfig.mainPackageName.equals(loginPacketReq.packageName)) {
                        loadPlayList();
                    }
                    // Keeps a list of connected MACs in ConnMacs.txt under the notes directory,
                    // one per line. The file is written in append mode, and a MAC already among
                    // its lines is not written again. Example: with lines A and B on file,
                    // connecting to C appends "C\n", while reconnecting to A writes nothing.
                    String mac = DeviceSearchManager.connectedDev.getMac();
                    if (!TextUtils.isEmpty(mac)) {
                        List<String> saveMacs = FileUtils2.readFileLines(new File(StorageUtils
                                .getNotesDir(AppContext.mContext), "ConnMacs.txt"));
                        if (saveMacs.size() == 0 || !saveMacs.contains(mac)) {
                            byte[] bytes = (mac + "\n").getBytes();
                            FileUtils2.writeBytesToFile(bytes, new File(StorageUtils.getNotesDir(AppContext.mContext),
                                    "ConnMacs.txt"), true);
                        }
                    }

                    // Requests the TV's cleaning log. The REQUST_CLEAN_TRASH_MANAGER_LOG case
                    // below reads a packet of this same class and stores its figures.
                    ConnectionManager.getInstance().sendPacket(new GetTvManagerLogReq());
                    // 查询电视的更新信息
                    checkAppUpdates();
                    break;
                case PacketFactory.RESPONSE_UPNP_POSITION:
                    UpnpPositionPacket upnpPositionPacket = (UpnpPositionPacket) packet;
                    // Only the playback position is forwarded to UpnpPlayer; the other
                    // fields of the packet are not used.
                    UpnpPlayer instance = UpnpPlayer.getInstance();
                    // Parsing and re-formatting normalizes the text; for example, "0042" becomes
                    // "42". Text that is not an int makes parseInt throw NumberFormatException out
                    // of onPacket.
                    int position = Integer.parseInt(upnpPositionPacket.getPosition());
                    instance.setPlayPosition(String.valueOf(position));
                    break;
                case PacketFactory.RESPONSE_INSTALL:
                    // Status 0 takes one of three paths, chosen by the connected box id: 5, 1, or
                    // any other value.
                    final InstallResp installResp = (InstallResp) packet;
                    if (installResp.status == 0) {
                        if (DeviceSearchManager.connectedDev.getBoxId() == 5) {

                            System.currentTimeMillis();
                            // For box id 5, the second entry of the device's protocol types is
                            // asked to act with code 2 on the download path. When that entry is
                            // null, a secondary protocol probe starts with box info 101 and the
                            // device IP and MAC, and a dialog is shown instead.
                            ITvProtocol secondaryTv = (ITvProtocol) DeviceSearchManager.connectedDev.getProtocolTypes().get(1);
                            if (secondaryTv != null) {
                                secondaryTv.otherAction(2, installResp.downloadPath);
                            } else {
                                BoxInfo boxInfo = BoxInfoManager.getInstance().getBoxInfoById(101);
                                String ip = DeviceSearchManager.connectedDev.getIp();
                                String boxMac = DeviceSearchManager.connectedDev.getMac();
                                DeviceSearchManager.getInstance(AppContext.mContext)
                                        .probeProtocolSecondary(boxInfo, ip, boxMac);
                                // The dialog is built with the application context but shown
                                // through the current activity's fragment manager. Its negative
                                // button does nothing.
                                ComDialog build = new ComDialog.Builder(AppContext.mContext)
                                        .setNegativeText("\u53d6\u6d88")
                                        .setPositiveText("\u5b89\u88c5\u5e2e\u52a9")
                                        .setTitle("\u64ad\u653e\u63d0\u793a")
                                        .setMessage("\u8be5\u89c6\u9891\u6765\u6e90\u4e8e"
                                                + installResp.appName
                                                + "\uff0c\u521b\u7ef4\u7535\u89c6\u6682\u4e0d\u652f\u6301\u5b89\u88c5\u7b2c\u4e09\u65b9\u8f6f\u4ef6\u3002")
                                        .build();
                                build.setButtonListener(new ComDialog.ButtonListener() {
                                    @Override
                                    public void onNegativeClick() {
                                    }

                                    @Override
                                    public void onPositiveClick() {
                                        String url = ApiUrls.installHelpUrl;
                                        // The help URL is passed under "extra_navigate_url". The
                                        // activity is looked up again at click time, not when the
                                        // dialog was built.
                                        Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(), FeedBackHelpActivity.class);
                                        intent.putExtra("extra_navigate_url", url);
                                        AppContext.getInstance().getCurrentActivity().startActivity(intent);
                                    }
                                });
                                build.show(AppContext.getInstance().getCurrentActivity().getSupportFragmentManager(), "");
                            }
                        } else if (DeviceSearchManager.connectedDev.getBoxId() == 1) {
                            // For box id 1, key code 4 is sent twice through BoxManager five
                            // seconds after the result arrives.
                            mHandler.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            BoxManager.getInstance().sendKey(4);
                                            BoxManager.getInstance().sendKey(4);
                                        }
                                    }, 5000);
                        } else {
                            // 安装成功上报服务器
                            if (DeviceSearchManager.connectedDev.getBoxId() != 100
                                    && installResp.type != 32) {
                                try {
                                    new CommonApiProxy(StatisticsRemote.getInstance())
                                            .reportInstall(Build.MODEL, "downloaded",
                                                    installResp.packageName, installResp
                                                            .appName, ClientConfig
                                                            .getDeviceId(),
                                                    "1", DeviceSearchManager.connectedDev
                                                            .getMac());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // 跳转到遥控，不跳转时直接结束
                            if (M9iApp.getApp().getCurrentActivity() instanceof NewControlActivity
                                    || !NotificationSettings.isAutoShowControl()
                                    || M9iApp.getApp().getCurrentActivity() instanceof TvAppsManagerActivity) {
                                break;
                            }
                            // Opens the control page over the current activity with the custom
                            // enter and exit animations, then shows a toast.
                            M9iApp.getApp().getCurrentActivity().startActivity(new Intent(M9iApp.getApp(),
                                    NewControlActivity.class));
                            M9iApp.getApp().getCurrentActivity().overridePendingTransition(R.anim.rescreen_in, R
                                    .anim.push_static_out);
                            ToastUtils.showToast(M9iApp.getApp(), "请用手机遥控电视");
                        }
                        // Clearing the selection means later download packets no longer match a
                        // pending app in the status 0 check of the download case.
                        ConnectController.getInstance().setSelectedApp(null);
                        if (downloadTipDialog != null) {
                            downloadTipDialog.dismiss();
                        }
                    } else if (installResp.status == 1) {
                        // Status 1 shows a toast only for install type 1. It then reports
                        // "installed" and then "run". Unlike the status 0 report, these calls are
                        // not wrapped in try and have no box id or type filter.
                        if (installResp.type == 1) {
                            ToastUtils.showToast(M9iApp.getApp(),
                                    "\u521d\u59cb\u5316\u5b8c\u6210\uff0c\u7cbe\u5f69\u8282\u76ee\u9a6c\u4e0a\u64ad\u653e");
                        }
                        new CommonApiProxy(StatisticsRemote.getInstance())
                                .reportInstall(Build.MODEL, "installed", installResp
                                                .packageName,
                                        installResp.appName, ClientConfig.getDeviceId(), "1",
                                        DeviceSearchManager.connectedDev.getMac());
                        new CommonApiProxy(StatisticsRemote.getInstance())
                                .reportInstall(Build.MODEL, "run", installResp.packageName,
                                        installResp.appName, ClientConfig.getDeviceId(), "1",
                                        DeviceSearchManager.connectedDev.getMac());
                    }
                    break;
                case PacketFactory.RESPONSE_UNINSTALL_SUCCESS:
                    // Stores the uninstalled package and app names in CoolStartPoint's static
                    // fields, then reports "uninstall".
                    UnInstallResp unInstallResp = (UnInstallResp) packet;
                    CoolStartPoint.packName = unInstallResp.getPackageName();
                    CoolStartPoint.appName = unInstallResp.getAppName();
                    new CommonApiProxy(StatisticsRemote.getInstance())
                            .reportInstall(Build.MODEL, "uninstall", unInstallResp.getPackageName
                                            (),
                                    unInstallResp.getAppName(), ClientConfig.getDeviceId(), "1",
                                    DeviceSearchManager.connectedDev.getMac());
                    break;
                case PacketFactory.RESPONSE_DOWNLOAD:
                    DownloadStatusResp downloadStatusResp = (DownloadStatusResp) packet;
                    // Handles download status codes 3, 0, 1, 2 and 4; any other value does
                    // nothing. Dialog behaviour depends on the TV version from login compared with
                    // BasePacket.DOWNLOAD_TIP_TV_VERSION.
                    int status = downloadStatusResp.status;
                    if (status == 3) {
                        // Status 3 shows the push failure dialog only for TVs at or above that
                        // version; older TVs get nothing.
                        if (AppGlobals.volumeMax >= BasePacket.DOWNLOAD_TIP_TV_VERSION) {
                            ConnectController.getInstance().showPushFailDialog(M9iApp.getApp().getCurrentActivity(), downloadStatusResp.packageName, 0);
                        }
                    } else if (status == 0) {
                        // 开始下载
                        String tip = (downloadStatusResp.appName == null) ?
                                M9iApp.getApp().getString(R.string.start_download_app)
                                : String.format(M9iApp.getApp().getString(R.string.start_download),
                                downloadStatusResp.appName);
                        // A null appName falls back to the generic start_download_app string;
                        // otherwise the name is formatted into the start_download resource.
                        ToastUtils.showToast(M9iApp.getApp(), tip);

                        // Newer TVs get the push progress dialog only when the download matches
                        // the selected app by package name.
                        if (AppGlobals.volumeMax >= BasePacket.DOWNLOAD_TIP_TV_VERSION) {
                            FragmentActivity currActivity = M9iApp.getApp().getCurrentActivity();
                            ConnectController.PushAppInfo pendingApp = ConnectController.getInstance()
                                    .getSelectedApp();
                            if (pendingApp != null
                                    && downloadStatusResp.packageName != null
                                    && downloadStatusResp.packageName.equals(
                                    pendingApp.getPackageName())) {
                                // Example: a selected app "p" and a packet for "p" record "p" as
                                // the current package, which status 4 later compares against.
                                ConnectController.getInstance().setCurrentPackage(downloadStatusResp.packageName);
                                ConnectController.getInstance().showPushServerDialog(currActivity, 0, downloadStatusResp
                                        .packageName);
                            }
                        } else {
                            // Older TVs instead show the single DownloadTipDialog, and only for
                            // type 1 downloads on a movie or live detail page.
                            FragmentActivity currActivity = M9iApp.getApp().getCurrentActivity();
                            // 显示下载提示框
                            if (downloadStatusResp.type == 1) {
                                if (currActivity instanceof MovieDetailActivity
                                        || currActivity instanceof PlayLiveDetailActivity) {
                                    if (downloadTipDialog == null) {
                                        downloadTipDialog = new DownloadTipDialog();
                                    }
                                    downloadTipDialog.show(currActivity.getSupportFragmentManager(),
                                            "");
                                }
                            }
                        }

                    } else if (status == 1) {
                        // 下载中
                        ConnectController.getInstance().updatePushProgress(downloadStatusResp.progress, downloadStatusResp
                                .packageName);
                    } else if (status == 2) {
                        // Status 2 closes the push dialog for that package unless the packet's
                        // control type equals REQUST_UPDATE_APP.
                        if (downloadStatusResp.getCtrlType() != PacketFactory.REQUST_UPDATE_APP) {
                            ConnectController.getInstance().dismissPushServerFor(
                                    downloadStatusResp.packageName);
                        }
                    } else if (status == 4) {
                        // Status 4 shows the connecting dialog only for the package that the
                        // status 0 branch recorded as current.
                        if (downloadStatusResp.packageName.equals(ConnectController.getInstance
                                ().getCurrentPackage())) {
                            ConnectingDialog.getInstance(0).show();
                        }
                    }
                    break;
                case PacketFactory.RESPONSE_PLAY:
                    // Turns on ScreenReceiver.lockScreenEnabled and shows toasts. It then makes
                    // two server calls before setting AppGlobals.playSucceeded.
                    PlayResultResp playResultResp = (PlayResultResp) packet;
                    ScreenReceiver.lockScreenEnabled = true;
                    // Low player app ids and all other ids get separate toast texts.
                    if (MyAppInfo.isLowPlayer(playResultResp.getAppId())) {

                        ToastUtils.showToast(M9iApp.getApp(), "\u51c6\u5907\u64ad\u653e\uff0c \u8bf7\u89c2\u770b\u7535\u89c6");
                    } else {
                        ToastUtils.showToast(M9iApp.getApp(), "\u51c6\u5907\u64ad\u653e\uff0c\u8bf7\u89c2\u770b\u7535\u89c6");
                    }
                    // A muted TV gets an extra toast after the play toast.
                    if (playResultResp.isMute()) {
                        ToastUtils.showToast(M9iApp.getApp(),
                                "\u5f00\u5927\u97f3\u91cf\u624d\u80fd\u542c\u5230\u7535\u89c6\u58f0\u97f3\u54e6");
                    }
                    String videoType;
                    // videoType is "0" for a real value and "1" when the value is null, empty or
                    // the literal text "null". videoTypeEmpty is true exactly in the "1" case.
                    // Example: getVideoType() returning "null" gives "1" and videoTypeEmpty true.
                    if (!TextUtils.isEmpty(playResultResp.getVideoType()) && !"null".equals
                            (playResultResp.getVideoType())) {
                        videoType = "0";
                        AppGlobals.videoTypeEmpty = false;
                    } else {
                        videoType = "1";
                        AppGlobals.videoTypeEmpty = true;
                    }
                    SharedPreferences defaultSharedPreferences = PreferenceManager
                            .getDefaultSharedPreferences(AppGlobals.mContext);
                    // The token comes from the default shared preferences, with "" when absent.
                    String token = defaultSharedPreferences.getString("token", "");
                    String id = playResultResp.getId();

                    // Sends the device id, token, packet id and videoType. On success the play
                    // records refresh with argument 1; errors are ignored.
                    new HomeApiProxy(VideoRepository.getInstance()).submitAccount(ClientConfig
                            .deviceId, token, id, videoType,
                            new ResultCallback<BaseResponse>() {
                                @Override
                                public void onSuccess(BaseResponse baseResponse) {
                                    PlayRecordManager.getInstance().refresh(1);
                                }

                                @Override
                                public void onError(int code, String msg) {

                                }
                            });

                    // The "run" report is wrapped so that a failure is printed and playSucceeded
                    // below is still set.
                    try {
                        new CommonApiProxy(StatisticsRemote.getInstance())
                                .reportInstall(Build.MODEL,
                                        "run",
                                        playResultResp.getPackageName(),
                                        playResultResp.getAppName(),
                                        ClientConfig.getDeviceId(), "1",
                                        DeviceSearchManager.connectedDev
                                                .getMac());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 播放成功标示
                    AppGlobals.playSucceeded = true;
                    break;
                case PacketFactory.RESPONSE_OPEN:
                    OpenAppResp openAppResp = (OpenAppResp) packet;
                    // Only resultCode 1 is handled; other codes leave the case with no toast, jump
                    // or report.
                    if (openAppResp.resultCode == 1) {
                        if (!TextUtils.isEmpty(openAppResp.appName)) {
                            // The toast appears only when the reply names the app.
                            ToastUtils.showToast(M9iApp.getApp(), String.format(M9iApp.getApp()
                                    .getString(R.string.start_up_tv_app), openAppResp.appName));
                        }
                        // 如果不是游戏类型跳转页面
                        if (!AppGlobals.defaultPlayUrl.equals("gametype")) {
// 跳转时不跳锁屏、逆投和应用管理界面
                            if (!(M9iApp.getApp().getCurrentActivity() instanceof NewControlActivity)
                                    && !(M9iApp.getApp().getCurrentActivity()
                                    instanceof LockScreenActivity)) {
                                // Together with the outer check, the jump is skipped on the
                                // control, lock screen, reverse screen and app manager pages. It
                                // is also skipped while LockScreenActivity.isVisible is true and
                                // when auto jump is off in the notification settings.
                                if (!(M9iApp.getApp().getCurrentActivity() instanceof
                                        NewControlActivity)
                                        && !(M9iApp.getApp().getCurrentActivity()
                                        instanceof ReverseScreenActivity)
                                        && !(M9iApp.getApp().getCurrentActivity()
                                        instanceof TvAppsManagerActivity)) {
                                    // The jump also waits on LockScreenActivity.isVisible and on
                                    // the auto show control setting, checked in that order.
                                    if (!LockScreenActivity.isVisible) {
                                        if (NotificationSettings.isAutoShowControl()) {
                                            M9iApp.getApp().getCurrentActivity().startActivity(
                                                    new Intent(M9iApp.getApp().getCurrentActivity(),
                                                            NewControlActivity.class));
                                            M9iApp.getApp()
                                                    .getCurrentActivity()
                                                    .overridePendingTransition(
                                                            R.anim.rescreen_in,
                                                            R.anim.push_static_out);
                                        }
                                    }
                                }
                            }
                        }
                        // The "run" report is sent after the toast and any jump, for every
                        // resultCode 1 reply.
                        new CommonApiProxy(StatisticsRemote.getInstance())
                                .reportInstall(Build.MODEL, "run", openAppResp.packageName,
                                        openAppResp.appName, ClientConfig.getDeviceId(), "1",
                                        DeviceSearchManager.connectedDev.getMac());
                    }
                    break;
                case PacketFactory.RESPONSE_PLAYING:
                    IsPlayingResp isPlayingResp = (IsPlayingResp) packet;
                    // isCached is overwritten by this reply, as it was at login. Example: appId
                    // "4" gives lastErrorCode 1, any other non-empty id gives 2, and a null or
                    // empty id gives -1.
                    AppGlobals.isCached = isPlayingResp.isPlaying();
                    String appId = isPlayingResp.getAppId();
                    if (!TextUtils.isEmpty(appId)) {
                        if (appId.equals("4")) {
                            AppGlobals.lastErrorCode = 1;
                        } else {
                            AppGlobals.lastErrorCode = 2;
                        }
                    } else {
                        AppGlobals.lastErrorCode = -1;
                    }
                    break;
                case PacketFactory.REQUST_TV_SHOW_UPDATE_DIALOG:
                    // The prompt is skipped while ActivityLifecycleTracker reports the app in the
                    // background; the packet is cast only after that check.
                    if (!ActivityLifecycleTracker.isBackground()) {
                        CanUpdateResp canUpdateResp = (CanUpdateResp) packet;
                        if (canUpdateResp.canUpdate) {
                            // The dialog is built with the application context and shown on the
                            // current activity's fragment manager.
                            ComDialog comDialog = new ComDialog.Builder(AppContext.mContext)
                                    .setTitle("提示")
                                    .setMessage("该功能需要升级9i看点电视端才能使用")
                                    .setNegativeText("取消")
                                    .setPositiveText("更新")
                                    .build();
                            comDialog.setButtonListener(new ComDialog.ButtonListener() {
                                @Override
                                public void onNegativeClick() {

                                }

                                @Override
                                public void onPositiveClick() {
                                    // The positive button sends a ComPacket with type 75 and shows
                                    // a waiting toast; the negative button does nothing.
                                    ComPacket comPacket = new ComPacket(75);
                                    ConnectionManager.getInstance().sendPacket(comPacket);
                                    ToastUtils.showToast(AppContext.mContext, "电视端更新中，请稍后...");
                                }
                            });
                            comDialog.show(AppContext.getInstance().getCurrentActivity().getSupportFragmentManager(), "");
                        } else {
                            // When canUpdate is false, a toast is shown instead of the dialog.
                            ToastUtils.showToast(AppContext.mContext, "该功能还在内测中，请稍后重试...");
                        }
                    }
                    break;
                case PacketFactory.CTRL_BOX_ID:
                    // Answers the TV's box id query with a new BoxIdResp; nothing from the
                    // incoming packet is used.
                    BoxIdResp boxIdResp = new BoxIdResp();
                    ConnectionManager.getInstance().sendPacket(boxIdResp);
                    break;
                case PacketFactory.RESPONSE_UPDATE_INSTALL:
                    // Records the time this packet arrived on the login session.
                    LoginSession.getInstance().setTimestamp(System.currentTimeMillis());
                    break;
                case PacketFactory.GET_TV_VOICE:
                    TvVoiceResp tvVoiceResp = (TvVoiceResp) packet;
                    if (tvVoiceResp.isMute()) {
                        // 弹出设备静音提示
                        ToastUtils.showToast(M9iApp.mContext,
                                "\u5f00\u5927\u97f3\u91cf\u624d\u80fd\u542c\u5230\u7535\u89c6\u58f0\u97f3\u54e6");
                    }
                    break;
                case PacketFactory.RESPONSE_CTRL_TV_TYPE:
                    CtrlTvPacket ctrlTvPacket = (CtrlTvPacket) packet;
                    // Replaces the control type stored at login with the one the TV now reports.
                    DeviceSearchManager.connectedDev.setCtrlType(ctrlTvPacket.getCtrlTvType());
                    break;
                case PacketFactory.CTRL_REVERSE_SCREEN:
                    TvReScrenResp tpr = (TvReScrenResp) packet;
                    // Overwrites the isSeeking value from login with this reply's record flag. The
                    // checks then run in order: AppGlobals.isPlaying false, no record support, TV
                    // busy, and only then a start.
                    AppGlobals.isSeeking = tpr.isCanRecord();
                    AppGlobals.isTvIdle = tpr.isIdle();
                    Log.i("m9iRescreen", "newInstance Result:" + tpr.toString());
                    if (!AppGlobals.isPlaying) {
                        ToastUtils.showToast(M9iApp.mContext, "请先连接电视!");
                    } else if (!AppGlobals.isSeeking) {
                        ToastUtils.showToast(M9iApp.mContext, "该设备不支持逆投!");
                    } else if (!AppGlobals.isTvIdle) {
                        // A busy TV is passed to MirrorManager rather than shown as a toast.
                        MirrorManager.getInstance().onTvBusy();
                    } else {
                        // Mirroring starts only when it is not already running, so a repeated
                        // reply during mirroring does nothing.
                        if (!MirrorManager.getInstance().isMirroring()) {
                            String serviceHost = DeviceSearchManager.connectedDev.getIp();
                            // Passes the device IP with the sizes, the quality and refresh limits,
                            // and the grades from the reply.
                            MirrorManager.getInstance().startMirror(serviceHost, tpr.getWidth(), tpr.getHeight(), tpr.getScreenWidth(), tpr
                                    .getScreenHeight(), tpr.getMaxRecordQuality(),
                                    tpr.getMaxRecordRefresh(),
                                    tpr
                                            .getQualityGrade(), tpr.getRefreshGrade());
                        }
                    }
                    break;
                case PacketFactory.CTRL_REVERSE_SCREEN_SIZE_VARY:
                    RsSizeVaryResp rsv = (RsSizeVaryResp) packet;
                    if (rsv != null) {
                        Log.i("re_screen", "SizeVary=" + rsv.toString());
                        // Forwards the new width and height of the mirrored screen.
                        MirrorManager.getInstance().onSizeVary(rsv.getWidth(), rsv.getHeight());
                    }
                    break;
                case PacketFactory.CTRL_REVERSE_SCREEN_INPUT_TEXT:
                    RsInputTextReq rst = (RsInputTextReq) packet;
                    if (rst != null) {
                        Log.i("re_screen", "action=" + rst.action);
                        // Forwards the input action and its data to MirrorManager.
                        MirrorManager.getInstance().onInputText(rst.action, rst.data);
                    }
                    break;
                case PacketFactory.REQUST_CLEAN_TRASH_MANAGER_LOG:
                    GetTvManagerLogReq mClearItem = (GetTvManagerLogReq) packet;

                    // Stores five cleaning figures from the reply through AppUtils.
                    AppUtils.setGarbageSize(M9iApp.mContext, mClearItem.garbageSize);
                    AppUtils.setTrashTotalSize(M9iApp.mContext, mClearItem.totalCleanSize);
                    AppUtils.setLastCleanTime(M9iApp.mContext, mClearItem.lastCleanTime);
                    AppUtils.setTvCleanScore(M9iApp.mContext, mClearItem.memoryScore);
                    AppUtils.setAvailMemory(M9iApp.mContext, mClearItem.availMemory);
                    break;

                case PacketFactory.CTRL_SCREEN_SHORT_APPLY:
                    // Opens the control page with the boolean extra "extar_screen_short" set,
                    // unless the control or app manager page is already current.
                    if (!(M9iApp.getApp().getCurrentActivity() instanceof NewControlActivity)
                            && !(M9iApp.getApp().getCurrentActivity() instanceof TvAppsManagerActivity)) {
                        Activity mContext = M9iApp.getApp().getCurrentActivity();
                        Intent intent = new Intent(mContext, NewControlActivity.class);
                        intent.putExtra("extar_screen_short", true);
                        mContext.startActivity(intent);
                        mContext.overridePendingTransition(R.anim.rescreen_in, R.anim.push_static_out);
                    }
                    break;

                case PacketFactory.RESPONSE_CTRL_SHOW_CTRL:
                    // Same jump as the case above, without the extra.
                    if (!(M9iApp.getApp().getCurrentActivity() instanceof NewControlActivity)
                            && !(M9iApp.getApp().getCurrentActivity() instanceof TvAppsManagerActivity)) {
                        Activity mContext = M9iApp.getApp().getCurrentActivity();
                        mContext.startActivity(new Intent(mContext, NewControlActivity.class));
                        mContext.overridePendingTransition(R.anim.rescreen_in, R.anim.push_static_out);
                    }

                    break;
            }
        }
    }

    /**
     * Runs only when AppGlobals.isMuted is true, which the login case sets before calling it. It
     * fetches a string from getTvNames and parses it into AppFromTvModel. Each app becomes an
     * AppTvUpdateBean holding the package name and the version code as text. The list is
     * serialized with Gson and sent to getAppTvUpdate, and the reply's update count is stored.
     * Errors at either step are ignored and leave tvAppUpdateNum unchanged.
     */
    private void checkAppUpdates() {
        // 如果电视链接成功，则查询电视最新的数据
        if (AppGlobals.isMuted) {
            new TvApiProxy(TvInfoRemoteSource.getInstance()).getTvNames(new ResultCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    if (s != null) {
                        // This can return null for a reply that is not valid JSON; such a reply
                        // is ignored.
                        AppFromTvModel checkTvUpdateModel = JsonUtils.fromJsonOrNull(s, AppFromTvModel.class);
                        if (checkTvUpdateModel == null) {
                            return;
                        }

                        List<AppInfoModel> data = checkTvUpdateModel.getData();
                        // Copies the apps in the order of the data list, one bean per app.
                        List<AppTvUpdateBean> appTvUpdateBeen = new ArrayList<AppTvUpdateBean>();
                        for (int i = 0; i < data.size(); i++) {
                            AppTvUpdateBean appTvUpdateBean = new AppTvUpdateBean();
                            appTvUpdateBean.setPackageName(data.get(i).getPackageName());
                            // The int version code becomes text by concatenation; for example, 27
                            // becomes "27".
                            appTvUpdateBean.setVersionCode(data.get(i).versionCode + "");
                            appTvUpdateBeen.add(appTvUpdateBean);
                        }
                        Gson gson = new Gson();
                        // Gson writes the list as a JSON array with one object per app.
                        String appTvUpdateBeanJson = gson.toJson(appTvUpdateBeen);
                        new TvApiProxy(TvInfoRemoteSource.getInstance()).getAppTvUpdate
                                (appTvUpdateBeanJson, new ResultCallback<AppTvUpdateModel>() {
                                    @Override
                                    public void onSuccess(AppTvUpdateModel appTvUpdateModel) {
                                        if (appTvUpdateModel != null) {
                                            // A null model leaves the previous count in place.
                                            AppGlobals.tvAppUpdateNum = appTvUpdateModel.getUpdateNum();
                                            Log.d("SuperRecvListener", " tv update App num = " + AppGlobals.tvAppUpdateNum);
                                        }

                                    }

                                    @Override
                                    public void onError(int i, String s) {

                                    }
                                });
                    }
                }

                @Override
                public void onError(int i, String s) {
                }
            });

        }
    }

    /**
     * Called from the login case only when the TV's package equals ClientConfig.mainPackageName.
     * Runs only when auto play live is enabled and ConnectionManager holds no pending packet. The
     * request mark is set before the call, so it stays set even if the request fails. A non-null
     * result is parsed with a PlayListReq, and the first entry's playName is copied into
     * AppGlobals.playName. The PlayListReq is not sent from here.
     */
    private void loadPlayList() {
// 判断是否需要请求播放列表
        if (NotificationSettings.isAutoPlayLive(M9iApp.getApp()) && ConnectionManager.getInstance()
                .getPendingPacket() == null) {
            AppUtils.markPlayListRequested(M9iApp.getApp());
            // The box id goes as text; for example, box id 5 is sent as "5".
            new HomeApiProxy(VideoRepository.getInstance()).checkUpdate
                    ("" + DeviceSearchManager
                            .connectedDev.getBoxId(), ClientConfig.deviceId, new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d(TAG, "result: " + result);
                    if (result != null) {
                        PlayListReq playListReq = new PlayListReq();
                        // Action 1 is set before play(result) reads the result.
                        playListReq.setAction(1);
                        playListReq.play(result);
                        PlayListServer.PlayListEntity playListEntity = playListReq.getFirstPlayInfo();
                        // Without a first entry, AppGlobals.playName keeps its previous value.
                        if (playListEntity != null) {
                            AppGlobals.playName = playListEntity.playName;
                        }
                    }

                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }
}

package com.braderio.m9ikandian.model.connect.adb;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.rendara.tvhelper.TvHelper;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.PrefKeys;
import com.braderio.m9ikandian.base.StorageUtils;
import com.braderio.m9ikandian.base.TipUtils;
import com.braderio.m9ikandian.base.entity.ITvProtocol;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.DownloadUrlProxy;
import com.braderio.m9ikandian.base.report.ReportSender;
import com.braderio.m9ikandian.model.connect.BoxManager;
import com.braderio.m9ikandian.model.connect.ConnectController;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.StringResources;
import com.braderio.m9ikandian.model.connect.channel.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.channel.TvConnection;
import com.braderio.m9ikandian.model.connect.device.ConnectHelper;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.adb2.SetTopProtocol;
import com.braderio.m9ikandian.model.connect.dialog.ConnectingDialog;
import com.braderio.m9ikandian.util.FileUtils2;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * One connection attempt to a TV device. Every broadcast and dialog call except showInitMessage is
 * gated on id equalling ConnectHelper's start time, so a controller from an earlier attempt stays
 * silent. Subclasses supply a probe URL and a push decision.
 */
public abstract class BaseController implements Serializable {
    public static final int ACTION_NONE = 0;
    public static final int ACTION_ALT = 1;
    public static final int ACTION_PUSH = 2;
    protected static final int PROGRESS_INIT = 84;
    public int actionId;
    protected String ip;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    public long id;
    private ITvProtocol protocol;
    private String url;
    /**
     * Starts equal to PROGRESS_INIT; startProgress counts from here up to 100.
     */
    private int mProgress = 84;

    public BaseController(String ip) {
        this.ip = ip;
    }

    /**
     * Does nothing while Wi-Fi is off or isMuted is set. The URL is captured once here, and
     * checkConnection branches on it.
     */
    public void start() {
        if (isWifiAvailable()) {
            url = getConnUrl();
            checkConnection();
        }
    }

    /**
     * A new start while this task is pushing: its progress dialog comes back.
     */
    public void continueTask() {
        ConnectingDialog.getInstance(0).moveToBackground();
    }

    protected void checkConnection() {
        if (TextUtils.isEmpty(url)) {
            if (!isWifiAvailable()) {
                return;
            }

            protocol = findProtocol();

            if (protocol != null) {
                // checkServerAndPush always returns false, so the channel connection starts right
                // after the server check, whatever status its callback later reports.
                if (!checkServerAndPush()) {
                    connectTvService();
                }
            } else {
                connectTvService();
            }
        } else {
            // With a probe URL, the response body decides between opening the installed app and
            // pushing.
            fetchConnectionInfo();
        }
    }


    /**
     * needsPush() is called for its side effects as well: true means the subclass runs its own
     * push, so only the report is sent here.
     */
    protected void push() {
        if (isWifiAvailable()) {
            if (needsPush()) {
                new ReportSender().reportPush(DeviceSearchManager.connectedDev.getMac(), 0);
            } else {
                // Runs off the main thread because the push and the 15 s wait below block.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SparseArray<ITvProtocol> protocolTypes = DeviceSearchManager.connectedDev.getProtocolTypes();
                        ITvProtocol type = null;

                        if (protocolTypes == null || protocolTypes.size() <= 0) {
                            resolveFallback();
                            return;
                        } else {
                            // Same choice as findProtocol: the first SetTopProtocol wins,
                            // otherwise the first entry.
                            for (int i = 0; i < protocolTypes.size(); i++) {
                                if ((type = protocolTypes.valueAt(i)) instanceof SetTopProtocol) {
                                    break;
                                }
                                type = null;
                            }

                            if (type == null) {
                                type = protocolTypes.valueAt(0);
                            }

                            if (type == null) {
                                resolveFallback();
                                return;
                            }
                        }

                        new ReportSender().reportPush(DeviceSearchManager.connectedDev.getMac(), 0);
                        // ACTION_PUSH is held for 15 s, then cleared, and success is broadcast
                        // unless muted by then.
                        actionId = ACTION_PUSH;

                        type.pushTvApk();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SystemClock.sleep(15_000);
                                actionId = ACTION_NONE;
                                if (!AppGlobals.isMuted) {
                                    sendConnSuccess();
                                }
                            }
                        }).start();
                    }
                }).start();
            }
        }
    }

    /**
     * Without a push route, success is reported only when no probe URL was used and the device MAC
     * is listed in ConnMacs.txt.
     */
    private void resolveFallback() {
        if (TextUtils.isEmpty(url) && isCachedMac(DeviceSearchManager.connectedDev.getMac())) {
            sendConnSuccess();
        } else {
            sendConnFailed();
        }
    }

    private boolean isCachedMac(String mac) {
        List<String> macList = FileUtils2.readFileLines(new File(StorageUtils.getNotesDir(AppContext.mContext), "ConnMacs.txt"));
        // An empty or null MAC never counts as cached.
        return !TextUtils.isEmpty(mac) && macList.contains(mac);
    }

    protected boolean isWifiAvailable() {
        return NetworkUtils.isWifi(AppContext.getInstance()) && !AppGlobals.isMuted;
    }

    public void retryOpen() {
        // 10 further attempts 4 s apart, about 40 s in all.
        retryServerOpen(10, 4_000);
    }

    public void retryServerOpen(final int times, final int intervalFilter) {
        if (id == ConnectHelper.getInstance(AppContext.mContext).getStartTime()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int count = 0;
                    // The first call's result picks the route. Anything but -5 keeps retrying
                    // through TvHelper. -5 switches to protocol.otherAction(1), but only if its
                    // first call returns true. Either loop makes up to times more calls, sleeps
                    // after each, and stops early once muted.
                    if (TvHelper.open9itvServer(DeviceSearchManager.connectedDev.getBoxId(), ClientConfig.mainPackageName) != -5) {
                        while (!AppGlobals.isMuted && count < times) {
                            count++;
                            TvHelper.open9itvServer(DeviceSearchManager.connectedDev.getBoxId(), ClientConfig.mainPackageName);
                            SystemClock.sleep(intervalFilter);
                        }
                    } else if (protocol != null && protocol.otherAction(1, null)) {
                        while (!AppGlobals.isMuted && count < times) {
                            count++;
                            protocol.otherAction(1, null);
                            SystemClock.sleep(intervalFilter);
                        }
                    }
                }
            }).start();
        }
    }

    void sendConnFailed() {
        if (id == ConnectHelper.getInstance(AppContext.mContext).getStartTime()) {
            // State 2 marks failure here; sendConnSuccess sends 1 on the same action.
            Intent intent = new Intent("action_server_conn_state");
            intent.putExtra("extra_server_state", 2);
            AppContext.mContext.sendBroadcast(intent);
        }
    }

    void sendConnSuccess() {
        if (id == ConnectHelper.getInstance(AppContext.mContext).getStartTime()) {
            Intent intent = new Intent("action_server_conn_state");
            intent.putExtra("extra_server_state", 1);
            AppContext.mContext.sendBroadcast(intent);
        }
    }


    public void showConnectingDialog() {
        if (id == ConnectHelper.getInstance(AppContext.mContext).getStartTime()) {
            // Posted to the main looper because callers include worker threads.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ConnectController.PushAppInfo appInfo = new ConnectController.PushAppInfo(StringResources.Mipmaps.ic_launcher);
                    ConnectController.getInstance().setCurrentApp(appInfo);
                    ConnectController.getInstance().showPushServerDialog(AppContext.getInstance().getFragmentManager(), 0,
                            null);
                }
            });
        }
    }

    public void dismissConnectingDialog() {
        if (id == ConnectHelper.getInstance(AppContext.mContext).getStartTime()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ConnectController.getInstance().dismissPushServer();
                    ConnectingDialog.getInstance(0).dismiss();
                }
            });
        }
    }

    public void showRetryDialog() {
        if (id == ConnectHelper.getInstance(AppContext.mContext).getStartTime()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ConnectController.getInstance().dismissPushServer();
                    ConnectingDialog.getInstance(0).dismiss();
                    ConnectController.getInstance().showPushFailDialog(AppContext.getInstance().getFragmentManager(), null, 1);
                }
            });
        }
    }

    /**
     * Not gated on id, and shows nothing when no activity is available.
     */
    protected void showInitMessage() {
        FragmentActivity activity = AppContext.getInstance().getFragmentManager();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TipUtils.showMessageResource(AppContext.mContext, PrefKeys.SOUND_INIT_TV_APP,
                            StringResources.Strings.voice_is_init_tv_app);
                }
            });
        }
    }

    public void updateProgress(final int progressv) {
        if (id == ConnectHelper.getInstance(AppContext.mContext).getStartTime()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ConnectController.getInstance().updatePushProgress(progressv, null);
                    ConnectingDialog.getInstance(progressv).setProgress(progressv);
                }
            });
        }
    }

    private boolean checkServerAndPush() {
        if (protocol != null) {
            // Status codes other than 0, 1 and 3 are ignored.
            return protocol.checkServer(new ITvProtocol.CheckTvServerCallBack() {
                @Override
                public void checkResult(int status) {
                    // 1: push the TV app, 0: open it, 3: fall back to the channel connection
                    if (status == 1) {
                        actionId = ACTION_PUSH;
                        protocol.pushTvApk();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SystemClock.sleep(15_000);
                                actionId = ACTION_NONE;
                            }
                        }).start();
                    } else if (status == 0) {
                        if (!AppGlobals.isMuted) {
                            // Open once, then report success after 6 s whatever the open attempt
                            // returned.
                            retryServerOpen(1, 0);
                            scheduleSuccessState(6_000);
                        }
                    } else if (status == 3) {
                        connectTvService();
                    }
                }
            });
        }

        return false;
    }

    private void fetchConnectionInfo() {
        new DownloadUrlProxy().getDownloadUrl(url, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(int errorCode, String message) {
            }

            public void handleResponse(String result) {
                if (isWifiAvailable() && !TextUtils.isEmpty(result)) {
                    // The package counts as present when the body holds its name in quotes or as
                    // an element's text. For package p, "p" or >p</ both match. Any other
                    // non-empty body leads to push().
                    String quoted = "\"" + ClientConfig.mainPackageName + "\"";
                    if (result.contains(quoted) || result.contains(">" +
                            ClientConfig.mainPackageName + "</")) {
                        if (!AppGlobals.isMuted) {
                            retryServerOpen(1, 0);
                            scheduleSuccessState(6_000);
                        }

                        return;
                    }

                    push();
                }
            }
        });
    }

    /**
     * The listener removes itself only on ERROR. It then makes two open calls, and push follows
     * 6.5 s later if Wi-Fi is still usable.
     */
    private void connectTvService() {
        ConnectionManager.getInstance().addStatusListener(new ConnectStateListener() {
            @Override
            public void onStateChanged(TvConnection.ConnectState connectState) {
                if (connectState == TvConnection.ConnectState.ERROR) {
                    ConnectionManager.getInstance().removeStatusListener(this);
                    if (isWifiAvailable()) {
                        retryServerOpen(1, 3_000);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SystemClock.sleep(6_500);
                                if (isWifiAvailable()) {
                                    push();
                                }
                            }
                        }).start();
                    }
                }
            }
        });

        // Connects to the connected device's IP, not this.ip.
        ConnectionManager.getInstance().connect(DeviceSearchManager.connectedDev.getIp(), BoxManager.port);
    }

    /**
     * Returns null for a missing or empty list; otherwise the first SetTopProtocol, else
     * valueAt(0).
     */
    private ITvProtocol findProtocol() {
        SparseArray<ITvProtocol> protocolTypes = DeviceSearchManager.connectedDev.getProtocolTypes();
        ITvProtocol type = null;

        if (protocolTypes == null || protocolTypes.size() <= 0) {
            return null;
        } else {
            for (int i = 0; i < protocolTypes.size(); i++) {
                if ((type = protocolTypes.valueAt(i)) instanceof SetTopProtocol) {
                    break;
                }
                type = null;
            }

            if (type == null) {
                type = protocolTypes.valueAt(0);
            }

            return type;
        }
    }

    protected void scheduleSuccessState(final long delayMillis) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(delayMillis);
                // Checked after the delay, so muting during the wait suppresses the success
                // broadcast.
                if (!AppGlobals.isMuted) {
                    sendConnSuccess();
                }
            }
        }).start();
    }

    /**
     * intervalFilter is only the first delay. After that, progress rises 1 per second (every 10 ms
     * when muted). From 84 that is 16 steps, about 16 s. At 100 it clears the action, reports
     * success and closes the dialog. mProgress is never reset, so a second call finishes at once.
     */
    void startProgress(int intervalFilter) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mProgress < 100) {
                    final int delay = AppGlobals.isMuted ? 10 : 1_000;
                    mProgress++;
                    updateProgress(mProgress);
                    mHandler.postDelayed(this, delay);
                } else {
                    actionId = ACTION_NONE;
                    scheduleSuccessState(0);
                    dismissConnectingDialog();
                }
            }
        }, intervalFilter);
    }

    /**
     * Null or empty selects the protocol/channel path in checkConnection.
     */
    abstract String getConnUrl();

    /**
     * true means the subclass starts its own push and push() only sends the report.
     */
    abstract boolean needsPush();
}

/*
 * Reacts to each TvConnection state change by updating AppGlobals flags, saving device details and
 * starting or stopping connection services. On CONNECTED it sends a login on a background thread,
 * may raise event 1 through ConnectEventManager, and saves the MAC, device name and a connection
 * counter. On DISCONNECT it tears down search, the push server and the dialog, then, if the
 * super-channel flag is set and the cached login request is at most 60 s old, retries opening the
 * server on the box from a background thread. IDLE restarts the connect task or raises event 3.
 * ERROR only tears down. Each state has its own if block, and the state is logged at the end.
 */
package com.braderio.m9ikandian.common.listener;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.rendara.tvhelper.TvHelper;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.entity.ITvProtocol;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.model.connect.ConnectController;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.channel.TvConnection;
import com.braderio.m9ikandian.model.connect.device.ArpScanner;
import com.braderio.m9ikandian.model.connect.device.ConnectHelper;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.device.IpMacList;
import com.braderio.m9ikandian.model.connect.adb2.SetTopProtocol;
import com.braderio.m9ikandian.model.connect.dialog.ConnectingDialog;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.packet.LoginPacketReq;
import com.braderio.m9ikandian.model.connect.search.LoginSession;

/**
 * 全局连接状态处理类
 */
public class ConnectionStateHandler implements ConnectStateListener {
    private static final String TAG = "SuperConnListener";

    @Override
    public void onStateChanged(TvConnection.ConnectState state) {
        if (state == TvConnection.ConnectState.CONNECTED) {
            // Set before anything else in this branch, so the retry loops started by an earlier
            // DISCONNECT stop at their next check once this flag is true.
            AppGlobals.isPlaying = true;
            //发送绑定请求
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ConnectionManager.getInstance().sendLogin();
                }
            }).start();
            // For box id 100 the flag is set and event 1 raised on every CONNECTED, and the MAC is
            // then read from the ARP table for the device's IP.
            if (DeviceSearchManager.connectedDev.getBoxId() == 100) {
                AppGlobals.isSuperChannel = true;
                ConnectEventManager.getInstance().notifyObservers(1);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //第三方连接之后会获取到mac地址 保存
                        ArpScanner arpScanner = new ArpScanner();
                        // The ARP scan runs on its own thread, so its setLastMac call may land
                        // before or after the one below, and whichever runs last wins.
                        IpMacList ipMacList = arpScanner.scanArpTable(M9iApp.getAppContext());
                        AppUtils.setLastMac(M9iApp.getAppContext(),
                                ipMacList.getMacByIp(DeviceSearchManager.connectedDev.getIp()));
                    }
                }).start();
            } else if (!AppGlobals.isSuperChannel &&
                    !TextUtils.isEmpty(DeviceSearchManager.connectedDev.getIp())) {
                ConnectEventManager.getInstance().notifyObservers(1);
                AppGlobals.isSuperChannel = true;
            }


            if (!TextUtils.isEmpty(DeviceSearchManager.connectedDev.getMac())) {
                AppUtils.setLastMac(AppContext.mContext, DeviceSearchManager.connectedDev.getMac());
            }


            //保存连接方式
            if (AppUtils.getFirstConn(M9iApp.mContext) == 0) {
                AppUtils.setFirstConn(M9iApp.mContext, 1);
            } else if (AppUtils.getFirstConn(M9iApp.mContext) == 1) {
                AppUtils.setFirstConn(M9iApp.mContext, 2);
            } else {
                AppUtils.setFirstConn(M9iApp.mContext, 3);
            }

            //保持连接后获取boxname然后保存起来
            String boxName = DeviceSearchManager.connectedDev.getBoxName();
            if (!TextUtils.isEmpty(boxName)) {
                AppUtils.setLastDevName(AppContext.mContext, boxName);
            }
        }

        // Unlike IDLE, this branch does not call ConnectHelper, and it resets isMuted as well as
        // isPlaying.
        if (state == TvConnection.ConnectState.DISCONNECT) {
            AppGlobals.isPlaying = false;
            AppGlobals.isMuted = false;

            DeviceSearchManager.getInstance(AppContext.mContext).stopSearch();
            ConnectController.getInstance().dismissPushServer();
            //断开连接 关闭连接中弹窗
            ConnectingDialog.getInstance(0).dismiss();
            //断开连接时，判断是否为超级通道，如果是，则发送消息进行连接
            if (AppGlobals.isSuperChannel) {
                //若已缓存的登录请求超过60秒，则不再发送登陆请求
                if (System.currentTimeMillis() -
                        LoginSession.getInstance().getTimestamp() >
                        60 * 1000) {
                    return;
                }
                LoginPacketReq req = LoginSession.getInstance().getLoginRequest();
                // Without a cached login request there is no package name to open, so the method
                // returns, again without logging.
                if (req == null) {

                    return;
                }
                // Copied into a final local so the background thread can use it.
                final String packageName = req.packageName;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Makes a first attempt. A result of -5 switches to the SetTopProtocol
                        // path, and any other result, including success, falls through to the
                        // open9itvServer retry loop.
                        int result = TvHelper.open9itvServer(DeviceSearchManager.
                                connectedDev.getBoxId(), packageName);

                        if (result == -5) {

                            SparseArray<ITvProtocol> protocols = DeviceSearchManager.connectedDev.getProtocolTypes();
                            // With no protocols recorded for the device, the -5 path gives up
                            // after the single attempt.
                            if (protocols == null || protocols.size() <= 0) {
                                return;
                            }

                            ITvProtocol protocol = null;
                            // Picks the first SetTopProtocol in index order and ignores any
                            // others.
                            for (int i = 0; i < protocols.size(); i++) {
                                ITvProtocol tmp = protocols.valueAt(i);
                                if (tmp instanceof SetTopProtocol) {
                                    protocol = tmp;
                                    break;
                                }
                            }

                            if (protocol != null) {
                                int count = 0;
                                // Sleeps before each try, so attempts come at 3 s, 6 s and so on,
                                // up to 40 tries or about 120 s. The loop ends early when the
                                // super-channel flag is cleared (for example by IDLE on box id
                                // 100) or when isPlaying becomes true on CONNECTED.
                                while (AppGlobals.isSuperChannel && count < 40 && !AppGlobals.isPlaying) {
                                    SystemClock.sleep(3000);
                                    count++;
                                    protocol.otherAction(1, packageName);
                                }
                            } else {
                                Log.d(TAG, "此设备无打远程开底包方法");
                            }
                        } else {
                            // Same limits as above: at most 40 more calls, 3 s apart, on top of
                            // the first call, stopping when the super-channel flag is cleared or
                            // isPlaying is set.
                            int count = 0;
                            while (AppGlobals.isSuperChannel && count < 40 && !AppGlobals.isPlaying) {
                                SystemClock.sleep(3000);
                                count++;
                                TvHelper.open9itvServer(DeviceSearchManager.connectedDev.
                                        getBoxId(), packageName);
                            }
                        }
                    }
                }).start();
            }
        }

        // Unlike DISCONNECT and ERROR, this branch leaves AppGlobals.isMuted as it is.
        if (state == TvConnection.ConnectState.IDLE) {
            boolean hasBind = DeviceSearchManager.hasConnectedBox();
            if (hasBind) {
                int boxId = DeviceSearchManager.connectedDev.getBoxId();
                // Boxes other than 100 and -100 reconnect through ConnectHelper's task, using the
                // bound box's id and IP.
                if (boxId != 100 && boxId != -100) {
                    ConnectHelper.getInstance(AppContext.mContext).
                            startTask(DeviceSearchManager.connectedDev.getBoxId(),
                                    DeviceSearchManager.connectedDev.getIp());
                }
                // For box id 100 the super-channel flag is cleared, which also ends any running
                // DISCONNECT retry loop, and event 3 is raised instead of reconnecting.
                if (boxId == 100) {
                    AppGlobals.isSuperChannel = false;
                    ConnectEventManager.getInstance().notifyObservers(3);
                }
            }
            AppGlobals.isPlaying = false;
            //stop 搜索和心跳定时
            DeviceSearchManager.getInstance(AppContext.mContext).stopSearch();
            ConnectController.getInstance().dismissPushServer();
            //断开连接 关闭连接中弹窗
            ConnectingDialog.getInstance(0).dismiss();
        }

        // ERROR resets the flags and tears down services without any reconnect or retry.
        if (state == TvConnection.ConnectState.ERROR) {
            AppGlobals.isPlaying = false;
            AppGlobals.isMuted = false;

            //stop 搜索和心跳定时
            DeviceSearchManager.getInstance(AppContext.mContext).stopSearch();
            ConnectController.getInstance().dismissPushServer();
            //断开连接 关闭连接中弹窗
            ConnectingDialog.getInstance(0).dismiss();
        }

        // Reached for every state, except when the DISCONNECT branch returns early.
        Log.i(TAG, "onConnect: " + state);
    }
}

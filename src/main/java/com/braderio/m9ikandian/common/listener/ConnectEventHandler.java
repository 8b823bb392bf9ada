/*
 * Handles connection events by posting them to a Handler and branching on the integer code. Codes
 * 1 and 4 set the super-channel flag. Code 1 also sends two reports and, if a box is bound and
 * nothing is playing, starts ConnectHelper's task for that box. Code 3 replaces the connected
 * device with an empty DevInfo, resets connectMode to 0 and resets ConnectHelper.
 */
package com.braderio.m9ikandian.common.listener;

import android.os.Handler;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.base.report.ReportSender;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.model.connect.device.ConnectHelper;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;

/**
 * 全局连接事件处理类
 */
public class ConnectEventHandler implements ConnectStateListener {

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so it
     * must be created on a thread that has a looper.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onEvent(final Object msg) {
        // Unboxes msg, so anything other than an Integer throws ClassCastException, and a null msg
        // throws NullPointerException.
        final int eventType = (int) msg;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 1、4: 已连接；3: 断开
                if (eventType == 1 || eventType == 4) {
                    AppGlobals.isSuperChannel = true;
                    // Only event 1 reports, so an event 4 updates the flag without sending any
                    // report.
                    if (eventType == 1) {
                        ReportSender reportSender = new ReportSender();
                        //连接成功上报
                        reportSender.reportConnectSuccess(M9iApp.mContext,
                                ClientConfig.getDeviceId(), ClientConfig.tvDeviceId, false);

                        new ReportSender().reportEventDetail(DeviceSearchManager.connectedDev.getBoxName(),
                                DeviceSearchManager.connectedDev.getMac(), AppUtils.getToken(AppContext.mContext),
                                ClientConfig.tvDeviceId);
                    }

                    // startTask runs only when event 1 arrives, a box is bound and
                    // AppGlobals.isPlaying is false, so an event 4 never starts it.
                    boolean hasBind = DeviceSearchManager.hasConnectedBox();
                    if (hasBind && !AppGlobals.isPlaying) {
                        if (eventType == 1) {
                            ConnectHelper.getInstance(AppContext.mContext).
                                    startTask(DeviceSearchManager.connectedDev.getBoxId(),
                                            DeviceSearchManager.connectedDev.getIp());
                        }
                    }
                } else if (eventType == 3) {
                    // Replacing connectedDev with an empty DevInfo, rather than setting it to
                    // null, keeps later getter calls on it from throwing.
                    DeviceSearchManager.connectedDev = new DevInfo();
                    AppGlobals.connectMode = 0;
                    ConnectHelper.getInstance(AppContext.mContext).reset();
                }
            }
        });
    }
}

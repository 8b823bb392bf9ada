/*
 * Controls a set-top box over adb through AdbController. searchProtocol probes with its own
 * controller from newInstance: once connected it arms a 5 second timer, and a connection or auth
 * packet reports the box through mOnProtocolReceiver and disconnects. The other operations use the
 * shared getInstance controller, each on a new thread. Most connect first when needed and wait a
 * fixed second, so every one returns before its work is done.
 */
package com.braderio.m9ikandian.model.connect.adb2;

import android.content.Intent;
import android.os.SystemClock;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.entity.BoxInfo;
import com.braderio.m9ikandian.base.entity.ITvProtocol;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;

public class SetTopProtocol extends ITvProtocol {

    private String ip;
    /**
     * The latest probe timer; only the thread stored here disconnects when it wakes.
     */
    private TimeoutThread timeoutThread;


    public SetTopProtocol(String ip) {
        // Passes 2, the same value as ProtocolFactory.TYPE_ADB.
        super(2);
        this.ip = ip;
    }

    @Override
    public void searchProtocol(final BoxInfo boxInfo, final String host, final String deviceInfo) {
        // Probing uses newInstance rather than getInstance, and the timer and disconnect calls
        // below act on this controller only.
        final AdbController controller = AdbController.newInstance(AppContext.mContext);
        controller.setListener(new AdbController.AdbListener() {
            @Override
            public void error() {

            }

            @Override
            public void onConnected() {
                // The timer starts on connect; if no packet arrives within about 5 seconds, this
                // controller is disconnected.
                restartTimeout(controller);
            }

            @Override
            public void disconnect() {

            }

            @Override
            public void onMessage(int cmd, int arg0, int arg1, byte[] msg) {

                switch (cmd) {
                    case 1314410051:
                        //adb connection packet
                        if (mOnProtocolReceiver != null) {
                            mOnProtocolReceiver.protocolReceive(mProtocolType, boxInfo, host, deviceInfo, SetTopProtocol.this);
                        }
                        // Either reply shows adb is answering on the host, so the probe controller
                        // is dropped once the box is reported.
                        controller.disconnect();
                        break;
                    case 1213486401:
                        //adb auth packet, the device asks for a handshake
                        if (mOnProtocolReceiver != null) {
                            mOnProtocolReceiver.protocolReceive(mProtocolType, boxInfo, host, deviceInfo, SetTopProtocol.this);
                        }
                        controller.disconnect();
                        break;
                }
            }
        });
        controller.connect(host);
    }

    @Override
    public boolean checkServer(final CheckTvServerCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!AdbController.getInstance(AppContext.mContext).isConnected()) {
                    AdbController.getInstance(AppContext.mContext).connect(DeviceSearchManager.connectedDev.getIp());
                    // A fixed 1 second pause after connecting; checkTvServer runs even if the link
                    // is not up by then.
                    SystemClock.sleep(1000);
                }
                AdbController.getInstance(AppContext.mContext).checkTvServer(callBack);
            }
        }).start();
        // Returns true at once; the result arrives only through callBack.
        return true;
    }

    @Override
    public void pushTvApk() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!AdbController.getInstance(AppContext.mContext).isConnected()) {
                    AdbController.getInstance(AppContext.mContext).connect(DeviceSearchManager.connectedDev.getIp());
                    SystemClock.sleep(1000);
                }
                AdbController.getInstance(AppContext.mContext).sendSyncOpen();
            }
        }).start();
    }

    @Override
    public void controlTv(final int event) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike the other commands, this does not connect first.
                AdbController.getInstance(AppContext.mContext).sendKeyEven(event);
            }
        }).start();
    }

    @Override
    public boolean otherAction(final int actionId, final Object obj) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!AdbController.getInstance(AppContext.mContext).isConnected()) {
                    AdbController.getInstance(AppContext.mContext).connect(DeviceSearchManager.connectedDev.getIp());
                    SystemClock.sleep(1000);
                }

                // When the device is not ready, a broadcast with extra_adb_connect_status false is
                // sent and no action runs.
                if (!AdbController.getInstance(AppContext.mContext).isDeviceReady()) {
                    Intent intent = new Intent("action_adb_connect_status");
                    intent.putExtra("extra_adb_connect_status", false);
                    AppContext.mContext.sendBroadcast(intent);
                    return;
                }
                // actionId 0 broadcasts action_screenshots_start, then saves a screenshot named by
                // the current time in milliseconds plus .png. actionId 2 passes obj to installApk,
                // and obj must be a String or the cast throws on this thread. Other values do
                // nothing.
                if (actionId == 0) {
                    //截图
                    Intent intent = new Intent("action_screenshots_start");
                    AppContext.mContext.sendBroadcast(intent);
                    AdbController.getInstance(AppContext.mContext).takeScreenshot(System.currentTimeMillis() + ".png");
                } else if (actionId == 2) {
                    AdbController.getInstance(AppContext.mContext).installApk((String) obj);
                }


            }
        }).start();

        // Returns false without waiting for the action.
        return false;
    }

    private void restartTimeout(AdbController client) {
        if (timeoutThread != null) {
            timeoutThread.interrupt();
        }

        timeoutThread = new TimeoutThread(client);
        timeoutThread.start();
    }

    @Override
    public void disconnect() {
        // Disconnects the shared controller, not a probe controller created by searchProtocol.
        AdbController.getInstance(AppContext.mContext).disconnect();
    }

    private class TimeoutThread extends Thread {

        private AdbController client;

        public TimeoutThread(AdbController client) {
            this.client = client;
        }

        @Override
        public void run() {

            // SystemClock.sleep does not end on interrupt, so a replaced timer still wakes after 5
            // seconds; the identity check keeps it from disconnecting a newer probe. Unlike
            // AdbSocketProtocol, there is no playback check.
            SystemClock.sleep(5 * 1000);
            if (timeoutThread == this) {
                client.disconnect();
            }
        }
    }


}

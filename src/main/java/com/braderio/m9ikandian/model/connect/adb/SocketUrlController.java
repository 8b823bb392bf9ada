/*
 * Delivers a download URL to the TV over a socket on port 52222 opened through AdbTransport.
 * needsPush sets actionId to 2 and asks a server proxy for the main package's download URL. With a
 * non-empty URL a new thread connects to the connected device's IP; once connected, one
 * newline-terminated JSON line carrying the URL is written, then the TV app open is retried and a
 * success state scheduled. A missing URL, a request error, a disconnect or a transport error each
 * reset actionId to 0, and the error case also posts a toast.
 */
package com.braderio.m9ikandian.model.connect.adb;

import android.text.TextUtils;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.DownloadUrlProxy;
import com.braderio.m9ikandian.base.network.response.TvDownloadUrlInfo;
import com.braderio.m9ikandian.base.network.response.TvDownloadUrlResponse;
import com.braderio.m9ikandian.model.connect.AdbTransport;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;

import java.net.Socket;

public class SocketUrlController extends BaseController {

    public SocketUrlController(String ip) {
        super(ip);
    }

    @Override
    String getConnUrl() {
        return null;
    }

    @Override
    boolean needsPush() {
        actionId = 2;

        DownloadUrlProxy proxy = new DownloadUrlProxy();
        proxy.getDownloadUrlDetail(ClientConfig.mainPackageName, AppContext.mContext.getPackageName(), DeviceSearchManager.connectedDev.getBoxId()+"", new ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                handleResponse((TvDownloadUrlResponse) response);
            }

            public void handleResponse(TvDownloadUrlResponse response) {
                // Final so the listener created on the new thread can read the URL.
                final TvDownloadUrlInfo urlInfo = response.getMap();
                if (urlInfo != null && !TextUtils.isEmpty(urlInfo.url)) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AdbTransport adb = new AdbTransport();
                            adb.setListener(new AdbTransport.AdbListener() {
                                @Override
                                public void onConnected() {
                                    // With URL u the line contains "url":"u" and ends in a
                                    // newline; the package name appears wrapped in single quotes
                                    // inside its JSON string.
                                    String head = String.format("{\"ver\":\"1.1\",\"pkname\":\"'" + ClientConfig.mainPackageName + "'\",\"url\":\"%s\",\"title\":\"9i看点\",\"tvapplist\":[],\"type\":1,\"state\":0,\"appid\":0}\n", urlInfo.url);
                                    adb.send(head.getBytes());
                                    actionId = 0;
                                    // actionId is reset after the send; the TV app is opened up to
                                    // 15 times 5 s apart, and success is reported after 20 s.
                                    retryServerOpen(15, 5000);
                                    scheduleSuccessState(20000);
                                }

                                @Override
                                public void onData(byte[] data) {

                                }

                                @Override
                                public boolean interceptRead(Socket clientSocket) {
                                    return false;
                                }

                                @Override
                                public void disconnect() {
                                    actionId = 0;
                                }

                                @Override
                                public void error() {
                                    actionId = 0;
                                    // The toast is posted to mHandler rather than shown from the
                                    // transport callback.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showToast(AppContext.getInstance(), "请打开电视应用市场再链接");
                                        }
                                    });
                                }
                            });
                            // Connects to the connected device's IP, not to the IP given to the
                            // constructor, which this class does not keep.
                            adb.connect(DeviceSearchManager.connectedDev.getIp(), 52222);
                        }
                    }).start();
                } else {
                    actionId = 0;
                }
            }

            @Override
            public void onError(int code, String desc) {
                actionId = 0;
            }
        });

        return true;
    }

}

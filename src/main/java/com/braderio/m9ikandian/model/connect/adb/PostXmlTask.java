package com.braderio.m9ikandian.model.connect.adb;

import android.os.SystemClock;
import android.text.TextUtils;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.network.response.TvDownloadUrlInfo;
import com.braderio.m9ikandian.base.network.response.TvDownloadUrlResponse;
import com.braderio.m9ikandian.base.proxy.DownloadUrlProxy;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.model.connect.StringResources;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * Probes post.xml on port 8086. When the package is absent, it sends a download link over a raw
 * socket on port 8001 instead of a protocol push.
 */
public class PostXmlTask extends BaseController {
    public PostXmlTask(String ip) {
        super(ip);
    }

    @Override
    String getConnUrl() {
        return String.format("http://%s:8086/data/data/com.konka.kkmultiscreen/files/post.xml", ip);
    }

    @Override
    boolean needsPush() {
        // Set before the request and cleared on every path below, so ACTION_PUSH marks a push in
        // flight.
        actionId = ACTION_PUSH;
        new DownloadUrlProxy().getDownloadUrlDetail(ClientConfig.mainPackageName, AppContext.mContext.getPackageName(), "7",
                new ResultCallback<TvDownloadUrlResponse>() {
                    @Override
                    public void onSuccess(TvDownloadUrlResponse result) {
                        handleResponse(result);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        actionId = ACTION_NONE;
                    }

                    public void handleResponse(TvDownloadUrlResponse result) {
                        final TvDownloadUrlInfo downloadInfo = result.getMap();
                        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.url)) {
                            actionId = ACTION_NONE;
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Fields joined by ##: app name, download URL, package name,
                                    // then two fixed values.
                                    String msg = String.format("%s##%s##%s##1.1.12.2##26",
                                            AppContext.getInstance().getString(StringResources.Strings.app_name),
                                            downloadInfo.url, ClientConfig.mainPackageName);

                                    int len = msg.length();
                                    // The header is three shorts and an int, 10 bytes, ahead of
                                    // the message. The first short is the char count plus 6. For
                                    // example, a 50-character ASCII message gives 56 and a 60-byte
                                    // buffer.
                                    int needLen = len + 6;

                                    ByteBuffer buffer = ByteBuffer.allocate(msg.getBytes().length + 10);
                                    buffer.putShort((short) needLen);
                                    buffer.putShort((short) 20480);
                                    buffer.putShort((short) 20490);
                                    buffer.putInt(1);
                                    buffer.put(msg.getBytes());

                                    Socket socket = new Socket();
                                    try {
                                        // 2 s connect timeout. IO errors are only logged, and the
                                        // flow below still runs.
                                        socket.connect(new InetSocketAddress(ip, 8001), 2_000);
                                        OutputStream os = socket.getOutputStream();
                                        os.write(buffer.array());
                                        os.flush();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        try {
                                            socket.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    actionId = ACTION_NONE;
                                    // Success is due 20 s from here. retryOpen begins at 12 s.
                                    scheduleSuccessState(20_000);
                                    SystemClock.sleep(12_000);
                                    retryOpen();
                                }
                            }).start();
                        }
                    }
                });
        // Always true, so BaseController.push only reports and skips the protocol push.
        return true;
    }
}

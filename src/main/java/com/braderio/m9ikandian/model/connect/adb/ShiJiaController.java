/*
 * Drives installation over UDP: it fetches a download URL for the main package from a server
 * proxy, then sends the TV a device name and that URL in framed packets to port 5000 and retries
 * opening the server. needsPush sets actionId to 2 and requests the URL; a non-empty URL starts
 * the send sequence on a new thread, while an empty URL or a request error resets actionId to 0.
 * onPacket accepts packets that pass the packet check and handles ids with bit 0x10000000 set,
 * answering heartbeat requests and resending the URL when an app list lacks the main package. The
 * downloadUrl field is shared between the callback and the threads that send it.
 */
package com.braderio.m9ikandian.model.connect.adb;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.DownloadUrlProxy;
import com.braderio.m9ikandian.base.network.response.TvDownloadUrlInfo;
import com.braderio.m9ikandian.base.network.response.TvDownloadUrlResponse;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.packet.ShiJiaPacket;
import com.braderio.m9ikandian.model.connect.channel.UdpClient;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class ShiJiaController extends BaseController implements UdpClient.UdpReceiver {
    private static final String TAG = "ShiJiaCtrl";

    private String ip;
    private UdpClient client;

    private String downloadUrl;

    public ShiJiaController(String ip) {
        super(ip);

        this.ip = ip;
        client = new UdpClient();
        client.setTimeout(5000);
    }

    @Override
    String getConnUrl() {
        return null;
    }

    @Override
    boolean needsPush() {
        actionId = 2;

        DownloadUrlProxy proxy = new DownloadUrlProxy();
        // The box id is turned into a string by concatenation; connectedDev must be non-null here
        // or this call throws before any request is made.
        proxy.getDownloadUrlDetail(ClientConfig.mainPackageName, AppContext.mContext.getPackageName(), DeviceSearchManager.connectedDev.getBoxId()+"", new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((TvDownloadUrlResponse) response);
            }

            public void handleResponse(TvDownloadUrlResponse response) {
                TvDownloadUrlInfo urlInfo = response.getMap();
                if (urlInfo != null && !TextUtils.isEmpty(urlInfo.url)) {
                    // Stored in the field so sendDownloadUrl, both here and from the app-list
                    // handler, can reuse it.
                    downloadUrl = urlInfo.url;

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendDeviceName();
                            // Two-second gaps between the name, the URL and the open retries; these
                            // calls block, so they run on their own thread.
                            SystemClock.sleep(2000);
                            sendDownloadUrl();
                            SystemClock.sleep(2000);

                            retryServerOpen(15, 5000);
                            // actionId returns to 0 only after retryServerOpen returns.
                            actionId = 0;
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

    private void sendDownloadUrl() {
        // The body is a command int, a byte-length int and the URL bytes; a 30-byte URL gives 8 +
        // 30 = 38 bytes. getBytes uses the platform default charset, UTF-8 on Android.
        final ByteBuffer buffer = ByteBuffer.allocate(8 + downloadUrl.getBytes().length);
        buffer.putInt(0x1d);
        buffer.putInt(downloadUrl.getBytes().length);
        buffer.put(downloadUrl.getBytes());
        sendPacket(buffer.array());
        // A success state is scheduled 20 seconds after every send, including resends triggered by
        // an app list.
        scheduleSuccessState(20 * 1000);
    }

    @Override
    public void onPacket(String host, int port, byte[] data) {
        ShiJiaPacket packet = new ShiJiaPacket();
        // Packets that fail the check are dropped without any log.
        if (packet.check(data)) {
            final ByteBuffer buf = ByteBuffer.wrap(packet.getBody());
            Log.i(TAG, "onReceive: " + packet.toString());

            // The first body int is the message id; ids with bit 0x10000000 set go to
            // handleMessage, the rest are only logged.
            int _cmd = buf.getInt();
            Log.d(TAG, "id=" + _cmd);
            if ((_cmd & 0x10000000) == 0) {
                Log.d(TAG, "_onData(): normal!");
            } else if ((_cmd & 0x10000000) == 0x10000000) {
                Log.d(TAG, "_onData(): request!");
                handleMessage(_cmd, buf);
            } else {
                Log.d(TAG, "_onData(): unknow message id!");
            }
        }
    }

    private void sendHeartbeat() {
        // The heartbeat body is only the 4-byte command int.
        ByteBuffer content = ByteBuffer.allocate(4);
        content.putInt(0x10);
        sendPacket(content.array());
    }

    private void sendDeviceName() {
        // Command int, length int, name bytes, then a trailing zero int, so the size is 12 plus
        // the name's byte length.
        ByteBuffer content = ByteBuffer.allocate(4 + 4 + "移动魔百和".getBytes().length + 4);
        content.putInt(0x2);
        content.putInt("移动魔百和".getBytes().length);
        content.put("移动魔百和".getBytes());
        content.putInt(0x0);
        sendPacket(content.array());
    }

    private void sendPacket(byte[] content) {
        final String szServiceID = "com.ysten.istouch.client.screenmoving.application.MainApplication";
        final String szServiceNameSend = "com.ysten.istouch.server.service.NetworkService";
        // Eight 4-byte ints plus both names and the content: 32 + ID bytes + name bytes + content
        // bytes; the 4-byte heartbeat body gives 36 plus the two name lengths.
        int length = 4 + 4 + 4 + 4 + 4 + szServiceID.getBytes().length + 4 + szServiceNameSend.getBytes().length + 4 + content.length + 4;
        ByteBuffer packet = ByteBuffer.allocate(length);
        // The frame opens with a marker, two ints and a second marker; that second marker also
        // closes the frame after the content.
        packet.putInt(0xabcdefff);
        packet.putInt(0x1);
        packet.putInt(0x0);
        packet.putInt(0xfffedcba);
        packet.putInt(szServiceID.getBytes().length);
        packet.put(szServiceID.getBytes());
        packet.putInt(szServiceNameSend.getBytes().length);
        packet.put(szServiceNameSend.getBytes());
        packet.putInt(content.length);
        packet.put(content);
        packet.putInt(0xfffedcba);
        // ByteBuffer writes big-endian by default, so every int goes out in network byte order to
        // port 5000 of the stored IP.
        client.sendTo(packet.array(), ip, 5000);
    }

    private void handleMessage(int cmd, ByteBuffer buf) {
        switch (cmd) {
            case 0x10000002: {
                // One flag byte follows the id; a nonzero flag sends a single heartbeat on a new
                // thread, a zero flag sends nothing.
                boolean bEnable = buf.get() != 0 ? true : false;
                if (bEnable) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendHeartbeat();
                        }
                    }).start();
                }
                break;
            }
            case 0x10000007: {
                // These guards keep a short or malformed app list from throwing: at least 4 bytes
                // for the length, and the length must fit what remains.
                if (buf.remaining() < 4) {
                    break;
                }
                int iLen = buf.getInt();
                if (iLen < 0 || iLen > buf.remaining()) {
                    break;
                }
                // The text is read straight from the backing array at the buffer's current offset,
                // in the default charset, without moving the position.
                String szApps = new String(buf.array(), buf.arrayOffset() + buf.position(), iLen);
                try {
                    JSONObject json = new JSONObject(szApps);
                    // Apps are keyed by index as strings, each value a JSON object in string form;
                    // Size 2 reads keys "0" and "1". A missing Size reads as 0.
                    int size = json.optInt("Size");
                    if (size > 0) {
                        boolean bInstalled = false;
                        for (int i = 0; i < size; ++i) {
                            JSONObject _app = new JSONObject(json.optString(String.valueOf(i)));
                            String pkg = _app.optString("PackageName");
                            if (TextUtils.equals(ClientConfig.mainPackageName, pkg)) {
                                bInstalled = true;
                                break;
                            }
                        }

                        // The URL is resent only when no entry matches the main package; Size 0
                        // skips both the scan and the resend.
                        if (!bInstalled) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    sendDownloadUrl();
                                }
                            }).start();
                        }
                    }
                } catch (JSONException e) { e.printStackTrace(); }
                break;
            }
            default:
                break;
        }
    }
}

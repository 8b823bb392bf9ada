/*
 * Detects and drives an adb daemon on a box. search opens a raw AdbTransport to port 5555, sends a
 * connection packet once connected and starts a 5 second timer; a connection or auth packet in
 * reply reports the box through mOnProtocolReceiver and closes the socket. Key events, apk push
 * and screenshots go instead through an AdbConnector held in client, which sendKeyEven and
 * reconnect recreate when the link is lost. connection and timeoutThread are shared by the
 * listener callbacks, sendPacket and the timer.
 */
package com.braderio.m9ikandian.model.connect.adb2;

import android.os.SystemClock;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.entity.BoxInfo;
import com.braderio.m9ikandian.base.entity.IProtocol;
import com.braderio.m9ikandian.model.connect.AdbTransport;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.adb.AdbConnector;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AdbSocketProtocol extends IProtocol {

    private AdbConnector client;
    /**
     * Time of the last reconnect attempt by sendKeyEven, in milliseconds; starting at 0 means the
     * first key sent on a lost link always triggers one.
     */
    private long lastReconnectTime;
    private TimeoutThread timeoutThread;
    private AdbTransport connection;

    public AdbSocketProtocol(int protocolType) {
        super(protocolType);
    }

    @Override
    public void pushApk(Object ipObj) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                client = AdbConnector.getInstance(AppContext.getInstance());
                // Runs on a new thread, so pushApk returns before connectPlain finishes; the
                // address comes from DeviceSearchManager.connectedDev.
                client.connectPlain(DeviceSearchManager.connectedDev.getIp());
            }
        }).start();

    }

    @Override
    public void search(final BoxInfo boxInfo, final String host, final String deviceInfo) {

        connection = new AdbTransport();
        connection.setListener(new AdbTransport.AdbListener() {
            @Override
            public boolean interceptRead(Socket socket) {
                return false;
            }

            @Override
            public void onConnected() {
                // CNXN 报文：version 0x01000000，maxdata 256K
                sendPacket(1314410051, 16777216, 262144, "host::features=cmd,shell_v2.".getBytes());
                // The timer starts only after the handshake is sent, so a host that accepts TCP
                // but never answers is closed after about 5 seconds.
                restartTimeout();
            }

            @Override
            public void disconnect() {

            }

            @Override
            public void onData(byte[] data) {

                // Reads only the first three header ints, little-endian; data must hold at least
                // 12 bytes or getInt throws BufferUnderflowException. Other command values are
                // ignored, and the socket stays open until the timer closes it.
                ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                int cmd = buffer.getInt();
                int arg0 = buffer.getInt();
                int arg1 = buffer.getInt();

                switch (cmd) {
                    case 1314410051:
                        //adb connection packet
                        if (mOnProtocolReceiver != null) {
                            mOnProtocolReceiver.protocolReceive(getType(), boxInfo, host, deviceInfo, AdbSocketProtocol.this);
                        }
                        // Either reply shows an adb daemon is listening, so the probe socket is
                        // closed right after reporting.
                        connection.close();
                        break;
                    case 1213486401:
                        //adb auth packet, the device asks for a handshake
                        if (mOnProtocolReceiver != null) {
                            mOnProtocolReceiver.protocolReceive(getType(), boxInfo, host, deviceInfo, AdbSocketProtocol.this);
                        }
                        connection.close();
                        break;
                }
            }

            @Override
            public void error() {
            }
        });
        connection.connect(host, 5555);
    }

    private void sendPacket(int ADB_A_CNXN, int arg0, int arg1, byte[] data) {

        if (connection == null || !connection.isConnected()) {
            return;
        }

        // Builds a 24-byte header of six little-endian ints followed by data: command, arg0, arg1,
        // data length, a checksum summing data as unsigned bytes, and the command with every bit
        // inverted. For the 28-byte features string sent in onConnected, the packet is 52 bytes.
        // Returns silently when not connected.
        int count = (data == null ? 0 : data.length);
        int len = 6 * 4 + count;
        int i;
        int cnt = 0;
        ByteBuffer buffer = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN);

        if (data != null) {
            for (i = 0; i < count; i++) {
                // Adds 256 to negative bytes to read them as 0 to 255, so byte -1 counts as 255
                // and {1, -1} sums to 256.
                cnt += data[i] >= 0 ? data[i] : 256 + data[i];
            }
        }

        int crc = cnt;
        int msgCrc = ~ADB_A_CNXN;
        buffer.putInt(ADB_A_CNXN);
        buffer.putInt(arg0);
        buffer.putInt(arg1);
        buffer.putInt(count);
        buffer.putInt(crc);
        buffer.putInt(msgCrc);

        if (data != null) {
            buffer.put(data);
        }

        connection.send(buffer.array());
    }

    private void restartTimeout() {
        // SystemClock.sleep defers interrupts, so this does not end the old timer early; the old
        // timer wakes, finds it is no longer timeoutThread and does nothing.
        if (timeoutThread != null) {
            timeoutThread.interrupt();
        }

        timeoutThread = new TimeoutThread();
        timeoutThread.start();
    }

    @Override
    public void openTvServer() {

    }

    @Override
    public void sendKeyEven(final int event) {
        if (client != null && client.isConnected()) {
            client.sendKeyEven(event);
        } else {
            // 如果连接丢失，则尝试重新连接
            long now = System.currentTimeMillis();
            // At most one reconnect per 5000 ms: a key at t=10000 with lastReconnectTime 0
            // reconnects and records 10000, and one at t=12000 is skipped. The key that found the
            // link down is not resent, and connectPlain runs on the caller's thread here.
            if (now - lastReconnectTime > 5000) {
                lastReconnectTime = now;
                client = AdbConnector.getInstance(AppContext.getInstance());
                client.connectPlain(DeviceSearchManager.connectedDev.getIp());
            }
        }

    }

    @Override
    public void disconnect() {
        if (client != null) {
            client.disconnect2();
        }
    }

    private class TimeoutThread extends Thread {
        @Override
        public void run() {

            SystemClock.sleep(5 * 1000);
            // While AppGlobals.isPlaying is true, the timer leaves the probe connection open.
            if (!AppGlobals.isPlaying) {
                if (timeoutThread == this) {
                    connection.close();
                }
            }
        }

    }

    public void reconnect() {
        // A live client is reused for a screenshot after setAction(2); otherwise a new
        // AdbConnector, not the getInstance one, replaces client on a background thread.
        if (client != null && client.isConnected()) {
            client.setAction(2);
            client.takeScreenshot();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    client = new AdbConnector(AppContext.getInstance());
                    client.connect(DeviceSearchManager.connectedDev.getIp(), 1);
                }
            }).start();
        }
    }
}

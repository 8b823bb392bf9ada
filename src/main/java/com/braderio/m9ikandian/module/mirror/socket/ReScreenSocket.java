/*
 * Holds one TCP connection to the sending side. connect opens it on a background thread and hands
 * the socket to a SocketReader on a second thread. That reader reports packets to a DataCallback
 * and connection loss to the SocketCallback. closeSocket clears the reader's flag and closes the
 * socket, and send writes raw bytes on the caller's thread.
 */
package com.braderio.m9ikandian.module.mirror.socket;

import android.util.Log;

import com.braderio.m9ikandian.module.mirror.callback.DataCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class ReScreenSocket {
    private static final String TAG = "ReScreenSocket";
    /**
     * Reader for the current socket, kept so closeSocket can clear its running flag.
     */
    public SocketReader receiver = null;
    public Socket socket;
    public SocketCallback callback;

    public interface SocketCallback {
        /**
         * 连接成功
         */
        void onConnected();

        /**
         * 断开连接
         */
        void disconnect();

        /**
         * 发生错误
         */
        void error();
    }

    /**
     * Runs on a new thread because the Socket constructor blocks and Android forbids network
     * access on the main thread. Connection failures are logged and reported via error().
     */
    public void connect(final String ip, final int port, final DataCallback dataCallback) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // A socket left from an earlier connect on this object is closed before being
                    // replaced.
                    if (socket != null && socket.isConnected())
                        socket.close();

                    Log.d(TAG, " ip = " + ip + " port =" + port);
                    socket = new Socket(ip, port);

                    if (callback != null) {
                        callback.onConnected();
                    }

                    // Reading moves to its own thread, so this connecting thread ends once the
                    // reader is started.
                    startReceiving(dataCallback);

                } catch (Exception e) {
                    Log.e(TAG, "++++ connect exception : ", e);
                    if (callback != null) {
                        callback.error();
                    }
                }
            }
        }).start();
    }

    public void closeSocket() {
        if (receiver != null) {
            // The flag is only checked between packets; a read already blocked is ended by closing
            // the socket below, which makes it throw and report disconnect.
            receiver.running = false;
            receiver = null;
        }

        if (socket != null) {
            if (socket.isConnected()) {
                try {
                    socket.close();
                    Log.e(TAG, "++++ Socket 手动断开 +++++");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            socket = null;
        }
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    public void setCallback(SocketCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing without a socket; write failures are only printed, not reported through the
     * callback.
     */
    public void send(byte[] data) {
        try {
            if (socket == null) return;
            OutputStream outputStream = socket.getOutputStream();
            if (outputStream != null) {
                outputStream.write(data);
                outputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void startReceiving(final DataCallback dataCallback) {
        // Socket and reader are captured in locals, so a later closeSocket or connect that
        // replaces the fields does not change what this thread reads.
        final Socket readSocket = socket;
        final SocketReader reader = new SocketReader();
        receiver = reader;

        new Thread(new Runnable() {
            @Override
            public void run() {
                reader.readPackets(readSocket, callback, dataCallback);
            }
        }).start();
    }
}

/*
 * Opens a TCP socket to a host and port on a new background thread, then reports connect, error,
 * disconnect and incoming data through an AdbListener. When readOnConnect is true, that same
 * thread stays in a blocking read loop that forwards each chunk to onData until end of stream or
 * an I/O error. A listener can claim the socket through interceptRead, or callers can read it
 * themselves with read2 or getInputStream. send writes on the caller's thread. Set the listener
 * before connect so that onConnected and error reach it.
 */
package com.braderio.m9ikandian.model.connect;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class AdbTransport {
    private Socket socket;
    /**
     * Set to true when the read loop starts; only the end-of-stream branch sets it back to false.
     */
    private boolean reading = false;
    private final int bufferSize = 1024;
    private AdbListener listener;
    /**
     * Decides whether the connect thread moves on into readLoop; the no-argument constructor sets
     * it to true.
     */
    private boolean readOnConnect;
    public AdbTransport(boolean readOnConnect) {
        this.readOnConnect = readOnConnect;
    }
    public AdbTransport() {
        this(true);
    }
    /**
     * Returns null when connect has not yet created a socket or when getting the stream throws.
     */
    public InputStream getInputStream() {
        InputStream inputStream = null;
        try {
            if (socket != null) {
                inputStream = socket.getInputStream();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }
    /**
     * 连接
     *
     * @param host ip地址
     * @param port 端口
     */
    public void connect(final String host, final int port) {
        // Each call starts a new thread and replaces the shared socket field, closing the previous
        // one first if it was connected.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (socket != null && socket.isConnected()) {
                        socket.close();
                    }
                    // The Socket constructor blocks until the connection is made or throws, so
                    // isConnected is true on the next lines.
                    socket = new Socket(host, port);
                    socket.setTcpNoDelay(true);
                    if (socket.isConnected() && listener != null) {
                        listener.onConnected();
                    }
                    // The read loop runs on this connect thread, so the thread lives as long as
                    // the connection is being read.
                    if (readOnConnect) {
                        readLoop();
                    }
                } catch (UnknownHostException e) {
                    onError();
                    e.printStackTrace();
                } catch (IOException e) {
                    System.out.println("异常！");
                    onError();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Blocks on the socket and hands each chunk read to the listener, clearing the buffer only
     * after a listener has taken it.
     */
    private void readLoop() {
        // the listener may take over the socket itself, then no read loop is run
        if (listener != null ? listener.interceptRead(socket) : false)
            return;
        try {
            InputStream inputStream = socket.getInputStream();
            final byte[] buffer = new byte[bufferSize];
            int len = 0;
            reading = true;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while (reading) {
                len = inputStream.read(buffer, 0, buffer.length);
                // -1 means the peer closed the stream; the listener gets disconnect once and the
                // loop ends.
                if (len == -1) {
                    // 连接断开了
                    onDisconnect();
                    reading = false;
                    break;
                }
                bos.write(buffer, 0, len);
                // read returns at most bufferSize bytes, so every chunk passes this check and is
                // delivered at once.
                if (len <= bufferSize) {
                    if (listener != null) {
                        listener.onData(bos.toByteArray());
                        bos.reset();
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
            onDisconnect();
        }
    }

    /**
     * Does one blocking read into the caller's buffer and returns the byte count, or -1 at end of
     * stream or after a logged IOException.
     */
    public int read2(byte[] buffer) {
        int len = -1;
        try {
            len = socket.getInputStream().read(buffer, 0, buffer.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return len;
    }

    /**
     * 切断连接
     */
    public void close() {
        try {
            if (socket != null && socket.isConnected()) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        onDisconnect();
    }

    /**
     * Socket.isConnected reports whether the socket was ever connected, so it stays true after
     * close.
     */
    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    public void setListener(AdbListener listener) {
        this.listener = listener;
    }

    private void onError() {
        if (listener != null) {
            listener.error();
        }
    }

    private void onDisconnect() {
        if (listener != null) {
          listener.disconnect();
        }
    }

    /**
     * Callbacks run on the connect thread, not the UI thread. interceptRead returning true means
     * the listener reads the socket itself and readLoop exits at once.
     */
    public interface AdbListener {
        void onConnected();
        void error();
        void disconnect();
        void onData(byte[] data);
        boolean interceptRead(Socket socket);
    }

    /**
     * Writes and flushes on the caller's thread. It does nothing before connect, and a write
     * failure calls listener.error.
     */
    public void send(byte[] command){
        Log.d("send", "send length: " + command.length);
        if (socket != null) {
            try {
                OutputStream outputStream = socket.getOutputStream();
                if (outputStream != null) {
                    outputStream.write(command);
                    outputStream.flush();
                }
            } catch (IOException e) {
                if (listener != null) {
                    listener.error();
                }
                e.printStackTrace();
            }
        }
    }
}

/*
 * Reads length-prefixed packets from a socket until stopped or the stream ends. Each packet is an
 * 8-byte header of two big-endian ints, the total length then the info length. After it come
 * info-length bytes, passed to the DataCallback together with both header values. Any end of
 * stream, short read or exception is reported through SocketCallback.disconnect.
 */
package com.braderio.m9ikandian.module.mirror.socket;

import android.util.Log;

import com.braderio.m9ikandian.module.mirror.callback.DataCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class SocketReader {

    private static final java.lang.String TAG = "ConnectReceive";

    /**
     * 数据头的长度
     */
    private final int headerLen = 8;
    /**
     * Cleared by ReScreenSocket.closeSocket to stop the loop before the next header.
     */
    public boolean running = true;

    public void readPackets(Socket mSocket, ReScreenSocket.SocketCallback callback, DataCallback frameListener) {
        InputStream inputStream = null;
        try {
            inputStream = mSocket.getInputStream();
            while (running) {
                byte[] token = new byte[headerLen];
                int offset = 0;
                int len = headerLen;
                final byte[] header = token;
                // Reads until all 8 header bytes arrive, since a single read may return fewer; len
                // is -1 only if the stream ended first.
                while ((offset != headerLen) &&
                        (len = inputStream.read(token, offset, headerLen - offset)) != -1) {
                    offset += len;
                }

                /** 如果未读到完整的包头,代表socket断开*/
                if (len == -1) {
                    Log.i(TAG, "(1)Socket断开");
                    callback.disconnect();
                    running = false;
                    return;
                }

                if (0 == -1) {
                    Log.i(TAG, "(2)Socket断开");
                    callback.disconnect();
                    running = false;
                    return;
                }

                /** 将数据流中的前8位作为包头(header) */
                /**从包头中取出包长度*/
                int totalLen = readInt(header, 0);
                /**从包头中取出信息区长度*/
                int infoLen = readInt(header, 4);

                // totalLen is only logged and passed on; reading uses infoLen alone.
                Log.i(TAG, "packLen = " + totalLen + "  infoLen = "
                        + infoLen);
                /** 如果包头和信息区长度都正确 才去读取 */
                if (infoLen < 0 || totalLen < 0) {
                    // A negative length drops this header and goes straight to reading the next
                    // one, without consuming any body bytes.
                    continue;
                }

                // Bodies over 150000 bytes are skipped without allocating a buffer, e.g. an info
                // length of 200000 discards 200000 bytes and the loop reads the next header.
                if (infoLen > 150000) {
                    skipBytes(inputStream, infoLen);
                    continue;
                }

                byte[] info = new byte[infoLen];
                int infoOffset = 0;
                // With infoLen 0 this loop does not run and len keeps the last header read count,
                // so an empty info array is still delivered.
                while (infoOffset < infoLen &&
                        (len = inputStream.read(info, infoOffset, infoLen - infoOffset)) != -1) {
                    infoOffset += len;
                }

                if (len == -1) {
                    /** 如果未读到完整的剩余包的长度,代表socket断开*/
                    Log.i(TAG, "(3)Socket断开");
                    callback.disconnect();
                    running = false;
                    return;
                }
                if (frameListener != null) {
                    frameListener.onData(totalLen, infoLen, info);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "+++++ SocketGet IOException=", e);
            e.printStackTrace();
            // Every failure ends reading and is reported as disconnect, never as error.
            callback.disconnect();
        } catch (ArrayIndexOutOfBoundsException arrE) {
            Log.e(TAG, "+++++ SocketGet ArrayIndexOutOfBoundsException=", arrE);
            callback.disconnect();
        } catch (Exception arrF) {
            Log.e(TAG, "+++++ SocketGet Other Exception=", arrF);
            callback.disconnect();
        }
    }


    /**
     * 将字节数组中指定位置起的4个字节转换成int类型
     */
    private int readInt(byte[] bytes, int offset) {
        // Combines four bytes most significant first, e.g. 00 00 01 02 gives 258; each byte is
        // masked to 0-255 so negative bytes do not spread their sign.
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value += (bytes[i + offset] & 0x000000FF) << ((4 - 1 - i) * 8);
        }
        return value;
    }

    /**
     * 丢弃输入流中的指定长度
     */
    public InputStream skipBytes(InputStream in, long length) throws Exception {
        // skip may return 0 without the stream having ended, so one byte is read to tell a stall
        // from the end. Reaching the end throws an IOException, which readPackets catches and
        // reports as disconnect.
        long cur = 0;
        for (; length > 0; length -= cur) {
            cur = in.skip(length);
            if (cur <= 0) {
                if (in.read() == -1) {
                    throw new IOException("end of stream");
                }
                cur = 1;
            }
        }
        return in;
    }
}

/*
 * Static bridge to a native library that is loaded when the class is first used. Each method
 * forwards to native code, and most return an int status code.
 */
package com.rendara.tvhelper;

import android.content.Context;

public class TvHelper {
    // native 方法返回的状态码
    public static final int CODE_0 = 0;
    /**
     * Status codes that the native methods return.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;


    static {
        // Runs at class initialization. If the library cannot be found, UnsatisfiedLinkError is
        // thrown and no native method can be called.
        System.loadLibrary("tvhelper");
    }

    public static native int connect(int serverType, String serverIP, String deviceID);

    /**
     * 按键（模拟手机按键）操作命令
     * 功能：向服务器发送按键命令
     */
    public static native int sendKeyEvent(int keyCode);

    /**
     * 心跳维护命令
     */
    public static native int headtBeat();

    /**
     * 断开连接
     */
    public static native int disconnect();

    /**
     * 认证
     * 返回值：成功：true失败：false
     */
    public static native boolean auth(Context context);

    /**
     * 发送初始化命令
     */
    public static native int sendInitData();

    /**
     * 开启9iTV服务
     */
    public static native int open9itvServer(int loginState, String pcGuid);
}

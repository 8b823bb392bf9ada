package com.braderio.m9ikandian.model.connect.adb;

public class ConnectTaskFactory {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_18 = 18;
    public static final int TYPE_101 = 101;
    public static final int TYPE_100 = 100;
    public static final int TYPE_NEG_100 = -100;

    /**
     * Maps a connection type code to a new controller. Types 3 and 10, and any code not listed
     * here, including TYPE_NEG_100, return null, so callers must check the result.
     */
    public static BaseController create(int type, String ip) {
        BaseController task = null;
        switch (type) {
            case TYPE_1:
                task = new MiCodeController(ip);
                break;
            case TYPE_2:
                task = new HttpApkPusher(ip);
                break;
            case TYPE_4:
                task = new DeviceInfoTask(ip);
                break;
            case TYPE_5:
                // Several codes share FallbackTask, but each call builds a fresh instance, so
                // attempts never share id, actionId or progress state.
                task = new FallbackTask(ip);
                break;
            case TYPE_6:
                task = new FallbackTask(ip);
                break;
            case TYPE_7:
                task = new PostXmlTask(ip);
                break;
            case TYPE_8:
                task = new SocketUrlController(ip);
                break;
            case TYPE_9:
                task = new SonyController(ip);
                break;
            case TYPE_11:
                task = new ShiJiaController(ip);
                break;
            case TYPE_12:
                task = new FallbackTask(ip);
                break;
            case TYPE_13:
                task = new FallbackTask(ip);
                break;
            case TYPE_14:
                task = new FallbackTask(ip);
                break;
            case TYPE_15:
                task = new FallbackTask(ip);
                break;
            case TYPE_16:
                task = new FallbackTask(ip);
                break;
            case TYPE_17:
                task = new FallbackTask(ip);
                break;
            case TYPE_18:
                task = new FallbackTask(ip);
                break;
            case TYPE_100:
                task = new FallbackTask(ip);
                break;
            case TYPE_101:
                task = new FallbackTask(ip);
                break;
        }

        return task;
    }
}

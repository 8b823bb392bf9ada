package com.braderio.m9ikandian.model.connect.adb2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.PrefKeys;
import com.braderio.m9ikandian.base.StorageUtils;
import com.braderio.m9ikandian.base.TipUtils;
import com.braderio.m9ikandian.base.util.QqInstallChecker;
import com.braderio.m9ikandian.base.entity.ITvProtocol;
import com.braderio.m9ikandian.model.connect.AdbProtocol;
import com.braderio.m9ikandian.model.connect.AdbTransport;
import com.braderio.m9ikandian.model.connect.ConnectController;
import com.braderio.m9ikandian.model.connect.StringResources;
import com.braderio.m9ikandian.model.connect.dialog.ConnectingDialog;
import com.braderio.m9ikandian.model.connect.entity.AdbReceiverData;
import com.braderio.m9ikandian.model.connect.adb.RsaKeyPair;
import com.braderio.m9ikandian.model.connect.device.adb.task.AdbHelper;
import com.braderio.m9ikandian.model.connect.device.adb.task.AdbPullTask;
import com.braderio.m9ikandian.model.connect.device.adb.task.AdbPushTask;
import com.braderio.m9ikandian.model.connect.device.adb.task.AdbTask;
import com.braderio.m9ikandian.model.connect.device.adb.task.AdbTaskManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * AdbController for adb functions such as connect, getScreenShots, updateServerApp and more.
 */
public class AdbController {

    public static final String actionScreenshotsStart = "action_screenshots_start";
    public static final String actionScreenshotsComplete = "action_screenshots_complete";
    public static final String extraScreenshotsUrl = "extra_screenshots_url";
    public static final String actionAdbConnectStatus = "action_adb_connect_status";
    public static final String extraAdbConnectStatus = "extra_adb_connect_status";


    private final int chunkSize = 64 * 1024;
    private final int maxDataLength = 256 * 1024;
    private AdbTransport connection;
    private boolean reading;
    private AdbListener listener;

    private static AdbController instance;
    private boolean connectReceived;
    private boolean connected;

    public static AdbController getInstance(Context context) {
        if (instance == null) {
            instance = new AdbController(context);
        }
        return instance;
    }

    public static AdbController newInstance(Context context) {
        return new AdbController(context);
    }

    public boolean isDeviceReady() {
        return connected;
    }

    public void connect(String ip) {
        if (connection != null) {
            connection.close();
        }
        connected = false;

        connection = new AdbTransport();
        connection.setListener(new AdbTransport.AdbListener() {
            @Override
            public void onConnected() {
                Log.d(TAG, "connect success");
                if (listener != null) {
                    listener.onConnected();
                }
                sendConnect();
            }

            @Override
            public void onData(byte[] data) {//接收到数据
                dispatchReceived(data);
            }

            @Override
            public boolean interceptRead(Socket socket) {

                reading = true;
                try {
                    InputStream inputStream = socket.getInputStream();
                    while (reading) {

                        ByteBuffer buffer = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
                        int count = 0;
                        do {
                            int n = inputStream.read(buffer.array(), count, 24 - count);
                            if (n == -1) {
                                reading = false;
                                break;
                            }
                            count += n;

                        } while (count < 24);
                        if (!reading) {
                            break;
                        }

             /* read a message. */
                        int msgCommand, msgArg1, msgArg2, msgDataLength,
                                msgDataChecksum, msgMagic;

                        msgCommand = buffer.getInt();// 0~3
                        msgArg1 = buffer.getInt();// 4~7
                        msgArg2 = buffer.getInt();// 8~11
                        msgDataLength = buffer.getInt();// 12~15
                        msgDataChecksum = buffer.getInt();// 16~19
                        msgMagic = buffer.getInt();// 20~23

                        AdbReceiverData receiverData = new AdbReceiverData();
                        receiverData.command = msgCommand;
                        receiverData.arg1 = msgArg1;
                        receiverData.arg2 = msgArg2;
                        receiverData.payloadLength = msgDataLength;
                        receiverData.checksum = msgDataChecksum;
                        receiverData.magic = msgMagic;

                        if (receiverData.payloadLength > maxDataLength) {
                            reading = false;
                            break;
                        }

                        if (receiverData.payloadLength > 0) {
                            receiverData.payload = new byte[receiverData.payloadLength];
                            int payloadCount = 0;
                            do {
                               /* read the payload data. */
                                int n = inputStream.read(receiverData.payload, payloadCount,
                                        receiverData.payloadLength - payloadCount);
                                if (n == -1) {
                                    reading = false;
                                    break;
                                }
                                payloadCount += n;
                            } while (payloadCount < receiverData.payloadLength);
                        }

                        handleMessage(receiverData);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            public void disconnect() {
                if (listener != null) {
                    listener.disconnect();
                    connection = null;
                } else {
                    connection = null;
                    Log.d(TAG, "disconnect");
                }
            }

            @Override
            public void error() {
                if (listener != null) {
                    listener.error();
                    connection = null;
                } else {
                    connection = null;
                    Log.d(TAG, "error");
                }
            }
        });
        connection.connect(ip, 5555);
    }


    private void dispatchReceived(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        AdbReceiverData receiver = new AdbReceiverData();
        int complete = 0;
        while (complete == 0 || (complete < data.length && (data.length - complete) >= 24)) {
            if (complete < data.length && complete != 0) {
                Log.d(TAG, "dealReceiver: 特么的黏包了\nlength: " + (data.length - complete));
            }
            receiver.command = buffer.getInt();
            receiver.arg1 = buffer.getInt();
            receiver.arg2 = buffer.getInt();
            receiver.payloadLength = buffer.getInt();
            receiver.packetLength = 24 + receiver.payloadLength;
            receiver.checksum = buffer.getInt();
            receiver.magic = buffer.getInt();
            receiver.payload = null;
            complete += 24;
            if (receiver.payloadLength > (data.length - complete)) {
                break;
            }

            if (receiver.payloadLength > 0) {
                receiver.payload = new byte[receiver.payloadLength];
                System.arraycopy(data, complete, receiver.payload, 0, receiver.payloadLength);
                complete += receiver.payloadLength;
                buffer.position(complete);
            }

            try {
                handleMessage(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleMessage(AdbReceiverData receiver) {
        if (listener != null) {
            listener.onMessage(receiver.command, receiver.arg1,
                    receiver.arg2, receiver.payload);
        } else {
            Log.d(TAG, "receive: " + "\nMSG: " + AdbProtocol.COMMAND_NAMES.get(receiver.command) +
                    "\ncommand: " + receiver.command +
                    "\narg1: " + receiver.arg1 +
                    "\narg2: " + receiver.arg2 +
                    "\npayloadLength: " + receiver.payloadLength +
                    "\nchecksum: " + receiver.checksum +
                    "\nmagic:" + receiver.magic +
                    "\ndata: " + (receiver.payload != null ? new String(receiver.payload) : "is null"));
            switch (receiver.command) {
                case 1213486401: {// AUTH
                    Log.d(TAG, "AUTH: " + receiver.arg1);
                    // 1: TOKEN
                    if (receiver.arg1 == 1
                            && keyPair != null) {
                        if (authSent) {
                            try {
                                // 3: RSAPUBLICKEY
                                sendPacket(1213486401,
                                        3,
                                        0,
                                        keyPair.getPublicKeyPayload());
                            } catch (IOException e) {
                                sendAuth();
                                e.printStackTrace();
                            }
                            authSent = false;
                        } else {
                            try {
                                // 2: SIGNATURE
                                sendPacket(1213486401,
                                        2,
                                        0,
                                        keyPair.signToken(receiver.payload));
                                authSent = true;
                            } catch (GeneralSecurityException e) {
                                sendAuth();
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;

                case 1314410051: {// CNXN: 接收到握手消息
                    connected = true;
                }
                break;

                case 1129208147: {// SYNC
                    connectReceived = true;
                }
                break;

                case 1497451343: {// OKAY: 收到OKAY消息
                    remoteId = receiver.arg1;
                    if (receiver.arg2 == syncId) {// sync服务已打开: 推送服务端apk
                        localId = receiver.arg1;
                        pushServerApk(mContext);
                    } else if (receiver.arg2 == quitId) {

                    } else if (receiver.arg2 == pullId) {
                        AdbTask adbTask = AdbHelper.getCompletedTask(receiver.arg1);
                        if (adbTask == null) {
                            AdbHelper.moveTask(receiver.arg2, receiver.arg1);
                            sendStat(receiver.arg2, receiver.arg1);
                        }
                    } else if (receiver.arg2 == checkId) {
                    }

                }
                break;

                case 1163154007: {// WRTE: 接收到写消息
                    if (receiver.arg2 == installId) {// 收到安装反馈消息
                        localId = 0;
                    } else if (receiver.arg2 == checkId) {//检测app是否已安装
                        if (receiver.payload != null) {
                            String result = new String(receiver.payload);
                            checkOutput += result;
                        }
                        if (checkCallBack != null && checkTimer != null) {
                            checkTimer.cancel();
                            checkTimer = null;
                        }
                        sendOkay(receiver.arg2, receiver.arg1);
                    } else if (receiver.arg2 == screenshotId) {//收到截屏消息
                        if (receiver.payload != null) {
                            screenshotError = new String(receiver.payload);
                        } else {
                            screenshotError = "is null";
                        }
                        Log.i(TAG, "screenshort fail: " + screenshotError);

                        Intent intent = new Intent(actionScreenshotsComplete);
                        AppContext.getInstance().getCurrentActivity().sendBroadcast(intent);

                    } else if (receiver.arg2 == pullId) {//收到同步消息(例如拉取截屏文件)
                        String data = null;
                        if (receiver.payload != null) {
                            data = new String(receiver.payload);

                            ByteBuffer protocolBuffer = ByteBuffer.wrap(receiver.payload).order(ByteOrder.LITTLE_ENDIAN);

                            int dataHead1 = protocolBuffer.getInt();
                            int dataHead2 = protocolBuffer.getInt();
                            Log.d(TAG, "MSG_WRTE LOCAL_ID_PULL_SYNC: dataHead1: " + dataHead1 + "   dataHead2: " + dataHead2);
                            if (dataHead1 == 1413567571) {// "STAT"
                                sendOkay(receiver.arg2, receiver.arg1);
                                sendRecv(receiver.arg2, receiver.arg1);
                            } else {
                                AdbTask adbTask = AdbHelper.getCompletedTask(receiver.arg1);
                                if (adbTask != null && adbTask instanceof AdbPushTask) {
                                    AdbPushTask pushTask = ((AdbPushTask) adbTask);
                                    List<byte[]> lists = pushTask.getChunks();
                                    lists.add(receiver.payload);
                                    if (data.contains("DONE")) {
                                        int length = 0;
                                        Iterator<byte[]> iterator = lists.iterator();
                                        while (iterator.hasNext()) {
                                            byte[] array = iterator.next();
                                            length += array.length;
                                        }

                                        ByteBuffer byteBuffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);

                                        iterator = lists.iterator();
                                        while (iterator.hasNext()) {
                                            byteBuffer.put(iterator.next());
                                        }

                                        // 去掉每个数据块前8字节的头,拼接出文件内容
                                        int size = length / 65544 + 1;
                                        int position = 0;
                                        int relSize = length % 65544 - 8;
                                        byte[] re = new byte[length - 8 - 8 * size];
                                        for (int j = 0; j < size; j++) {
                                            if (j == size - 1) {
                                                position = j * (8 + chunkSize) + 8;

                                                System.arraycopy(byteBuffer.array(), position,
                                                        re, length - 8 - 8 * size - relSize + 8, relSize - 8);
                                            } else {
                                                System.arraycopy(byteBuffer.array(), 65536 * j + (j + 1) * 8,
                                                        re, j * 65536, 65536);
                                                position = 65536 * j + (j + 1) * 8;
                                            }
                                        }
                                        File screenshotFile = new File(pushTask.getPath());
                                        if (screenshotFile.exists()) {
                                            screenshotFile.delete();
                                        }
                                        FileOutputStream fileOutputStream = null;
                                        try {
                                            fileOutputStream = new FileOutputStream(screenshotFile);
                                            fileOutputStream.write(re);
                                            Intent intent = new Intent(actionScreenshotsComplete);
                                            intent.putExtra(extraScreenshotsUrl, screenshotFile.getAbsolutePath());
                                            AppContext.mContext.sendBroadcast(intent);
                                            AdbHelper.removeCompletedTask(receiver.arg1);
                                            fileOutputStream.close();
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        sendOkay(receiver.arg2, receiver.arg1);
                                    }
                                } else {
                                    Log.w(TAG, "sendWRTE_RECV: 通过remoteId获取的任务并非所需要的任务类型");
                                }
                            }
                        }
                    }
                }
                break;

                case 1163086915: {// CLSE
                    localId = 0;
                    remoteId = 0;
                    if (receiver.arg2 == screenshotId) {
                        AdbHelper.moveTask(receiver.arg2, receiver.arg1);
                        AdbTask adbTask = AdbHelper.getCompletedTask(receiver.arg1);
                        AdbPullTask pullTask;
                        if (adbTask instanceof AdbPullTask) {
                            pullTask = (AdbPullTask) adbTask;
                        } else {
                            pullTask = null;
                        }
                        if (pullTask == null) {
                            Log.w(TAG, "获取到错误的截图任务");
                        } else {
                            Log.d(TAG, "截图成功");
                            queuePull(receiver.arg2, pullTask.getPath(),
                                    StorageUtils.getDownloadsDir(AppContext.mContext) + pullTask.getFileName());
                        }
                    } else if (receiver.arg2 == checkId) {
                        if (QqInstallChecker.check(AppContext.mContext)) {
                            checkOutput = checkOutput.replace("com.braderio.t9ikandianyk", "")
                                    .replace("com.braderio.t9ikandian.systemplugin", "");
                        }
                        if (checkOutput.contains(ClientConfig.mainPackageName)) {
                            if (checkCallBack != null) {
                                checkCallBack.checkResult(0);
                            }
                            Log.d(TAG, "mCheckTvServerCallBack: RESULT_CHECK_EXIST");
                            if (!AppGlobals.isMuted) {
                                retryOpenServer(20, 3000);
                            }
                        } else {
                            if (checkCallBack != null) {
                                checkCallBack.checkResult(1);
                            }
                            Log.d(TAG, "mCheckTvServerCallBack: RESULT_CHECK_DNOT_EXIST");
                        }
                    }
                }
                break;
            }
        }
    }

    private ITvProtocol.CheckTvServerCallBack checkCallBack;
    private String checkOutput = "";

    private CheckTimeoutThread checkTimer;

    private void retryOpenServer(final int times, final long time) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int countTimes = times > 0 ? times : 10;
                        for (int i = 0; i < countTimes && !AppGlobals.isMuted; i++) {
                            SystemClock.sleep(time);
                            openServer(null);
                        }
            }
        }).start();

    }

    public void sendConnect() {
        connectReceived = false;
        // CNXN, 协议版本, 最大数据长度
        sendPacket(1314410051, 16777216, maxDataLength, "host::features=cmd,shell_v2.".getBytes());
        Log.d(TAG, "newInstance CNXN: " + 16777216 + "  " + 262144);
    }

    public void sendSyncOpen() {
        localId = 0;
        sendPacket(1313165391, syncId, localId, ("sync:" + '\u0000').getBytes());// OPEN
        Log.d(TAG, "sync OPEN: " + syncId + "  " + localId);
    }


    public void sendSync(int arg1) {
        remoteId = 0;

        ByteBuffer buffer = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("sync:".getBytes());
        buffer.put((byte) 0);
        sendPacket(1313165391, arg1, localId, buffer.array());// OPEN
    }

    public void installApk(String path) {
        String newPath = "shell: pm install -r " + path + ".";
        sendPacket(1313165391, installId, localId, newPath.getBytes());// OPEN
        Log.d(TAG, "install OPEN: " + installId + "  " + localId);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void pushServerApk(Context context) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TipUtils.showMessageResource(AppContext.getInstance(), PrefKeys.SOUND_INIT_TV_APP, StringResources.Strings.voice_is_init_tv_app);
            }
        });
        String[] dataArray = {"/data/local/tmp/9itest.apk,33206"};
        ByteBuffer buffer = null;
        try {
            buffer = ByteBuffer.allocate("SEND".length() + 4 + dataArray[0].length()).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put("SEND".getBytes("UTF8"));
            buffer.putInt(dataArray[0].length());
            buffer.put(dataArray[0].getBytes("UTF8"));
            sendPacket(1163154007, sendId, localId, buffer.array());// WRTE
            Log.d("push", "MSG_WRTE_SEND: " + sendId + "  " + localId);

            byte[] dataToDataChunks = readToDataChunks(context.getResources().getAssets().open("tv_server.apk"));

            int dataChunksLength = dataToDataChunks.length;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ConnectController.PushAppInfo appInfo = new ConnectController.PushAppInfo(StringResources.Icons.ic_launcher);
                    ConnectController.getInstance().setCurrentApp(appInfo);
                    ConnectController.getInstance().showPushServerDialog(AppContext.getInstance().getCurrentActivity(), 0, null);
                }
            });

            int i = 0;
            do {
                int postion = i + 4096;
                buffer = ByteBuffer.allocate(postion >= dataChunksLength ? dataChunksLength - i : 4096).order(ByteOrder.LITTLE_ENDIAN);
                buffer.put(dataToDataChunks, i, (postion >= dataChunksLength ? dataChunksLength - i : 4096));
                sendPacket(1163154007, pushId, localId, buffer.array());// WRTE
                Log.d("push", "MSG_WRTE_PUSH: " + pushId + "  " + localId);

                i = postion;
                final int progress = (i * 100 / dataChunksLength);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progress <= 80) {
                            ConnectController.getInstance().updatePushProgress(progress, null);
                            ConnectingDialog.getInstance(progress).setProgress(progress);
                        }
                    }
                });
            } while (i < dataChunksLength);

            mHandler.postDelayed(new Runnable() {
                private int progress = 80;

                @Override
                public void run() {
                    if (progress < 100) {
                        int delayed = 1500;

                        if (AppGlobals.isMuted) {
                            delayed = 10;
                        }
                        progress++;
                        ConnectController.getInstance().updatePushProgress(progress, null);
                        ConnectingDialog.getInstance(progress).setProgress(progress);
                        mHandler.postDelayed(this, delayed);
                    } else {
                        ConnectController.getInstance().dismissPushServer();
                        ConnectingDialog.getInstance(0).dismiss();
                    }
                }
            }, 1000);

            buffer = ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put("DONE\0".getBytes("UTF8"));
            sendPacket(1163154007, doneId, 0, buffer.array());// WRTE
            Log.d("push", "MSG_WRTE_DONE: " + doneId + "  " + 0);

            buffer = ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put("QUIT\0".getBytes("UTF8"));
            sendPacket(1163154007, quitId, 0, buffer.array());// WRTE
            Log.d("push", "MSG_WRTE_QUIT: " + quitId + "  " + 0);
            sendPacket(1163086915, closeId, 0, null);// CLSE
            Log.d("push", "MSG_CLSE: " + closeId + "  " + 0);

            SystemClock.sleep(500);
            installApk("/data/local/tmp/9itest.apk");
            retryOpenServer(20, 3000);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private int localId = 0;
    public int remoteId = 0;
    private int openKind = 1;
    private int writeKind = 2;
    private int checkId = 3;
    private int spareKind = 4;
    private int keyId = 5;
    private int syncId = 6;
    private int pullId = 200;
    private int spareIdA = 23;
    private int spareIdB = 24;
    private int spareIdC = 25;
    private int installId = 7;
    private int screenshotId = 8;
    private int openServerId = 9;
    private int sendId = 10;
    private int pushId = 11;
    private int doneId = 12;
    private int quitId = 13;
    private int closeId = 14;
    private boolean authSent;

    private class CheckTimeoutThread extends Thread {

        private boolean checkActive = true;

        @Override
        public void run() {
            SystemClock.sleep(3000);
            if (checkActive) {
                if ("".equals(checkOutput)) {
                    Log.d(TAG, "mCheckTvServerCallBack: RESULT_CHECK_FAIL");
                }
            }

        }

        public void cancel() {
            checkActive = false;
            interrupt();
        }

    }

    private void sendAuth() {//发送认证消息
        // AUTH, 3: RSAPUBLICKEY
        sendPacket(1213486401, 3, 0,
                "QAAAAHkvJPU39WMYFhvxw3zDQn/lkskSgVo2J0ksy92EtyeByv1czIsLSUO5bCre+g89xAef+a9PfmpMC4hVlRxlY1XlZak3n2UjRoWG6NVbPsDUsZV7O4EQGTpdJQjNmQGHcf2gWd0TW+l5mc0c020uxsLWj+L4mdSjYWgR4iJymeztdNtLNeaN1sBerF5e3ueqfRPP+veXkISTLNhFVwyoAXFZUESINpOfdKyOlrFLsLGHCcwpB3sD7mFMoy2tAR1NL9T5bSGIReiSfN2gDjgXWgqKou5F8IM5SK25tLJ2uGPagB/AGrkKT20KQ610Ts6hz65GG4I3OOot4GvY3qA+udtQ3p+7k6pzovsfN9HX/t7Bk7LQz/KNM5vC7UW2tg5hjHxBAVDKTaNn7oqQJ4vky24cj3XL4vDGnEfUqnTWT/pAAKHacDwYWcTOmG4p+4fDilHq3AyhJ7O0sOvWwlkBc7a+WDLZASXEvKXfGxhOxbOcEui0lxq3fWUt2dy8+sw9XlqRlqXRSlTIwCm9+9vk8R5eNyf7hi4r7fKI7enTgOm6tFWXzK+rsL9LLkZrrtjvUOtjJkAgnbE/SI+ouzKLfRfkXpm6xxz4a29mjTRIHD9++Xo4slFYMdJG7E//UIId1NkSt9FZIiENUieR4mWNHM+s8IMgvH5jBRNhdGrxPidZhLsYagEAAQA= unknown@unknown\0"
                        .getBytes());
    }

    public void checkTvServer(ITvProtocol.CheckTvServerCallBack callBack) {
        checkOutput = "";
        checkCallBack = callBack;
        if (callBack != null) {
            checkTimer = new CheckTimeoutThread();
            checkTimer.start();
        }

        sendPacket(1313165391, checkId, localId, ("shell:pm list packages | grep " + ClientConfig.mainPackageName + '\u0000').getBytes());// OPEN
        Log.d(TAG, "check9iKandian OPEN: " + checkId + "  " + 0);
    }

    /**
     * 截屏
     *
     * @param fileName
     */
    public void takeScreenshot(String fileName) {
        String path = "/data/local/tmp/" + fileName;
        String newPath = "shell:screencap -p " + path + '\u0000';

        AdbPullTask pullTask = new AdbPullTask();
        pullTask.setPath(path);
        pullTask.setFileName(fileName);
        AdbHelper.addTask(screenshotId, pullTask);

        sendPacket(1313165391, screenshotId, 0, newPath.getBytes());// OPEN
        Log.d(TAG, "screenshots OPEN: " + screenshotId + "  " + 0 + "\npath: " + path);
    }

    /**
     * 通过adb打开服务
     *
     * @param packageName 要启动服务的包名（为空时使用默认包名）
     */
    public void openServer(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = ClientConfig.mainPackageName;
        }
        sendPacket(1313165391, openServerId, localId, ("shell: am startservice -n " + packageName +
                "/com.braderio.t9ikandian.tv.component.service.ServerService.").getBytes());// OPEN
        Log.d(TAG, "openServer OPEN: " + openServerId + "  " + localId);
    }

    /**
     * @param src  设备端的文件路径
     * @param dest 本地文件路径
     */
    public void queuePull(int requestId, String src, String dest) {
        remoteId = 0;
        AdbPushTask pull = new AdbPushTask();
        pull.setDirPath(src);
        pull.setPath(dest);
        AdbTaskManager.getInstance().setPendingTask(pullId, pull);
        sendSync(pullId);
    }

    /**
     * 排队拉取文件
     *
     * @param src  设备端的文件路径
     * @param dest 本地文件路径
     */
    public void queueFileTask(String src, String dest) {
        remoteId = 0;
        AdbPushTask pull = new AdbPushTask();
        pull.setDirPath(src);
        pull.setPath(dest);
        AdbTaskManager.getInstance().setPendingTask(pullId, pull);
        sendSync(pullId);
    }

    public void sendStat(int localId, int remoteId) {
        AdbTask adbTask = AdbHelper.getCompletedTask(remoteId);
        if (adbTask != null && adbTask instanceof AdbPushTask) {
            AdbPushTask adbPushTask = ((AdbPushTask) adbTask);
            try {
                String path = adbPushTask.getDirPath();
                ByteBuffer byteBuffer = ByteBuffer.allocate("STAT".length() + 4 + path.length()).order(ByteOrder.LITTLE_ENDIAN);
                byteBuffer.put("STAT".getBytes("UTF-8"));
                byteBuffer.putInt(path.length());
                byteBuffer.put(path.getBytes("UTF-8"));
                sendPacket(1163154007, localId, this.remoteId, byteBuffer.array());// WRTE
                Log.d(TAG, "WRTE STAT: " + localId + "  " + this.remoteId);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            Log.w(TAG, "sendWRTE_STAT: 通过remoteId获取的任务并非所需要的任务类型");
        }
    }

    public void sendRecv(int localId, int remoteId) {
        AdbTask adbTask = AdbHelper.getCompletedTask(remoteId);
        if (adbTask != null && adbTask instanceof AdbPushTask) {
            AdbPushTask adbPushTask = ((AdbPushTask) adbTask);
            try {
                String path = adbPushTask.getDirPath();
                ByteBuffer byteBuffer = ByteBuffer.allocate("RECV".length() + 4 + path.length()).order(ByteOrder.LITTLE_ENDIAN);
                byteBuffer.put("RECV".getBytes("UTF-8"));
                byteBuffer.putInt(path.length());
                byteBuffer.put(path.getBytes("UTF-8"));
                sendPacket(1163154007, localId, this.remoteId, byteBuffer.array());// WRTE
                Log.d(TAG, "WRTE RECV: " + localId + "  " + this.remoteId);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            Log.w(TAG, "sendWRTE_RECV: 通过remoteId获取的任务并非所需要的任务类型");
        }
    }


    public void sendOkay(int localId, int remoteId) {
        sendPacket(1497451343, localId, remoteId, null);// OKAY
        Log.d(TAG, "send OKAY: " + localId + "  " + remoteId);
    }

    public void sendQuit(int localId, int remoteId) {
        try {
            ByteBuffer buffer = ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put("QUIT\0".getBytes("UTF8"));
            sendPacket(1163154007, localId, remoteId, buffer.array());// WRTE
            Log.d(TAG, "send QUIT: " + localId + "  " + remoteId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void sendKeyEven(int key) {
        switch (key) {
            case 0://上
                key = 19;
                break;
            case 1://下
                key = 20;
                break;
            case 2://左
                key = 21;
                break;
            case 3://右
                key = 22;
                break;
            case 4://确认
                key = 23;
                break;
            case 5://主页
                key = 3;
                break;
            case 6://返回
                key = 4;
                break;
            case 7://音量+
                key = 24;
                break;
            case 8://音量-
                key = 25;
                break;
            case 9://电源
                key = 26;
                break;
            case 10://菜单
                key = 82;
                break;
        }
        String shell = "shell:input keyevent " + key + '.';
        sendPacket(1313165391, keyId, localId, shell.getBytes());// OPEN
        Log.d(TAG, "send: " + keyId + "  " + localId);
    }

    private void sendPacket(int command, int arg0, int arg1, byte[] data) {
        if (connection == null || !connection.isConnected()) {
            return;
        }
        int length = 0;
        if (data != null) {
            length = data.length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(length + 24)
                .order(ByteOrder.LITTLE_ENDIAN);
        int checksum = 0;
        if (data != null) {
            for (int i = 0; i < length; i++) {
                int minus = data[i];
                if (minus >= 0) {
                    checksum += minus;
                } else {
                    minus = minus + 256;
                    checksum += minus;
                }
            }
        }
        int magic = command ^ 0xFFFFFFFF;
        buffer.putInt(command);               // Command type (CNXN/AUTH/etc.)
        buffer.putInt(arg0);        //arg0
        buffer.putInt(arg1);  // arg1
        buffer.putInt(length); // data length
        buffer.putInt(checksum);              // data checksum
        buffer.putInt(magic); // Magic
        if (data != null) {
            // Deliver data
            buffer.put(data);
        }
        Log.i(TAG, "send length: " + length);
        connection.send(buffer.array());
    }

    private RsaKeyPair keyPair;

    private void initKeys() {
        String publicKeyPath = StorageUtils.getDownloadsDir(mContext) + "pub.key";
        String privateKeyPath = StorageUtils.getDownloadsDir(mContext) + "priv.key";
        File publicKeyFile = new File(publicKeyPath);
        File privateKeyFile = new File(privateKeyPath);
        if (publicKeyFile.exists() && privateKeyFile.exists()) {
            keyPair = null;
            try {
                keyPair = RsaKeyPair.load(privateKeyFile, publicKeyFile);
                Log.d("publicKey1", new String(keyPair.getPublicKeyPayload()));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (keyPair == null) {
            try {
                keyPair = RsaKeyPair.generate();
                keyPair.save(privateKeyFile, publicKeyFile);
                Log.d("publicKey2", new String(keyPair.getPublicKeyPayload()));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private byte[] readToDataChunks(InputStream stream) {
        try {
            byte[] buffer = new byte[64 * 1024];
            int i = 0;
            ArrayList<ByteBuffer> arrayList = new ArrayList<>();
            while (true) {
                int length = stream.read(buffer);
                if (length == -1) {
                    break;
                }
                ByteBuffer item = ByteBuffer.allocate(4 + 4 + length).order(ByteOrder.LITTLE_ENDIAN);
                byte[] bytes;
                bytes = "DATA".getBytes("UTF8");
                item.put(bytes);
                item.putInt(length);
                item.put(buffer, 0, length);
                i += 4 + 4 + length;
                arrayList.add(item);
            }
            stream.close();
            ByteBuffer chunksBuffer = ByteBuffer.allocate(i).order(ByteOrder.LITTLE_ENDIAN);

            for (ByteBuffer byteBuffer : arrayList) {
                chunksBuffer.put(byteBuffer.array());
            }
            return chunksBuffer.array();
        } catch (Exception e) {
            return null;
        }
    }

    public interface AdbListener {
        void onConnected();

        void onMessage(int command, int arg0, int arg1, byte[] data);

        void disconnect();

        void error();
    }

    private final String TAG = "AdbCtrl";

    public AdbController(Context c) {
        mContext = c.getApplicationContext();
        authSent = false;
        initKeys();
    }

    private int counter;

    public void setListener(AdbListener l) {
        this.listener = l;
    }

    public void disconnect() {
        if (connection != null) {
            connection.close();
        }
    }

    public boolean isConnected() {
        return connection != null ? true : false;
    }

    private String screenshotError = "";
    private Context mContext;
}

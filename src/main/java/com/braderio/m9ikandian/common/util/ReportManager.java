/*
 * Gathers app info, crash logs and usage records kept in default SharedPreferences and in files
 * under the notes directory, encrypts each payload with an RSA public key, encodes it to a string
 * through FileUtils, and sends it through a CommonApiProxy built on StatisticsRemote.
 * flushTempRecord copies the pending usage record from preferences into record_result.txt, which
 * uploadFatalReport later reads with fatal_result.txt. The uploadAppInfo callback deletes the
 * result files once the request ends either way. The shared instance keeps recordFlushed, so one
 * flush happens per instance.
 */
package com.braderio.m9ikandian.common.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.braderio.m9ikandian.util.FileUtils2;
import com.braderio.m9ikandian.util.net.RsaUtils;
import com.braderio.m9ikandian.util.FileUtils;
import com.braderio.m9ikandian.util.LogFileReader;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.StorageUtils;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.common.base.M9iApp;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据上报管理类
 */
public class ReportManager {

    private static ReportManager instance = null;
    /**
     * 记录表格数据保存否
     */
    private boolean recordFlushed = false;

    private ReportManager() {

    }

    /**
     * Returns the one lazily created instance, so recordFlushed is shared by every caller.
     */
    public static ReportManager getInstance() {
        if (null == instance) {
            instance = new ReportManager();
        }
        return instance;
    }

    /**
     * 删除本地日志文件
     */
    private void deleteLocalResults() {
        // File.delete returns false rather than throwing for an absent file, so a missing file is
        // skipped.
        File file1 = new File(StorageUtils.getNotesDir(AppGlobals.mContext), "record_result.txt");
        file1.delete();
        File file2 = new File(StorageUtils.getNotesDir(AppGlobals.mContext), "fatal_result.txt");
        file2.delete();
        File file3 = new File(StorageUtils.getNotesDir(AppGlobals.mContext), "ydy_result.txt");
        file3.delete();
    }

    /**
     * 上传应用信息
     */
    public void uploadAppInfo() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppGlobals.mContext);
        // An empty string means nothing is pending and the method does nothing; otherwise the
        // stored JSON must hold a times array.
        String jsonStr = pref.getString("UPDATE_APP_INFO", "");
        if (!jsonStr.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // A missing times array throws here; the catch below absorbs it and the stored
                // value is still cleared afterwards.
                JSONArray times = jsonObject.getJSONArray("times");
                // Appends the current upload time to the stored list before the whole object is
                // encrypted.
                times.put(System.currentTimeMillis());
                byte[] bytes = RsaUtils.encryptByPublicKey(jsonObject.toString().getBytes(),
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCG33lOt/xNUQQr9D7Fip2IwwpTI3WXzLuS/E0hbPQwL1kUWHQeztrdwjo/5Jsa39Nld7NfT6ED1BaVz7smladL6F6DAnvzZjz0b1FoABBo/RX9dS6t7epFLCSFAOlfzZOSVGliqYHjfvyNiEisTGkxWsCANjVFO1v1FiP7qu2cNwIDAQAB");
                String jsonRequestParams = FileUtils.encodeToString(bytes);
                CommonApiProxy commonApiProxy = new CommonApiProxy(StatisticsRemote.getInstance());
                // Both success and error delete the local result files, so they are removed
                // whether or not the server accepted the upload.
                commonApiProxy.getUserProfile(jsonRequestParams, new ResultCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        deleteLocalResults();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        deleteLocalResults();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the try/catch even on failure, so a bad or unsent payload is dropped
            // rather than retried.
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("UPDATE_APP_INFO", "");
            editor.commit();
        }
    }

    /**
     * 保存日志
     */
    public void flushTempRecord() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppGlobals.mContext);
        // When onDestroy is true the flush is skipped; a flush that runs resets it to false.
        boolean onDestroy = pref.getBoolean("onDestroy", false);
        if (!recordFlushed && !onDestroy) {
            try {
                String tempRecord = pref.getString("tempuseRecord", "");
                if (!tempRecord.equals("")) {
                    FileUtils2.writeStringToFile(tempRecord, new File(StorageUtils.getNotesDir(AppGlobals.mContext), "record_result.txt"));
                }
                // Set even when the temp record was empty, so later calls on this instance do
                // nothing.
                recordFlushed = true;
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("onDestroy", false);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传报错日志
     */
    public void uploadFatalReport() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppGlobals.mContext);
        // Zero when never reported, so the first call passes the time check.
        long lastTimer = pref.getLong("RECORD_TIMER", 0);
        File fatal = new File(StorageUtils.getNotesDir(AppGlobals.mContext), "fatal_result.txt");
        File record = new File(StorageUtils.getNotesDir(AppGlobals.mContext), "record_result.txt");
        //时长超过一天或者fatal文件大小超过2M 或者 record文件大小超过2M  都上报一次
        if (System.currentTimeMillis() - lastTimer > 24 * 3600000 || fatal.length() > 1024 * 1024 * 2 || record.length() > 1024 * 1024 * 2) {
            try {
                String device_id = ClientConfig.getDeviceId();
                JSONObject jsonObject = new JSONObject();
                // Both files are read whole and are not deleted here; only deleteLocalResults
                // removes them.
                String fatalContent = LogFileReader.readText(fatal);
                String recordContent = LogFileReader.readText(record);
                jsonObject.put("ExceptionMsg", fatalContent);
                jsonObject.put("useRecord", recordContent);
                jsonObject.put("deviceId", device_id);
                // The carrier lookup has its own catch, so a failure there leaves business unset
                // but still sends the report.
                try {
                    TelephonyManager manager = (TelephonyManager) M9iApp.getInstance().getContext().getSystemService("phone");
                    manager.getSimOperator();
                    // 获取SIM卡的IMSI码
                    String IMSI = manager.getSubscriberId();
                    // Unrecognised prefixes keep the raw IMSI as provider, while 46001 maps to
                    // 中国联通; a null IMSI leaves business out, since org.json drops a null value.
                    String provider = IMSI;
                    if (IMSI != null) {
                        if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                            // 中国移动
                            provider = "中国移动";
                        } else if (IMSI.startsWith("46001")) {
                            // 中国联通
                            provider = "中国联通";
                        } else if (IMSI.startsWith("46003")) {
                            // 中国电信
                            provider = "中国电信";
                        }
                    }
                    jsonObject.put("business", provider);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                byte[] encryptBytes = RsaUtils.encryptByPublicKey(jsonObject.toString().getBytes(), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCG33lOt/xNUQQr9D7Fip2IwwpTI3WXzLuS/E0hbPQwL1kUWHQeztrdwjo/5Jsa39Nld7NfT6ED1BaVz7smladL6F6DAnvzZjz0b1FoABBo/RX9dS6t7epFLCSFAOlfzZOSVGliqYHjfvyNiEisTGkxWsCANjVFO1v1FiP7qu2cNwIDAQAB");
                String msg = com.braderio.m9ikandian.util.FileUtils.encodeToString(encryptBytes);
                CommonApiProxy commonApiProxy = new CommonApiProxy(StatisticsRemote.getInstance());
                // onAppStart takes no callback, so the timer below is updated without waiting for
                // the upload result.
                commonApiProxy.onAppStart(msg);
                SharedPreferences.Editor editor = pref.edit();
                // Restarts the one-day window; skipped if anything above throws, so the next call
                // tries again.
                editor.putLong("RECORD_TIMER", System.currentTimeMillis());
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

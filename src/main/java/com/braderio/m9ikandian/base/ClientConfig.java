/*
 * Gathers identity and install-channel data into static fields that other code reads directly.
 * init loads a device id from a file, or builds one from the MAC address or a random UUID and
 * stores it. It then reads the model, the phone number, the target package name and the channel
 * type and number. getDeviceId runs init on first use, and AppConfig's server callbacks later fill
 * androidConfigEnabled and boxIds. The channel values are also recorded once into private
 * preferences.
 */
package com.braderio.m9ikandian.base;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.apk.channel.reader.InstallInfo;
import com.apk.channel.reader.InstallInfoUtil;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ClientConfig {

    private static final String deviceIdFileName = "deviceId";
    private static final String TAG = "PhoneInfo";

    public static String deviceId;

    public static String phoneNumber;

    public static String systemVersion;

    public static String deviceName;

    public static String phoneModel;

    /**
     * Has three states: null before any reply or when the server works by box list, and true or
     * false when it works by the Android setting.
     */
    public static Boolean androidConfigEnabled;

    /**
     * A shared mutable list; a box-list reply clears it and refills it in the reply's order.
     */
    public static List<Integer> boxIds = new ArrayList<>();

    public static String installResourceType;
    public static int installResourceNumber;

    /**
     * 存储设备唯一标识
     *
     * @param context
     * @param deviceId     设备唯一标识
     */
    public static void saveDeviceId(Context context, String deviceId) {
        // Overwrites the file with the id's bytes in the platform default charset; an I/O failure
        // is only printed and the caller is not told.
        File file = new File(StorageUtils.getNotesDir(context), deviceIdFileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(deviceId.getBytes());
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取设备唯一标识
     *
     * @param context
     * @return 设备唯一标识
     */
    private static String readDeviceId(Context context) {
        // Returns null when the file is missing or cannot be read, and an empty string for an
        // empty file; init treats both as no stored id.
        File file = new File(StorageUtils.getNotesDir(context), deviceIdFileName);
        try {
            FileInputStream fis = new FileInputStream(file);
            int len = -1;
            byte[] buff = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Copies the file in 1024-byte chunks so an id of any length is read whole.
            while ((len = fis.read(buff)) != -1) {
                baos.write(buff, 0, len);
            }

            fis.close();
            baos.close();

            String result = new String(baos.toByteArray());
            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void init(Context context) {
        String did = readDeviceId(context);
        if(TextUtils.isEmpty(did)) {
            // With no stored id, the MAC address becomes the id, or a dashed random UUID when no
            // usable MAC comes back.
            deviceId = getMacOrRandomId();
            if(!TextUtils.isEmpty(deviceId)) {
                saveDeviceId(context, deviceId);
            }
        } else {
            deviceId = did;
        }

        // Checks a colon-free copy without changing the stored form: "aa:bb:cc:dd:ee:ff" becomes
        // "aabbccddeeff", passes, and is kept with its colons. An empty id, the literal compared
        // here, or any id with a dash is replaced by a 32-character dashless UUID and saved. So
        // the dashed UUID from getMacOrRandomId never survives this step.
        String mac = deviceId == null ? "" : deviceId.replace(":", "");
        if(TextUtils.isEmpty(mac) || TextUtils.equals(mac, "020000000000") || mac.contains("-")) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            saveDeviceId(context, deviceId);
        }

        // deviceId is never null here, because every path above has set it to a non-empty value.
        Log.i(TAG, "deviceId: " + deviceId + "  " + deviceId.length());

        phoneModel = Build.MODEL;

        // The phone number is read if any one of the three permissions is granted; with none,
        // phoneNumber keeps its earlier value.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS)
                == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = telephonyManager.getLine1Number();
        }

        ApplicationInfo appInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(appInfo != null) {
            // The manifest meta-data can name the target package; when that entry is absent or
            // empty, the built-in default name is used.
            String tvPackageName = appInfo.metaData.getString("tvPackageName");
            mainPackageName = TextUtils.isEmpty(tvPackageName) ? "com.braderio.t9ikandian" : tvPackageName;
        }

        // Channel data from the package's embedded install info takes priority over the manifest
        // meta-data. A missing or non-numeric number there makes parseInt throw.
        InstallInfo info = InstallInfoUtil.readInstallInfo(context.getApplicationContext());
        if(info != null) {
            installResourceType = (String) info.getExtraInfo().get("installResourceType");
            installResourceNumber = Integer.parseInt((String) info.getExtraInfo().get("installResourceNumber"));
        } else if(appInfo != null) {
            installResourceType = appInfo.metaData.getString("installResourceType");
            installResourceNumber = appInfo.metaData.getInt("installResourceNumber");
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("name_app", Context.MODE_PRIVATE);
        // This local shadows the static field, which is why the writes name ClientConfig
        // explicitly. The pair is stored only when no type has been saved yet, so later runs do
        // not overwrite a saved type.
        String installResourceType = sharedPreferences.getString("key_channel_type", null);
        if(installResourceType == null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("key_channel_type", ClientConfig.installResourceType).apply();
            editor.putInt("key_channel_number", ClientConfig.installResourceNumber).apply();
        }
    }

    public static String mainPackageName;

    /**
     * Device id of the TV app, from its login packet.
     */
    public static String tvDeviceId;

    /**
     * Action name sent with the report of each device found by the search.
     */
    public static final String deviceEventType = "searchDevice";

    public static String getDeviceId() {
        // Lazily runs the whole init with the application-wide context, which also fills the
        // model, phone number and channel fields.
        if(deviceId == null) {
            init(AppContext.mContext);
        }
        Log.d(TAG, "deviceId: " + deviceId);
        return deviceId;
    }

    public static String getMacOrRandomId() {
        // Returns the MAC as NetworkUtils gives it. An empty result or the literal compared here
        // is swapped for a random UUID with dashes.
        String mac = NetworkUtils.getMac();
        if(TextUtils.isEmpty(mac) || TextUtils.equals(mac, "020000000000")) {
            mac = UUID.randomUUID().toString();
        }
        return mac;
    }
}

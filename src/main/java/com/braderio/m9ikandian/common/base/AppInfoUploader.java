package com.braderio.m9ikandian.common.base;

import android.content.Context;
import android.os.Build;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.util.net.AppVersionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports this start of the app with the phone's and the app's details (appInfo/startapp) to the
 * backend's statistics, once per start of the splash screen.
 */
public class AppInfoUploader {

    private final Context context;

    public AppInfoUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Builds the report off the main thread and sends it; the outcome is not observed.
     */
    public void begin() {
        AppContext.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject info = new JSONObject();
                    info.put("deviceId", ClientConfig.deviceId);
                    info.put("packageName", context.getPackageName());
                    info.put("versionCode", AppVersionUtils.getVersionCode(context));
                    info.put("versionName", AppVersionUtils.getVersionName(context));
                    info.put("installResourceType", ClientConfig.installResourceType);
                    info.put("installResourceNumber", ClientConfig.installResourceNumber);
                    info.put("phoneModel", Build.MODEL);
                    info.put("systemVersion", Build.VERSION.RELEASE);
                    new CommonApiProxy(StatisticsRemote.getInstance()).onAppPause(info.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

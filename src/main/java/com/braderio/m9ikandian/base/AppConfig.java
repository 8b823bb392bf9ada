/*
 * Keeps app-wide switches that come from the server, and pushes part of each reply into
 * ClientConfig's static fields. fetchMarketBoxIds sends channel, device and version data. In its
 * callback it sets ClientConfig.androidConfigEnabled or refills ClientConfig.boxIds, then sets the
 * voice flag. fetchYkRegulation sets the popup and floating flags. All three flags read false
 * until their callback has run, and an error reply leaves the last values in place.
 */
package com.braderio.m9ikandian.base;

import android.text.TextUtils;
import android.util.Log;

import com.braderio.m9ikandian.base.entity.BoxInfo;
import com.braderio.m9ikandian.base.entity.MarketBoxIdModel;
import com.braderio.m9ikandian.base.entity.YkRegulationModel;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.DeviceApiProxy;
import com.braderio.m9ikandian.base.remote.RemoteDataSource;
import com.braderio.m9ikandian.util.net.AppVersionUtils;

import java.util.List;

public class AppConfig {

    public static final String STATE_BY_BOX_LIST = "0";
    public static final String STATE_BY_ANDROID = "1";
    public static final String stateAndroidCode = STATE_BY_ANDROID;
    public static final String stateBoxListCode = STATE_BY_BOX_LIST;
    private final String androidState;
    private final String boxListState;

    /** 是否开启语音遥控 */
    private boolean voiceEnabled;

    /** 是否启用悬浮控制 */
    private boolean isFloatingWindow;

    /** 是否启用弹窗控制 */
    private boolean isPopupWindow;

    public AppConfig() {
        androidState = STATE_BY_ANDROID;
        boxListState = STATE_BY_BOX_LIST;
    }

    private static AppConfig instance;
    /**
     * Creates the shared instance on the first call, with no locking; the fetch callbacks write
     * into the instance they were started from.
     */
    public static AppConfig getInstance() {
        if(instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * 是否开启语音遥控
     * @return
     */
    public boolean isVoiceEnabled() {
        return voiceEnabled;
    }

    public void setVoiceEnabled(boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
    }

    /**
     * 从服务器获取盒子ID
     */
    public void fetchMarketBoxIds() {
        DeviceApiProxy apiProxy = new DeviceApiProxy(RemoteDataSource.getInstance());
        // Depends on ClientConfig.init having run. Before it, the type is sent as null, the number
        // as "0" and the device id as "null", since string concatenation turns a null into that
        // text.
        apiProxy.getMarketBoxId(ClientConfig.installResourceType, ClientConfig.installResourceNumber + "",
                ClientConfig.deviceId + "", AppVersionUtils.getVersionCode(AppContext.mContext) + "", new ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                handleModel((MarketBoxIdModel) response);
            }

            @Override
            public void onError(int ret, String msg) {
            }

            // State "1" sets androidConfigEnabled from the application config's android value: "1"
            // gives true and anything else gives false. State "0" clears it to null and replaces
            // boxIds with the list's ids in their order. Any other or empty state changes neither.
            public void handleModel(MarketBoxIdModel model) {
                if(model != null && model.getApplication() != null) {
                    String state = model.getApplication().getState();
                    if(!TextUtils.isEmpty(state)) {
                        if(STATE_BY_ANDROID.equals(state)) {
                            ClientConfig.androidConfigEnabled = "1".equals(model.getApplication().getApplicationConfig().getAndroid());
                        } else if(STATE_BY_BOX_LIST.equals(state)) {
                            ClientConfig.androidConfigEnabled = null;

                            List<BoxInfo> boxInfoList = model.getList();
                            // A null list ends handleModel here, so the old box ids stay and the
                            // voice setting below is skipped for this reply.
                            if(boxInfoList == null) {
                                return;
                            }

                            ClientConfig.boxIds.clear();
                            for(BoxInfo boxInfo : boxInfoList) {
                                ClientConfig.boxIds.add(boxInfo.getBoxId());
                            }
                        }
                    }
                }

                // Only a non-empty android voice value changes the flag: "1" turns voice on and
                // any other text turns it off.
                if(model != null && model.getVoiceConfig() != null) {
                    String voice = model.getVoiceConfig().getAndroid();
                    if(!TextUtils.isEmpty(voice)) {
                        setVoiceEnabled("1".equals(voice));
                    }
                }
            }
        });
    }

    /**
     * 是否启用弹窗控制
     */
    public boolean isPopupWindowEnabled() {
        return isPopupWindow;
    }

    /**
     * 是否启用悬浮控制
     */
    public boolean isFloatingWindowEnabled() {
        return isFloatingWindow;
    }

    /**
     * 获取弹窗与悬浮控制配置
     */
    public void fetchYkRegulation() {
        DeviceApiProxy apiProxy = new DeviceApiProxy(RemoteDataSource.getInstance());
        apiProxy.getYkRegulation(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleModel((YkRegulationModel) response);
            }

            @Override
            public void onError(int ret, String msg) {}

            // Each success overwrites both flags with whatever the reply holds.
            public void handleModel(YkRegulationModel model) {
                Log.d("onSuccess", "YkR: " + model.toString());
                isPopupWindow = model.isPopupWindow();
                isFloatingWindow = model.isFloatingWindow();
            }
        });
    }
}

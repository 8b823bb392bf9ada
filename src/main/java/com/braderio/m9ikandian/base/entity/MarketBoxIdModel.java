package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;
import java.util.List;

/**
 * App config (regulation/appconfig): state "1" switches by the android flag, "0" by the box list;
 * plus the voice switch.
 */
public class MarketBoxIdModel extends BaseResponse {

    private Application application;
    private List<BoxInfo> list;
    private VoiceConfig voiceConfig;

    public Application getApplication() {
        return application;
    }

    public List<BoxInfo> getList() {
        return list;
    }

    public VoiceConfig getVoiceConfig() {
        return voiceConfig;
    }

    public static class Application {

        private String state;
        private ApplicationConfig applicationConfig;

        public String getState() {
            return state;
        }

        public ApplicationConfig getApplicationConfig() {
            return applicationConfig;
        }
    }

    public static class ApplicationConfig {

        private String android;

        public String getAndroid() {
            return android;
        }
    }

    public static class VoiceConfig {

        private String android;

        public String getAndroid() {
            return android;
        }
    }
}

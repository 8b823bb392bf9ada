package com.braderio.m9ikandian.base.network;

import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.common.base.M9iApp;

import java.io.IOException;

import standin.backend.StandInBackend;

/**
 * The app as a tester starts it: the backend stand-in runs on 127.0.0.1 and the ip:port setting
 * names it before M9iApp.onCreate reads the setting (and points NetworkClient at it).
 */
public class BackendTestApp extends M9iApp {

    @Override
    public void onCreate() {
        try {
            NotificationSettings.setIpPort(this, StandInBackend.start().ipPort());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

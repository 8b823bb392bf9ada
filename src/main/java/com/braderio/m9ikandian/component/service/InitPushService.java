package com.braderio.m9ikandian.component.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that hosts the push SDK's connection (PushManager.initialize names it); the SDK
 * runs in it, so it has nothing of its own to do and binds nothing.
 */
public class InitPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

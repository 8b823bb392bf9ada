package com.braderio.m9ikandian.component.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's own background service, started by the splash screen so the process keeps a started
 * service while the app runs. It does no work of its own and binds nothing.
 */
public class M9iService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.braderio.m9ikandian.common.base;

import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ContextHolder;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.PrefKeys;
import com.braderio.m9ikandian.base.network.NetworkClient;
import com.braderio.m9ikandian.common.listener.ActivityLifecycleTracker;
import com.braderio.m9ikandian.common.listener.ConnectEventHandler;
import com.braderio.m9ikandian.common.listener.ConnectionStateHandler;
import com.braderio.m9ikandian.common.listener.PacketRecvListener;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.module.controller.receiver.ScreenReceiver;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * The app's Application (named in the manifest). It is AppContext, which holds the context, the
 * executor and the activity in front; onCreate sets up what the code reads before anything runs.
 */
public class M9iApp extends AppContext {

    public static M9iApp getInstance() {
        return (M9iApp) AppContext.getInstance();
    }

    public static M9iApp getApp() {
        return getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppGlobals.mContext = this;
        ContextHolder.mContext = this;
        // The backend's address is the ip:port setting (the start command and the tests set it).
        ApiUrls.setHost(NotificationSettings.getIpPort(this, ApiUrls.UNSET_HOST));
        NetworkClient.init(this, ApiUrls.HOST);
        PrefKeys.getInstance(this).init();
        ARouter.init(this);
        // Downloads (self-update, the speech plug-in) run in FileDownloader's service.
        FileDownloader.setup(this);
        // The TV link's app-wide handlers.
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        ConnectionManager.getInstance().addStatusListener(new ConnectionStateHandler());
        ConnectEventManager.getInstance().addObserver(new ConnectEventHandler());
        ConnectionManager.getInstance().addPacketListener(new PacketRecvListener());
        // Screen off opens the lock-screen remote; Android tells only receivers registered at run time.
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screen.addAction(Intent.ACTION_SCREEN_ON);
        screen.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(new ScreenReceiver(), screen);
    }
}

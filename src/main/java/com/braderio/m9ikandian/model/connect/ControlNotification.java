package com.braderio.m9ikandian.model.connect;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * The "remote in the notification bar" setting: an ongoing notification whose tap opens the remote
 * screen (module.controller's NewControlActivity, named here by class name).
 */
public class ControlNotification {

    private static final int NOTIFICATION_ID = 9001;
    private static final String CONTROL_ACTIVITY = "com.braderio.m9ikandian.module.controller.activity.NewControlActivity";

    private static ControlNotification instance;

    private final Context mContext;

    private ControlNotification(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ControlNotification getInstance(Context context) {
        if (instance == null) {
            instance = new ControlNotification(context);
        }
        return instance;
    }

    public void show() {
        Intent intent = new Intent().setClassName(mContext, CONTROL_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(mContext, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText(mContext.getString(R.string.connect_control_notification))
                .setContentIntent(open)
                .setOngoing(true)
                .build();
        manager().notify(NOTIFICATION_ID, notification);
    }

    public void cancel() {
        manager().cancel(NOTIFICATION_ID);
    }

    private NotificationManager manager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}

/*
 * Handles any broadcast it receives by showing a fixed toast and posting a fixed auto-cancelling
 * notification that also uses the device's default sound and vibration.
 */
package com.braderio.m9ikandian.component.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.ToastUtils;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtils.showToast(context, "9i看点-您的智能电视助手。开始玩转电视>>");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher_6)
                .setContentTitle("到点通知")
                .setTicker("9i看点-您的智能电视助手。开始玩转电视>>")
                .setContentText("9i看点-您的智能电视助手。开始玩转电视>>")
                .setAutoCancel(true)
                .setFullScreenIntent(null, false)
                .setVisibility(1)
                .build();
        // The flags are OR-ed into defaults after build(), so they add to what the builder already
        // set instead of replacing it.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // The id is fixed at 1, so each new alarm replaces the earlier notification instead of
        // adding another.
        manager.notify(1, notification);
    }
}

/*
 * Listens for screen broadcasts and, on screen-off, opens LockScreenActivity in a new task. It
 * does this only on Wi-Fi, outside one fixed package, and when three flags all hold. Screen-on and
 * user-present only log. Any NewControlActivity found is finished first, and the launch carries
 * whether another app's activity was on top.
 */
package com.braderio.m9ikandian.module.controller.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.module.controller.activity.LockScreenActivity;
import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.util.List;

/***
 * 获取锁屏和亮屏的广播接收者
 */
public class ScreenReceiver extends BroadcastReceiver {
	private final String LOG_TAG = "ScreenReceiver";
	/**
	 * Static and false by default, so showLockScreen launches nothing until other code sets it to
	 * true.
	 */
	public static boolean lockScreenEnabled = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Off Wi-Fi every action is ignored, including the log lines.
		if (NetworkUtils.isWifi(context)) {// 在WIFI网络中监听才是有效的
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				/**
				 * 亮屏操作
				 */
				Log.d(LOG_TAG, "亮屏");
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				/**
				 * 锁屏操作
				 */
				Log.d(LOG_TAG, "锁屏");
				showLockScreen(context);
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				/**
				 * 这个广播发出后表示已锁屏并通过解锁界面进行解锁操作
				 */
				Log.d(LOG_TAG, "解锁");
			}
		}

	}

	private void showLockScreen(Context context) {
		// The lock screen is never shown when the running package name equals this fixed name.
		if (!"com.vsoontech.lequjia.helper".equals(context.getPackageName())) {
			// All three conditions must be true: the lock-screen setting, the muted flag and the
			// static lockScreenEnabled flag.
			if (NotificationSettings.isLockScreenEnabled() && AppGlobals.isMuted && lockScreenEnabled) {
				// 当前界面是遥控器时先关闭它
				if (AppContext.getInstance().getFragmentManager() instanceof NewControlActivity) {
					NewControlActivity activity = (NewControlActivity) AppContext.getInstance().getFragmentManager();
					activity.finish();
				}
				// Computed before the launch and passed as the "LockScreen_isBackground" extra.
				boolean isBackground = isOtherAppOnTop(context);
				Intent i = new Intent(context, LockScreenActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
				// activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("LockScreen_isBackground", isBackground);
				context.startActivity(i);
			}
		}
	}

	/**
	 * Checks only the most recent task; it returns true when its top activity's package differs
	 * from this app's, and false for an empty list or a matching package.
	 */
	public static boolean isOtherAppOnTop(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(1);
		if (!list.isEmpty()) {
			ActivityManager.RunningTaskInfo taskInfo = list.get(0);
			ComponentName cn = taskInfo.topActivity;
			Log.d("LockScreenActivity", cn.getClassName());
			if (!cn.getPackageName().equals(context.getPackageName())) return true;
		}
		return false;
	}
}

/*
 * Tracks the one connect task in progress and starts new ones. startTask either forwards some
 * actions to a running task whose actionId is 2, or builds a controller from ConnectTaskFactory. A
 * new controller is stamped with the start time as its id, recorded as current, started, and may
 * then be followed by a waiting dialog on the top activity. reset clears the task so the next
 * startTask builds a fresh one.
 */
package com.braderio.m9ikandian.model.connect.device;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.containers.SimpleWebActivity;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.util.QqInstallChecker;
import com.braderio.m9ikandian.model.connect.adb.BaseController;
import com.braderio.m9ikandian.model.connect.adb.ConnectTaskFactory;

/**
 * 负责处理连接所有东西的辅助类
 */
public class ConnectHelper {
	private static ConnectHelper instance;

	private Context mContext;
	private BaseController currentTask;

	public static synchronized ConnectHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ConnectHelper(context);
		}
		return instance;
	}
	private ComDialog playingDialog;


	public ConnectHelper(Context context) {
		// Holding the application context keeps this long-lived instance from pinning an activity.
		mContext = context.getApplicationContext();
	}

	private long startTime;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setCurrentTask(BaseController currentTask) {
		this.currentTask = currentTask;
	}

	public BaseController getCurrentTask() {
		return currentTask;
	}

	/**
	 * 开始一个任务
	 *
	 * @param action
	 * @param picPath
	 */
	public void startTask(int action, String picPath) {



		// While a task with actionId 2 is current, actions 1, 2 and 5 resume it and any other
		// action only shows a toast. No new task starts until reset.
		if (currentTask != null && currentTask.actionId == 2) {
			if (action == 1
					|| action == 2
					|| action == 5) {
				currentTask.continueTask();
				return;
			} else {
				ToastUtils.showToast(mContext, "正在启动点播服务...");
				return;
			}
		}
		BaseController controller = ConnectTaskFactory.create(action, picPath);
		if (controller != null) {
			setStartTime(System.currentTimeMillis());
			// The start time doubles as the task id, so getStartTime equals the current task's id
			// until reset.
			controller.id = startTime;
			setCurrentTask(controller);
			controller.start();
			showPlayingDialog(AppContext.getInstance().getTopActivity());
		}
	}

	private synchronized void showPlayingDialog(FragmentActivity activity) {
		// The dialog shows only when this check passes, the activity is still alive and the
		// connected device has box id 5. It is built once and then reused.
		if (!QqInstallChecker.check(AppContext.mContext, null, 0)) {
			return;
		}
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (DeviceSearchManager.connectedDev.getBoxId() == 5) {
			if (playingDialog == null) {
				playingDialog = new ComDialog.Builder(AppContext.mContext)
						.setMessage("正在电视上配置9i看点，请稍等...")
						.setNegativeText("返回")
						.setPositiveText("使用帮助")
						.build();
				 playingDialog.setButtonListener(new ComDialog.ButtonListener() {
					@Override
					public void onNegativeClick() {
					}

					@Override
					public void onPositiveClick() {
						Intent intent = new Intent(AppContext.mContext, SimpleWebActivity.class);
						intent.putExtra("extra_navigate_url", ApiUrls.HELP_URL);
						intent.putExtra("extra_title", "使用帮助");
						// Needed because the activity is started from the application context
						// rather than from an activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppContext.mContext.startActivity(intent);
					}
				});
			}
			playingDialog.show(activity.getSupportFragmentManager(), "");
		}
	}

	/**
	 * 重置当前任务
	 */
	public void reset() {
		currentTask = null;
		startTime=0;
	}
}

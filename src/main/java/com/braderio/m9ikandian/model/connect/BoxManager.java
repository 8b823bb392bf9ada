/*
 * Drives the connection to the connected TV box as a chain of named TvHelper tasks: connect, then
 * init, then a repeating heartbeat, which triggers a reconnect when it fails. ConnectTask runs the
 * TvHelper call that matches a task name in the background. Its result, where -1 means failure,
 * decides on the main thread which task comes next. All state is shared through this singleton:
 * the pending key code, the retry flag, the heartbeat timer, the report flag and the last key
 * time. Certain box ids bypass TvHelper and use packets or the device's protocol objects instead.
 */
package com.braderio.m9ikandian.model.connect;

import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import com.rendara.tvhelper.TvHelper;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.Logger;
import com.braderio.m9ikandian.base.entity.ITvProtocol;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.adb.ConnectTaskFactory;
import com.braderio.m9ikandian.model.connect.adb.SonyController;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.packet.CtrlTvPacket;
import com.braderio.m9ikandian.model.connect.packet.requst.KeyEventReq;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BoxManager {


	private Timer heartbeatTimer;

	/**
	 * Time of the last accepted key on throttled boxes; used for the 1500 ms gap in sendKey.
	 */
	private long lastKeyTime;

	private final String LOG_TAG = "TCPManager";
	private static BoxManager instance = null;

	/**
	 * runTask and onTaskResult compare against these names with equals. Each re-prefixed name
	 * makes the same TvHelper call as its plain twin but gets a different follow-up.
	 */
	private String connectTaskName = "conncetTask", initTaskName = "initTask",
			reConnectTaskName = "reConncetTask",
			reInitTaskName = "reInitTask",
			sendOrderTaskName = "sendOrderTask",
			reSendOrderTaskName = "reSendOrderTask",
			openServerTaskName = "openServerTask",
			reOpenServerTaskName = "reOpenServerTask",
			disconnectTaskName = "disconnect";
	/**
	 * Key code read by the send-order tasks when they run. It is written before the task is
	 * queued, so a later sendKey can overwrite it first.
	 */
	private int key;
	public static int port = 25852; // tcp方式通讯端口
	/**
	 * When true, the next heartbeat tick acts even if the playing state has not changed;
	 * disconnect3 sets it back to true.
	 */
	public static boolean needReport = true; // 是否需要上报

	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	/**
	 * Stored by executeTask and startHeartbeat and handed back to startHeartbeat once init
	 * succeeds.
	 */
	private boolean retryOnFail;

	private BoxManager() {

	}

	public static BoxManager getInstance() {

		if (instance == null) {
			instance = new BoxManager();
		}

		return instance;
	}

	/**
	 * 连接电视
	 */
	public void connect(String ip, int boxId) {
		connectWithTask(ip, boxId, connectTaskName);
	}
	/**
	 * A boxId of 0 or less is ignored. 101 reports event 1 to observers straight away, without any
	 * network work.
	 */
	public void connectWithTask(String ip, int boxId, String taskName) {

		if (boxId <= 0) {
			return;
		}
		if(boxId == 101){
			ConnectEventManager.getInstance().notifyObservers(1);
		}else {
			executeTask(ip, boxId, false, taskName);
		}
	}

	/**
	 * Reads DeviceSearchManager.connectedDev, which must be set. Ids 100 and below 1 do nothing.
	 * Id 9 without "cookie" in its args sends a register request through SonyController.
	 * Everything else starts the named task on a new cached pool.
	 */
	public void executeTask(String ip, int boxId, boolean retry, String taskName){

		if(boxId == 100 || boxId<1){

		}else if(boxId == 9 && !DeviceSearchManager.connectedDev.getArgs().contains("cookie")){
			SonyController sonyController = (SonyController) ConnectTaskFactory.create(9,ip);
			sonyController.sendRegister(10008,null);
		}else {
			retryOnFail = retry;
			new ConnectTask().executeOnExecutor(Executors.newCachedThreadPool(),
					new String[] { taskName });
		}

	}
	/**
	 * Cancels any running timer so only one heartbeat exists. The first tick comes after 1000 ms,
	 * then one every 3500 ms on the timer thread.
	 */
	public void startHeartbeat(final String ip, boolean retry) {

		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
		}
		retryOnFail = retry;
		heartbeatTimer = new Timer();
		heartbeatTimer.schedule(new TimerTask() {
			@Override
			public void run() {

				int hBeat = TvHelper.headtBeat();
				Logger.d("心跳包 : " + hBeat);
				AppGlobals.isPlaying = hBeat != -1;

				// isBuffering holds the state from the last tick, so this branch runs only on a
				// change or when needReport is set. Example: last tick playing, now hBeat -1, so
				// false != true and the reconnect path runs.
				if (AppGlobals.isPlaying != AppGlobals.isBuffering
						|| needReport) {
					AppGlobals.isBuffering = AppGlobals.isPlaying;
					needReport = false;

					if (AppGlobals.isPlaying) {
						// 如果在播放，不需要上报
						needReport = false;

					} else {
						Log.d(LOG_TAG, "重连");
						// Stops this timer during the reconnect; a successful init or re-init
						// starts a new one.
						heartbeatTimer.cancel();
						//没有心跳，先断开，然后重新连接
						TvHelper.disconnect();
						SystemClock.sleep(1000);
						// Without a network the heartbeat stays cancelled and no reconnect is
						// tried.
						if(NetworkUtils.isNetworkAvailable(AppContext.mContext)){
							connectWithTask(DeviceSearchManager.connectedDev.getIp(),
									DeviceSearchManager.connectedDev.getBoxId(), reConnectTaskName);
						}
					}
				}
			}
		}, 1000, 3500);
	}

	/**
	 * 不成功时重连电视
	 */
	public void reconnect(String ip, int boxId, int key) {
		// Reconnect, re-init and resend are queued on one single-thread executor so they run
		// strictly in that order, and shutdown still lets all three finish. The reconnect goes
		// through runTask, so it gets no onTaskResult follow-up. Re-init and resend do get one,
		// and a failed resend calls reconnect again.
		if (boxId == 100 || boxId < 1) {

		} else {
			this.key = key;
			ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.execute(new Runnable() {
				@Override
				public void run() {
					new ConnectTask().runTask(reConnectTaskName);
				}
			});
			new ConnectTask().executeOnExecutor(executor,
					new String[] { reInitTaskName });
			new ConnectTask().executeOnExecutor(executor,
					new String[] { reSendOrderTaskName });
			executor.shutdown();
		}
	}
	/**
	 * 不成功时重连电视
	 *
	 */
	public void reconnectThen(String ip, int boxId, final String taskName) {
		// Runs the reconnect synchronously on a new thread, then queues re-init and the given task
		// in order on a single-thread executor.
		if (boxId == 100 || boxId < 1) {

		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					new ConnectTask().runTask(reConnectTaskName);
					ExecutorService executor = Executors.newSingleThreadExecutor();
					new ConnectTask().executeOnExecutor(executor,
							new String[] { reInitTaskName });
					new ConnectTask().executeOnExecutor(executor,
							new String[] { taskName });
					executor.shutdown();
				}
			}).start();

		}
	}

	/**
	 * 向电视发送指令
	 *
	 * @param keyCode
	 */
	public void sendKeyEven(final int keyCode) {
		// Sends the key as a control packet through ConnectionManager on a new thread, without
		// TvHelper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CtrlTvPacket packet = new CtrlTvPacket(keyCode, 1);
				ConnectionManager.getInstance().sendPacket(packet);
			}
		}).start();
	}

	/**
	 * 发送按键事件
	 * 
	 * @param keyEvent
	 */
	public void sendKey(final int keyEvent) {
		// A nonzero control type always goes the packet route. Otherwise, box ids below 1 are
		// dropped, except -100.
		if(DeviceSearchManager.connectedDev.getCtrlType() != 0){
			sendKeyEven(keyEvent);
			return;
		}
		if (DeviceSearchManager.connectedDev.getBoxId() < 1
				&& DeviceSearchManager.connectedDev.getBoxId() != -100) {
			return;
		}
		if (DeviceSearchManager.connectedDev.getBoxId() == 100) {
			KeyEventReq packet = new KeyEventReq();
			packet.keyEvent = keyEvent;
			ConnectionManager.getInstance().sendPacket(packet);

		} else if (DeviceSearchManager.connectedDev.getBoxId() == 101 || DeviceSearchManager.connectedDev.getBoxId() == -100) {
			if(DeviceSearchManager.connectedDev.getProtocolTypes().size()>0) {
				DeviceSearchManager.connectedDev.getProtocolTypes().valueAt(0).controlTv(keyEvent);
			}
		} else {
			// Box 15 and one specific phone model drop any key that comes less than 1500 ms after
			// the last accepted one. Example: accepted at t=0, a press at 1200 is dropped, and a
			// press at 1600 is sent and becomes the new lastKeyTime.
			if(DeviceSearchManager.connectedDev.getBoxId() == 15
					||  Build.MODEL.equals("HUAWEI NXT-TL00")){
				long nowTime = System.currentTimeMillis();
				long differ = nowTime - lastKeyTime;
				if(differ< 1500){
					return;
				}
				lastKeyTime = nowTime;
			}
			key = keyEvent;
			new ConnectTask().executeOnExecutor(Executors.newCachedThreadPool(),
					new String[] { sendOrderTaskName });
		}
	}

	/**
	 * 打开服务
	 */
	public void openServer(String ip, int boxId) {

		new ConnectTask().executeOnExecutor(Executors.newCachedThreadPool(),
				new String[] { openServerTaskName });
	}

	/**
	 * 断开连接 释放资源
	 **/
	public void disconnect3(String ip, int boxId) {
		if (DeviceSearchManager.connectedDev.getBoxId() == 101
				|| DeviceSearchManager.connectedDev.getBoxId() == -100) {
			if(DeviceSearchManager.connectedDev.getProtocolTypes().size()>0) {
				DeviceSearchManager.connectedDev.getProtocolTypes().valueAt(0).disconnect();
			}
		} else {
			new ConnectTask().executeOnExecutor(Executors.newCachedThreadPool(),
					new String[] { disconnectTaskName });
		}
		SparseArray<ITvProtocol> protocolTypes = DeviceSearchManager.connectedDev.getProtocolTypes();
		if(protocolTypes!=null) {
			for (int i = 0; i < protocolTypes.size(); i++) {
				protocolTypes.valueAt(i).disconnect();
			}
		}

		needReport = true;
	}


	/**
	 * 后台线程
	 * 
	 *
	 */
	private class ConnectTask extends AsyncTask<String, Void, Integer> {
		String taskName = "DoNot";
		@Override
		protected Integer doInBackground(String... params) {
			return runTask(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			onTaskResult(result);
		}

		/**
		 * Maps the task name to one TvHelper call and returns null for a name it does not know.
		 */
		protected Integer runTask(String... params) {
			taskName = params[0];

			Integer result = null;
			if (taskName.equals(connectTaskName)
					|| taskName.equals(reConnectTaskName)) {

				result = TvHelper.connect(DeviceSearchManager.connectedDev.getBoxId(),
						DeviceSearchManager.connectedDev.getIp(),DeviceSearchManager.connectedDev.getArgs());

			} else if (taskName.equals(initTaskName)
					|| taskName.equals(reInitTaskName)) {
				result = TvHelper.sendInitData();

			} else if (taskName.equals(sendOrderTaskName)
					|| taskName.equals(reSendOrderTaskName)) {
				result = TvHelper.sendKeyEvent(key);

			} else if (taskName.equals(openServerTaskName)
					|| taskName.equals(reOpenServerTaskName)) {

				result = TvHelper.open9itvServer(
						DeviceSearchManager.connectedDev.getBoxId(),
						ClientConfig.mainPackageName);

			} else if(taskName.equals(disconnectTaskName)){
				result = TvHelper.disconnect();
				if(heartbeatTimer != null){
					heartbeatTimer.cancel();
				}
			}

			return result;
		}

		protected void onTaskResult(Integer result) {

			if (taskName.equals(connectTaskName)
					|| taskName.equals(reConnectTaskName)) {
				Logger.d("开启连接电视结果 : " + result);

				// A successful connect queues init, or re-init after a reconnect; a failed connect
				// ends the chain with only a log line.
				if (result != -1) {
					// 连接成功，发送初始化数据
					String taskStr = taskName.equals(connectTaskName) ? initTaskName
							: reInitTaskName;
					new ConnectTask().executeOnExecutor(
							Executors.newCachedThreadPool(),
							new String[] { taskStr });
				}

			} else if (taskName.equals(initTaskName)) {
				Logger.d("连接电视初始化数据结果 : " + result);
				if (result != -1) {
					// A first connect reports event 1, while a re-init reports event 4; both start
					// the heartbeat.
					ConnectEventManager.getInstance().notifyObservers(1);

					// 连接成功，启动心跳
					startHeartbeat(DeviceSearchManager.connectedDev.getIp(),
							retryOnFail);
				}

			} else if (taskName.equals(reInitTaskName)) {
				Logger.d("重新连接电视初始化数据结果 : " + result);
				if (result != -1) {
					ConnectEventManager.getInstance().notifyObservers(4);
					// 连接成功，启动心跳
					startHeartbeat(DeviceSearchManager.connectedDev.getIp(),
							retryOnFail);
				}

			} else if (taskName.equals(reSendOrderTaskName)) {
				Logger.d("重新发送电视指令结果 : " + result);
				if (result == -1) {

					// 发送指令失败 重连电视
					reconnect(DeviceSearchManager.connectedDev.getIp(),
							DeviceSearchManager.connectedDev.getBoxId(), key);
				} else {
					// 连接成功，启动心跳
					startHeartbeat(DeviceSearchManager.connectedDev.getIp(),
							false);

				}

			} else if (taskName.equals(openServerTaskName)) {
				Logger.d("打开9I服务结果 : " + result);
				// Only box 7 retries a failed open, and it does so with the re-open task, whose
				// result is only logged, so the retry happens once.
				if (DeviceSearchManager.connectedDev.getBoxId() == 7 && result == -1){
					Logger.d("打开服务失败，重新连接");
					reconnectThen(DeviceSearchManager.connectedDev.getIp(),
							DeviceSearchManager.connectedDev.getBoxId(), reOpenServerTaskName);
				}
			} else if (taskName.equals(sendOrderTaskName)) {
				Logger.d("发送电视指令结果 : " + result);
				if (result == -1) {
					// 重连
					if (DeviceSearchManager.hasConnectedBox()
							&&DeviceSearchManager.connectedDev.getIp().contains(NetworkUtils.getLocalIpPrefix(AppContext.mContext))) {
						reconnect(DeviceSearchManager.connectedDev.getIp(),
								DeviceSearchManager.connectedDev.getBoxId(), key);
					}
				}

			}else if(reOpenServerTaskName.equals(taskName)){
				Logger.d("重新打开9I服务结果 : " + result);

			}
		}

	}

}

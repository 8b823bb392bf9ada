/*
 * Holds push-to-TV state in a synchronized singleton: a map from package name to app info, seeded
 * with this app, plus the current package, current app, selected app and playlist. It also owns
 * one push-progress dialog and one push-failure dialog. The show and progress methods act only
 * when matchesPackage accepts the package. showPushServerDialog looks up currentApp from
 * currentPackage, and showPushFailDialog reuses that app. Showing a failure closes the progress
 * dialog.
 */
package com.braderio.m9ikandian.model.connect;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.model.connect.dialog.ConnectingDialog;
import com.braderio.m9ikandian.model.connect.dialog.DialogPushFail;
import com.braderio.m9ikandian.model.connect.dialog.DialogPushServer;
import com.braderio.m9ikandian.model.connect.packet.requst.PlayListReq;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConnectController {
	private static ConnectController instance;
	private PlayListReq playList;
	private String currentPackage;
	private PushAppInfo currentApp;
	private PushAppInfo selectedApp;

	public PushAppInfo getSelectedApp() {
		return selectedApp;
	}

	public void setSelectedApp(PushAppInfo selectedApp) {
		this.selectedApp = selectedApp;
	}

	/**
	 * Keyed by the app's package name, so an entry with the same package is replaced.
	 */
	public void putApp(@NonNull PushAppInfo appInfo){
		appInfoMap.put(appInfo.getPackageName(), appInfo);
	}
	public void removeApp(String packageName){
		appInfoMap.remove(packageName);
	}



	public String getCurrentPackage() {
		return currentPackage;
	}

	public void setCurrentPackage(String currentPackage) {
		this.currentPackage = currentPackage;
	}

	public PlayListReq getPlayList() {
		return playList;
	}

	public void setPlayList(PlayListReq playList) {
		this.playList = playList;
	}

	public PushAppInfo getCurrentApp() {
		return currentApp;
	}

	/**
	 * Returns null for a package that was never registered.
	 */
	public PushAppInfo getApp(String packageName) {
		return appInfoMap.get(packageName);
	}

	public void setCurrentApp(PushAppInfo currentApp) {
		this.currentApp = currentApp;
	}

	private DialogPushServer pushServerDialog;
	private DialogPushFail pushFailDialog;

	private final String LOG_TAG = "TvDownloadTipManager";
	public static synchronized ConnectController getInstance(){
		if(instance == null){
			instance = new ConnectController();
		}
		return instance;
	}
	/**
	 * Needs AppContext.mContext to be set, because the seed entry for this app reads its package
	 * name and app name.
	 */
	private ConnectController(){
		appInfoMap = new HashMap<>();
		PushAppInfo appInfo = new PushAppInfo(StringResources.Icons.ic_launcher);
		appInfoMap.put(AppContext.mContext.getPackageName(), appInfo);
	}


	/**
	 * The Gson names map JSON keys img, name, headImg and packName onto the fields; iconRes has no
	 * JSON key. Several getter pairs return the same field, such as getLogoUrl and getImageUrl, or
	 * getCoverUrl and getHeadImgUrl.
	 */
	public static class PushAppInfo implements Serializable{
		@com.google.gson.annotations.SerializedName("img")
		private String logoUrl;
		@com.google.gson.annotations.SerializedName("name")
		private String name;
		@com.google.gson.annotations.SerializedName("headImg")
		private String coverUrl;
		@com.google.gson.annotations.SerializedName("packName")
		private String mPackageName;
		private int iconRes;

		public String getImageUrl() {
			return logoUrl;
		}

		public String getAppName() {
			return name;
		}

		public void setAppName(String appName) {
			this.name = appName;
		}

		public String getLogoUrl() {
			return logoUrl;
		}

		public void setLogoUrl(String logoUrl) {
			this.logoUrl = logoUrl;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCoverUrl() {
			return coverUrl;
		}

		public void setCoverUrl(String coverUrl) {
			this.coverUrl = coverUrl;
		}

		public String getPackage() {
			return mPackageName;
		}

		public void setPackageName(String mPackageName) {
			this.mPackageName = mPackageName;
		}

		public int getIconRes() {
			return iconRes;
		}

		public void setIconRes(int iconRes) {
			this.iconRes = iconRes;
		}


		public String getHeadImgUrl() {
			return coverUrl;
		}

		public String getPackageName() {
			return mPackageName;
		}
		public int getIconResId(){
			return iconRes;
		}

		/**
		 * Fills name and package from the running app and leaves the URLs null.
		 */
		public PushAppInfo(int iconRes){
			this.iconRes = iconRes;
			this.name= AppContext.mContext.getString(StringResources.Strings.app_name);
			this.mPackageName= AppContext.mContext.getPackageName();
		}
		/**
		 * Leaves every field unset, to be filled by Gson or by the setters.
		 */
		public PushAppInfo(){

		}

		@Override
		public String toString() {
			return "logoUrl: " + this.logoUrl + "\n" + "name: " + name + "\n"
					+ "coverUrl: " + coverUrl + "\n" + "packageName: " + mPackageName;
		}
	}
	private Map<String, PushAppInfo> appInfoMap;

	/**
	 * Accepts when no current package is set or no package is given. Example: current "a" rejects
	 * "b" but accepts "a" and null.
	 */
	public boolean matchesPackage(String packageName) {
		return currentPackage == null || packageName == null || packageName.equals(currentPackage);

	}

	/**
	 * Replaces a visible progress dialog with a new one. currentApp can be null here if
	 * currentPackage was never registered.
	 */
	public synchronized void showPushServerDialog(FragmentActivity fragmentManager,
												  int challengeKey, String packageName) {
		if (!matchesPackage(packageName))
			return;
		if (pushServerDialog != null && pushServerDialog.isVisible()) {
			pushServerDialog.dismissByUser(false);
		}
		currentApp = appInfoMap.get(currentPackage);
		pushServerDialog = DialogPushServer.newInstance(challengeKey,
				currentApp);
		// The new dialog is kept even when the activity is finishing, so later progress and
		// dismiss calls still reach it.
		if (fragmentManager != null && !fragmentManager.isFinishing()) {
			ConnectingDialog.getInstance(0).dismiss();
			pushServerDialog.show(fragmentManager.getSupportFragmentManager(), "");
		}
	}

	public synchronized void showPushFailDialog(FragmentActivity fragmentManager, String packageName, int errorCode) {
		if (!matchesPackage(packageName))
			return;
		if (pushFailDialog != null && pushFailDialog.isVisible()) {
			pushFailDialog.dismiss();
		}

		// Uses the currentApp set by the last showPushServerDialog or setCurrentApp.
		pushFailDialog = DialogPushFail.newInstance(currentApp, errorCode);
		if (fragmentManager != null && !fragmentManager.isFinishing()) {

			pushFailDialog.show(fragmentManager.getSupportFragmentManager(), "");
			dismissPushServer();
		}

	}


	public void updatePushProgress(int progress, String packageName) {
		if (!matchesPackage(packageName))
			return;
		if (pushServerDialog != null) {
			pushServerDialog.updateProgress(progress);
		}
	}

	public synchronized void dismissPushServer() {
		dismissPushServerFor(null);
	}

	public synchronized void dismissPushServerFor(String packageName) {
		// A null package always dismisses. Otherwise it must equal currentApp's package, not
		// currentPackage as in matchesPackage.
		if (packageName != null && (currentApp == null || !packageName.equals(currentApp.getPackageName())))
			return;
		if (pushServerDialog!=null) {
			pushServerDialog.dismissByUser(false);
		}
	}


	public synchronized void dismissPushFailDialog() {
		if (pushFailDialog != null) {
			pushFailDialog.dismiss();
		}
	}
}

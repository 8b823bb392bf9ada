package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

/**
 * One app on the TV (the TV's app list, update list and the phone's app panel); rows of
 * APP_INFO_MODEL keep id, packageName and time, the other fields come from the TV's JSON.
 */
public class AppInfoModel implements Serializable {
	public String packageName;

	public String appName;

	public String appSize;

	public String appIcon;

	public int versionCode;

	public String versionName;

	public String serverVersionCode;

	public String downloadUrl;

	public boolean isSystem;

	public int progress;

	public int updateStatus;

	public long time;

	public int type;

	public Long id = null;

	public AppInfoModel() {
	}

	/**
	 * Sets only id, package name and time; every other field keeps its default.
	 */
	public AppInfoModel(Long id, String packageName, long time) {
		this.id = id;
		this.packageName = packageName;
		this.time = time;
	}

	public AppInfoModel(String pkgName, String appName,String appIcon) {
		this.packageName = pkgName;
		this.appName = appName;
		this.appIcon = appIcon;
	}

	/**
	 * versionName, serverVersionCode, downloadUrl, isSystem, progress, updateStatus and id are
	 * not included in this text.
	 */
	@Override
	public String toString() {
		return "AppInfoModel{"
				+ "packageName='"
				+ packageName + '\'' + ", appName='" + appName + '\''
				+ ", appSize='" + appSize + '\'' + ", appIcon='" + appIcon
				+ '\'' + ", versionCode="
				+ versionCode + ", time=" + time + ", type=" + type + '}';
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public boolean getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(boolean isSystem) {
		this.isSystem = isSystem;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}

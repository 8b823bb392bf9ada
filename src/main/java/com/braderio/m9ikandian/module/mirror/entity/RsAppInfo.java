/*
 * Serializable record of one app: package, name, size, icon, version, a timestamp, a type and an
 * optional id. Its two constructors fill either id, package and time, or package, name and icon,
 * and leave every other field at its default.
 */
package com.braderio.m9ikandian.module.mirror.entity;

import java.io.Serializable;

public class RsAppInfo implements Serializable {
	public static final String TIME = "_time";

	public String packageName;
	
	public String appName;
	
	public String appSize;
	
	public String appIcon;
	
	public int versionCode;

	public String panelUrl;
	
	public long time;
	
	public int type;
	
	public boolean canUninstall;
	
	/**
	 * A boxed Long, so it stays null until a constructor or setId assigns it.
	 */
	public Long id = null;

	public RsAppInfo() {
	}
	
	public RsAppInfo(Long id, String pkgName, long time) {
		this.id = id;
		this.packageName = pkgName;
		this.time = time;
	}

	public RsAppInfo(String pkgName, String appName,String appIcon) {
		this.packageName = pkgName;
		this.appName = appName;
		this.appIcon = appIcon;
	}

	@Override
	public String toString() {
		// The output leaves out panelUrl, canUninstall and id.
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}

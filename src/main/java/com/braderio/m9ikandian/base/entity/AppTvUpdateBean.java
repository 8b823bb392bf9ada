package com.braderio.m9ikandian.base.entity;

/**
 * One installed TV app as sent to the store to count the apps it can update: package name and
 * version code (as text), in Gson's field names.
 */
public class AppTvUpdateBean {

    private String packageName;

    private String versionCode;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}

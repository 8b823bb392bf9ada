/*
 * A plain data holder for one app entry, with size, flag, name, start intent string, version code
 * and name, package name and icon URL. Each field has a getter and a setter, and none of them
 * checks its value.
 */
package com.braderio.m9ikandian.model.connect.entity;

public class LeAppList {


    /**
     * The field names are used unchanged in the getter and setter names, underscores included, so
     * getIcn_url reads icn_url.
     */
    private int appSize;
    private int flag;
    private String appname;
    private String startintent;
    /**
     * versionCode is an int and versionName is a free string; they are stored separately and never
     * checked against each other.
     */
    private int versionCode;
    private String versionName;
    private String pkgname;
    private String icn_url;

    public int getAppSize() {
        return appSize;
    }

    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getStartintent() {
        return startintent;
    }

    public void setStartintent(String startintent) {
        this.startintent = startintent;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getIcn_url() {
        return icn_url;
    }

    public void setIcn_url(String icn_url) {
        this.icn_url = icn_url;
    }

    /**
     * String fields are quoted and numbers are not; unset strings print as, for example,
     * pkgname='null'.
     */
    @Override
    public String toString() {
        return "LeAppList{" +
                "appSize=" + appSize +
                ", flag=" + flag +
                ", appname='" + appname + '\'' +
                ", startintent='" + startintent + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", pkgname='" + pkgname + '\'' +
                ", icn_url='" + icn_url + '\'' +
                '}';
    }
}

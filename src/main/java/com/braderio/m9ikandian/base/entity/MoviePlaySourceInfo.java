package com.braderio.m9ikandian.base.entity;

/**
 * One app that can play a title on the TV (backend play list): its id, name, package, icon, the
 * title's cover, and whether the TV has the app installed.
 */
public class MoviePlaySourceInfo {
    private int appId;
    private String appName;
    private String packName;
    private String imgbig;
    private String cover;
    private boolean hasInstall;

    public int getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackName() {
        return packName;
    }

    public String getImgbig() {
        return imgbig;
    }

    public String getCover() {
        return cover;
    }

    public boolean isHasInstall() {
        return hasInstall;
    }

    public void setHasInstall(boolean hasInstall) {
        this.hasInstall = hasInstall;
    }
}

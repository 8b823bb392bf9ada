package com.braderio.m9ikandian.base.entity;

/**
 * A TV app the user opened from the phone; rows of RECENT_USED_INFO (no primary key).
 */
public class RecentUsedInfo {

    private String packagename;

    private String imgUrl;

    public RecentUsedInfo(String packagename, String imgUrl) {
        this.packagename = packagename;
        this.imgUrl = imgUrl;
    }

    public String getPackagename() {
        return this.packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}

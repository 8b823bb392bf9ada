/*
 * Holds a play-list message: device id and name, a message, paging values and two lists of
 * PlayListEntity items, each describing one video together with the app that plays it. Each
 * PlayListEntity also records, when it is built, whether the running app has one fixed package
 * name.
 */
package com.braderio.m9ikandian.model.connect.entity;

import com.braderio.m9ikandian.base.AppContext;

import java.util.List;

public class PlayListServer {

    public int controlType;
    public String deviceId;
    public String deviceName;
    public String msg;
    public List<PlayListEntity> playList;
    /**
     * A second list of the same item type, kept apart from playList; toString prints both.
     */
    public List<PlayListEntity> list;
    /**
     * The page number is a String while the page size is an int.
     */
    public String pageNo;
    public int pageSize;
    /**
     * Kept apart from the int controlType; toString prints only controlType and leaves out
     * ctrlType, pageNo, pageSize and versionCode.
     */
    public String ctrlType;
    public int versionCode;


    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public String toString() {
        return "PlayListServer{" +
                "controlType=" + controlType +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", msg='" + msg + '\'' +
                ", playList=" + playList +
                ", list=" + list +
                '}';
    }

    public static class PlayListEntity {
        public String series;
        public String appId;
        public String packageName;
        public String appName;
        public long versionCode;
        public String versionName;
        public String videoId;
        public int playType;
        public String videoNum;
        public String downloadUrl;
        public String videoType;
        public String playName;
        public String showIndex;
        public String url;
        public String imgUrl;

        public String lastIndex;
        public String beforeName;
        public String afterName;

        public String id;

        public String playData;
        public String tvVersion;
        public String cantvVersion; // cantv版本

        /**
         * Set to 1 when the running app's package name equals this fixed name and to 0 otherwise,
         * evaluated once for each new entity. AppContext.mContext must be set before any entity is
         * created, or construction fails with a NullPointerException.
         */
        public int isKanshang = "com.cantv.remote.assistant.android".equals(AppContext.mContext.getPackageName()) ? 1 : 0;

        /**
         * isKanshang is not printed.
         */
        @Override
        public String toString() {
            return "PlayListEntity{" +
                    "series='" + series + '\'' +
                    ", appId='" + appId + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", appName='" + appName + '\'' +
                    ", versionCode=" + versionCode +
                    ", versionName='" + versionName + '\'' +
                    ", videoId='" + videoId + '\'' +
                    ", playType=" + playType +
                    ", videoNum='" + videoNum + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", videoType='" + videoType + '\'' +
                    ", playName='" + playName + '\'' +
                    ", showIndex='" + showIndex + '\'' +
                    ", url='" + url + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", lastIndex='" + lastIndex + '\'' +
                    ", beforeName='" + beforeName + '\'' +
                    ", afterName='" + afterName + '\'' +
                    ", id='" + id + '\'' +
                    ", playData='" + playData + '\'' +
                    ", tvVersion='" + tvVersion + '\'' +
                    ", cantvVersion='" + cantvVersion + '\'' +
                    '}';
        }
    }
}

/*
 * Describes something to play as a control type plus a list of PlayListEntity items, each holding
 * one entry's app, version, video and link fields as public values. The list starts empty rather
 * than null. Every entity also records, when it is constructed, whether the running app's package
 * name equals one fixed name, so building an entity needs AppContext to be ready.
 */
package com.braderio.m9ikandian.base.network.response;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.network.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class PlayResponse extends BaseResponse {
    private String              ctrlType;
    private List <PlayListEntity> list = new ArrayList <>();

    /**
     * Plain holder whose public fields are filled directly. Besides isKanshang, only versionCode
     * (long) and playType (int) are numeric, and numbering fields such as videoNum, showIndex and
     * lastIndex are kept as strings.
     */
    public static class PlayListEntity {
        public String  series;
        public String  appId;
        public String  packageName;
        public String  appName;
        public long    versionCode;
        public String  versionName;
        public String  videoId;
        public int     playType;
        public String  videoNum;
        public String  downloadUrl;
        public String  videoType;
        public String  playName;
        public String  showIndex;
        public String  url;
        public String  imgUrl;
        public String  lastIndex;
        public String  beforeName;
        public String  afterName;
        public String  id;
        public String  playData;
        public String  tvVersion;
        public String  cantvVersion;
        /**
         * Computed for each instance when it is constructed, not when the class loads: 1 when the
         * package name equals the fixed name, else 0. AppContext.mContext must already be set,
         * since a null there throws NullPointerException.
         */
        public int     isKanshang = "com.cantv.remote.assistant.android"
                                              .equals(AppContext.mContext.getPackageName()) ? 1 : 0;

        @Override
        public String toString() {
            // isKanshang is left out of this text.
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

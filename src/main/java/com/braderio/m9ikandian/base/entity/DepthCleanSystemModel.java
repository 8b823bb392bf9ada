package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * Deep-clean scan step 1 (/deepClean/?garbageType=1): system garbage and app caches, with the apps'
 * garbage and the empty folders found.
 */
public class DepthCleanSystemModel {
    private int scanState;//扫描状态
    private long sysGarbageSize;
    private long appCacheSize;
    private List<DepthCleanItemBean> appGarbageList;
    private List<DepthCleanItemBean> emptyFolderList;

    public int getScanState() {
        return scanState;
    }

    public long getSysGarbageSize() {
        return sysGarbageSize;
    }

    public long getAppCacheSize() {
        return appCacheSize;
    }

    public List<DepthCleanItemBean> getAppGarbageList() {
        return appGarbageList;
    }

    public List<DepthCleanItemBean> getEmptyFolderList() {
        return emptyFolderList;
    }
}

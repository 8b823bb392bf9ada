/*
 * Holds the result of an installation-package scan: a state code, the total size and the list of
 * found items, all set and read through plain accessors.
 */
package com.braderio.m9ikandian.base.entity;

import java.util.List;

public class DepthCleanApkModel {
    private int scanState; //扫描状态，扫描中 ， 扫描完成
    /**
     * Set apart from apkList. No code here recomputes it from the items' sizes.
     */
    private long apkScanSize;//安装包扫描大小
    private List<DepthCleanItemBean> apkList;//安装包数据

    public int getScanState() {
        return scanState;
    }

    public void setScanState(int scanState) {
        this.scanState = scanState;
    }

    public long getApkScanSize() {
        return apkScanSize;
    }

    public void setApkScanSize(long apkScanSize) {
        this.apkScanSize = apkScanSize;
    }

    public List<DepthCleanItemBean> getApkList() {
        return apkList;
    }

    public void setApkList(List<DepthCleanItemBean> apkList) {
        this.apkList = apkList;
    }
}

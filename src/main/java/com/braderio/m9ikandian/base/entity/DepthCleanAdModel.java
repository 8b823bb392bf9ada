/*
 * Holds the result of a scan for video ad items: a state code, a total size and the list of items
 * found, all set and read through plain accessors.
 */
package com.braderio.m9ikandian.base.entity;

import java.util.List;

public class DepthCleanAdModel {
    private int scanState;//扫描状态
    /**
     * Stored apart from the list. Nothing here keeps it equal to the sum of the items' sizes.
     */
    private long videoAdScanSize;
    private List<DepthCleanItemBean> videoAdvList;

    public int getScanState() {
        return scanState;
    }

    public void setScanState(int scanState) {
        this.scanState = scanState;
    }

    public long getVideoAdScanSize() {
        return videoAdScanSize;
    }

    public void setVideoAdScanSize(long videoAdScanSize) {
        this.videoAdScanSize = videoAdScanSize;
    }

    public List<DepthCleanItemBean> getVideoAdvList() {
        return videoAdvList;
    }

    public void setVideoAdvList(List<DepthCleanItemBean> videoAdvList) {
        this.videoAdvList = videoAdvList;
    }
}

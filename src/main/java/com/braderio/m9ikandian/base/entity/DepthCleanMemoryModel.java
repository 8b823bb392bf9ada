package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * Deep-clean scan step 5 (/deepClean/?garbageType=5): memory the running apps hold.
 */
public class DepthCleanMemoryModel {
    private int scanState;//扫描状态
    private long sysMemorySize;
    private List<DepthCleanItemBean> appMemoryList;

    public int getScanState() {
        return scanState;
    }

    public long getSysMemorySize() {
        return sysMemorySize;
    }

    public List<DepthCleanItemBean> getAppMemoryList() {
        return appMemoryList;
    }
}

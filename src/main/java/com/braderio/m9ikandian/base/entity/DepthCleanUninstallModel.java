package com.braderio.m9ikandian.base.entity;

/**
 * Deep-clean scan step 3 (/deepClean/?garbageType=3): what uninstalled apps left behind.
 */
public class DepthCleanUninstallModel {
    private int scanState;//扫描状态

    public int getScanState() {
        return scanState;
    }
}

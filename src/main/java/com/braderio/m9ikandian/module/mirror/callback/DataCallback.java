/*
 * Callback that delivers a typed block of bytes with a count.
 */
package com.braderio.m9ikandian.module.mirror.callback;

/**
 * 数据回调
 */
public interface DataCallback {
    void onData(int type,int count,byte[] data);
}

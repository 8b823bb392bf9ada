/*
 * Callback that reports download progress as a single long value.
 */
package com.braderio.m9ikandian.download;

/**
 * 下载进度监听器
 */

public interface ProgressListener {
    void onProgress(long progress);
}

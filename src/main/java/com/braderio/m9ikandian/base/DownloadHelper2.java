/*
 * Starts file downloads through FileDownloader and refuses a second request for a URL that is
 * still in flight. A static SparseArray keyed by url.hashCode() gets the entry before the task
 * starts. Only completed and error remove it, and each then calls the matching callback method;
 * progress is reported as a percentage along with the raw byte counts. The other listener methods
 * do nothing, so a paused task keeps its URL blocked.
 */
package com.braderio.m9ikandian.base;

import android.util.Log;
import android.util.SparseArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class DownloadHelper2 {
    private static final String LOG_TAG = "DownloadUtils";
    /**
     * The key is the URL's hash code, and the stored save path serves only as a non-null marker.
     * Two different URLs with equal hashes count as the same task.
     */
    private static SparseArray<String> downloadingTasks = new SparseArray<>();

    public static void download(final String url, final String dirPath, final String fileName, final DownloadCallback callback) {
        // A null URL returns at once, and the callback is never called.
        if (url == null) {
            return;
        }

        // 如果当前任务正在下载，则直接返回
        if (downloadingTasks.get(url.hashCode()) != null) {
            // A repeated request returns without calling the callback. It is refused until completed or
            // error removes the entry.
            return;
        }

        // 添加下载任务至数组
        final String savePath = dirPath + fileName;
        // Recorded before start, so a second call made before the task reports anything is already
        // refused.
        downloadingTasks.put(url.hashCode(), savePath);

        // setPath joins dirPath and fileName by plain concatenation, so dirPath must end with a
        // separator. completed instead uses new File(dirPath, fileName), which inserts one itself.
        FileDownloader.getImpl()
                .create(url)
                .setPath(dirPath + fileName)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable e, int fileInfo, int totalDownloadBytes) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int fileInfo, int totalDownloadBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int totalDownloadBytes, int totalBytes) {
                        Log.d(LOG_TAG, "progress: " + totalDownloadBytes + " : " + totalBytes);
                        if (callback != null) {
                            // Example: 1,500,000 of 3,000,000 bytes gives 1,500,000 * 100 /
                            // 3,000,000 = 50. The long multiply keeps counts above about
                            // 21,474,836 bytes from overflowing int. An unknown total of 0 reports
                            // 0.
                            int progress = 0;
                            if (totalBytes != 0) {
                                progress = (int) (totalDownloadBytes * 100L / totalBytes);
                            }

                            callback.onProgress(progress, totalDownloadBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int totalDownloadBytes, int totalBytes) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Log.d(LOG_TAG, "completed");
                        // 下载完成后移除任务
                        downloadingTasks.remove(url.hashCode());
                        if (callback != null) {
                            File file = new File(dirPath, fileName);
                            callback.onComplete(file);
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable throwable) {
                        Log.d(LOG_TAG, "error");
                        // 错误时移除任务
                        downloadingTasks.remove(url.hashCode());
                        if (callback != null) {
                            callback.error(throwable);
                        }
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int totalDownloadBytes, int totalBytes) {

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }

                })
                .start();
    }

    /**
     * onProgress receives the 0-100 percentage and the raw counts. onComplete receives the file
     * built from dirPath and fileName.
     */
    public interface DownloadCallback {

        void onProgress(int progress, int totalDownloadBytes, int totalBytes);

        void onComplete(File file);

        void error(Throwable e);
    }
}

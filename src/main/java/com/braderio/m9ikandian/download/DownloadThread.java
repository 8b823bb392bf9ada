/*
 * Downloads one byte slice of a remote file with an HTTP Range GET and writes it into a shared
 * local file at that slice's offset. It resumes after any bytes already saved for the slice. The
 * owner's stopped flag is checked before each read, so a stop ends the loop after the current
 * chunk. The public downloadedBytes and finished fields let the owning manager track progress and
 * completion; each instance opens and closes its own file handle.
 */
package com.braderio.m9ikandian.download;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread implements Runnable {
    public int start;
    public int id, downloadedBytes = 0;
    public boolean finished;
    private String path;
    private RandomAccessFile outputFile;
    private final DownloadManager owner;
    private int end;

    public DownloadThread(int id, File downloadedFile, int partSizeInBytes, String filePath, Integer downloadedBytes, DownloadManager owner) throws Exception {
        this.id = id;
        this.path = filePath;
        if (downloadedBytes != null) this.downloadedBytes = downloadedBytes;
        this.outputFile = new RandomAccessFile(downloadedFile, "");
        this.owner = owner;
        // Slice bounds come from the part index and size, moved forward by bytes already saved;
        // e.g. id 2, part size 1000, 150 saved gives start 2150 and end 3000.
        this.start = id * partSizeInBytes + this.downloadedBytes;
        this.end = (id + 1) * partSizeInBytes;
        Log.d("DownloadServiceTAG", id + "],start = [" + start + "],end = [" + end + "]");
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        try {

            URL mUrl = new URL(path);

            connection = (HttpURLConnection) mUrl.openConnection();
            connection.setConnectTimeout(5 * 1000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Range", "bytes=" + start + "-" + end);
            inputStream = connection.getInputStream();
            byte[] buffer = new byte[4096];
            int offset = 0;
            // Seeking to start makes this thread's writes land in its own region of the file,
            // independent of other threads.
            outputFile.seek(start);
            // downloadedBytes grows by each chunk's length, so passing it back to a new instance
            // resumes after the saved bytes.
            while (!owner.stopped && (offset = inputStream.read(buffer)) != -1) {
                outputFile.write(buffer, 0, offset);
                downloadedBytes += offset;
            }
            Log.d("DownloadServiceTAG", id + "], currentDownloadSize = [" + downloadedBytes + "], start = [" + start + "], end = [" + end + "]");
            outputFile.close();
            inputStream.close();
            connection.disconnect();
            if (!owner.stopped) {// 没有停止下载 ，线程结束
                Log.i("DownloadServiceTAG", "Thread " + (id + 1) + "finished");
            }
            // Set on both the success and error paths, so it marks that run ended, not that the
            // slice completed.
            finished = true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                outputFile.close();
                connection.disconnect();
            } catch (Exception ignore) {
            }
            Log.i("DownloadServiceTAG", "File downloading error!");
            finished = true;
        } finally {
            // Final cleanup runs whichever path was taken; any exception from closing is
            // swallowed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                outputFile.close();
                connection.disconnect();
            } catch (Exception ignore) {
            }
        }
    }

}

/*
 * Runs an HTTP server that answers every request with the one local file chosen through setPath
 * and ignores the URI that was requested. buildResponse picks a MIME type by testing substrings of
 * that path, then sends either the whole file or a byte range built by buildRangeResponse, which
 * gives 206 or 416. setPath may reset the audio request counter, and it arms a single retry used
 * when the file can't be opened. A static instance and a static port are shared by startServer,
 * stopServer and restart.
 */
package com.braderio.m9ikandian.upnp;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class UpnpServer extends HttpServer {
    public static final String TAG = "UpnpNanoServer";
    /**
     * Shared across calls; stopServer stops and clears it so that the next startServer builds a
     * new server.
     */
    private static UpnpServer instance;
    private boolean enabled;
    private static int port;
    private String currentPath;
    private String lastPath;
    String tempVideoPath = "/storage/emulated/0/DCIM/Camera/temp_new.mp4";
    /**
     * Set by every setPath and cleared on the first FileNotFoundException, so each path gets at
     * most one retry.
     */
    private boolean needsRetry;
    private int count = 0; // 音频请求计数，setPath 时清零

    private String mp4MimeType = "video/mp4";
    private String mp3MimeType = "audio/mp3";
    private String jpegMimeType = "image/jpeg";

    public UpnpServer(int port) throws IOException {
        super(port, new File("."));
    }

    @Override
    public Response serve(String uri, String method, Properties header, Properties parms, Properties files) {
        Log.e(TAG, "serve url --------" + uri + "  method ===" + method + " header.range ==" + header.get("range"));
        return buildResponse(uri, header);
    }

    private Response buildResponse(String uri, Properties header) {
            // With no path set, every request gets a 404.
            if (currentPath == null) {
                return new Response("404 Not Found",mp4MimeType," path error");
            }
            // The request URI is replaced by the configured path, so every URL maps to the same
            // file.
            uri = currentPath;
            Log.e(TAG, "currentPath == " + uri);

            Response res = null;
            try {
                File file = new File(uri);
                // getRange returns null for null headers, so the retry call, which passes null,
                // always takes a no-range branch.
                String range = getRange(header);
                Log.e(TAG, "range = " + range);
                if (uri.contains("") || uri.contains("") || uri.contains("")) {     // 视频文件
                    if (range == null) {
                        // Without a Range header the video response carries no body stream, only a
                        // Content-Length of the whole file.
                        res = new Response("", mp4MimeType, (InputStream) null);
                        res.addHeader("Content-Length", String.valueOf(file.length()));
                    } else {
                        res = buildRangeResponse(file, range, mp4MimeType);
                    }
                } else if (uri.contains("")) {  // 音频文件
                    Log.e(TAG, "conunt = " + count);
                    // After count is reset, the first two audio requests get the whole file even
                    // when they send a Range; from the third request on, Range is honoured.
                    if (count < 2) {    // 前两次请求返回整个文件
                        FileInputStream fis = new FileInputStream(file);
                        res = new Response("", mp3MimeType, fis);
                    } else {
                        if (range == null) {
                            FileInputStream fis = new FileInputStream(file);
                            res = new Response("", mp3MimeType, fis);
                        } else {
                            res = buildRangeResponse(file, range, mp3MimeType);
                        }
                    }
                    count++;
                } else if (uri.contains("jpg") || uri.contains("jpeg") || uri.contains("") || uri.equals("png")) {     // 图片文件
                    FileInputStream fis = new FileInputStream(file);
                    res = new Response("", jpegMimeType, fis);
                }
                Log.e(TAG, "has back FileInputStream");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Retries once with null headers, so any Range in the retried request is dropped;
                // needsRetry is cleared first so a second failure returns 404 instead of recursing
                // again.
                if (needsRetry && currentPath != null) {
                    needsRetry = false;
                    res = buildResponse(currentPath, null);
                } else {
                    res = new Response("404 Not Found",mp4MimeType," path error");
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Other I/O errors leave the response null.
                res = null;
            }
            return res;
    }

    private Response buildRangeResponse(File file, String rang, String mimeType) throws IOException {
            // Drops the "bytes=" prefix after trimming, so the header is expected to start with
            // it.
            String randomRang = rang.trim().substring("bytes=".length());
            long fileLength = file.length();
            long startTime, endTime;

            // Suffix form: bytes=-500 on a 2000-byte file gives start 1500 and end 1999.
            if (randomRang.startsWith("-")) {// bytes=-N：从文件末尾往前计算起点
                endTime = fileLength - 1;
                startTime = fileLength - Long.parseLong(randomRang.substring("-".length()));

            } else { // randomRang  9584640-
                // "100-199" gives 100 to 199, while "100-" splits into one element and runs to the
                // last byte.
                String temp[] = randomRang.split("-");
                startTime = Long.parseLong(temp[0]);

                if (temp.length > 1) { // 如果包含[startTime, endTime]组成的range
                    endTime = Long.parseLong(temp[1]);
                } else {
                    endTime = fileLength - 1;
                }
            }
            // Clamps the end; bytes=0-5000 on a 2000-byte file becomes 0 to 1999, a length of
            // 2000.
            if (endTime > fileLength - 1) {
                endTime = fileLength - 1;
            }
            Response res = null;
            // A start past the end, e.g. bytes=3000- on a 2000-byte file, gives 416 with the raw
            // range as the body.
            if (startTime <= endTime) {

                long contentLength = endTime - startTime + 1;
                InputStream fis = new FileInputStream(file);
                // The stream is positioned at the start but not cut off at endTime; the slice size
                // is sent in the Content-Length header.
                fis.skip(startTime);
                res = new Response("206 Partial Content", mimeType, fis);
                res.addHeader("Content-Range", "bytes " + startTime + "-" + endTime + "/" + fileLength);
                res.addHeader("Content-Length", contentLength + "");
                Log.e(TAG, "has back rang  contentLength = " + contentLength);
            } else {
                res = new Response("416 Requested Range Not Satisfiable", mimeType, rang);
            }
            return res;
        }


    private String getRange(Properties header) {
        return (header == null ? null : (String) header.get("range"));
    }

    /**
     * Starts as a standalone file server and waits for Enter.
     */
    public static UpnpServer startServer(int port) {
        // The port is recorded even when an existing instance is reused instead of being created.
        UpnpServer.port = port;
        try {
            if (instance == null)
                instance = new UpnpServer(port);
        } catch (IOException ioe) {
            System.err.println("Couldn't start server:\n" + ioe);
            port--;
            startServer(port);
        }
        System.out.println("Listening on port 53254. Hit Enter to stop.\n");
        try {
            // Blocks until a byte arrives on standard input or reading fails, and only then
            // returns the instance.
            System.in.read();
        } catch (Throwable t) {
        }
        return instance;
    }

    public int getPort() {
        return UpnpServer.port;
    }

    public void stopServer() {
        if (instance != null) {
            // Stopping and then clearing the instance lets startServer create a fresh server.
            instance.stop();
            instance = null;
        }
    }

    public boolean isRunning() {
        return isAlive();
    }

    public void restart() {
        stopServer();
        // Restarts on the fixed port 53254, not on the stored port.
        startServer(53254);
    }

    public void setPath(String currentPath) {
        // Inside the branch, everything from the last "??" is cut off when it doesn't start the
        // path, e.g. "/a/b.mp3??x" becomes "/a/b.mp3", and the audio counter is reset.
        this.currentPath = currentPath;
        if (currentPath.contains("")) {
            int index = currentPath.lastIndexOf("??");
            if (index > 0) {
                this.currentPath = currentPath.substring(0, index);
            }
            count = 0;
        }
        needsRetry = true;
        Log.e(TAG, "currentPath = " + this.currentPath);
    }
}

package com.braderio.m9ikandian.base.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads a file (the TV app the phone carries) to a TV's own HTTP service as one multipart/form-data
 * POST with a single "file" part. The optional headers go with the request; a zero timeout or chunk
 * length keeps HttpURLConnection's default. The reply body is returned for a 2xx answer, null for
 * any other answer.
 */
public class FileUploader {

    private static final String BOUNDARY = "----9iUploadBoundary";
    private static final String FILE_NAME = "tv_server.apk";

    public interface ProgressListener {
        /** Percent of the file sent so far, 0 to 100. */
        void onProgress(int progress);
    }

    public static String uploadStream(Map<String, String> headers, int connectTimeout, int readTimeout,
                                      int chunkLength, InputStream in, String url) throws IOException {
        return uploadStreamWithProgress(headers, connectTimeout, readTimeout, chunkLength, in, url, null);
    }

    public static String uploadApkWithProgress(Map<String, String> headers, int connectTimeout, InputStream in,
                                               String url, ProgressListener listener) throws IOException {
        return uploadStreamWithProgress(headers, connectTimeout, 0, 0, in, url, listener);
    }

    public static String uploadStreamWithProgress(Map<String, String> headers, int connectTimeout, int readTimeout,
                                                  int chunkLength, InputStream in, String url,
                                                  ProgressListener listener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setChunkedStreamingMode(chunkLength);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            long total = in.available();
            OutputStream out = conn.getOutputStream();
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + FILE_NAME + "\"\r\nContent-Type: application/vnd.android.package-archive\r\n\r\n").getBytes("UTF-8"));
            byte[] buffer = new byte[8 * 1024];
            long sent = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                sent += n;
                if (listener != null && total > 0) {
                    listener.onProgress((int) Math.min(100, sent * 100 / total));
                }
            }
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();

            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream reply = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while ((n = reply.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            reply.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}

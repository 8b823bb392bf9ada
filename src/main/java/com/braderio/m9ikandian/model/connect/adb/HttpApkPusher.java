/*
 * Uploads the bundled tv_server.apk asset to the box over HTTP on port 7890, then waits for the
 * TV-side server to come up. needsPush shows the connecting UI, returns true at once, and runs the
 * upload, the back key and the server retries on a new thread. A failure at any step sets actionId
 * to 0 and shows the retry dialog.
 */
package com.braderio.m9ikandian.model.connect.adb;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.network.FileUploader;
import com.braderio.m9ikandian.model.connect.BoxManager;

import java.io.IOException;
import java.io.InputStream;

public class HttpApkPusher extends BaseController {

    private String uploadUrl;

    public HttpApkPusher(String ip) {
        super(ip);
        // Port 7890 and the /upload path are fixed; getConnUrl returns null because this
        // controller works only through this upload URL.
        uploadUrl = String.format("http://%s:%s/upload", ip, 7890);
    }

    @Override
    String getConnUrl() {
        return null;
    }

    @Override
    boolean needsPush() {
        showConnectingDialog();
        showInitMessage();

        actionId = 2;

        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                try {
                    is = AppContext.getInstance().getAssets().open("tv_server.apk");

                    String response = FileUploader.uploadStreamWithProgress(null, 0, 0, 0, is, uploadUrl, new FileUploader.ProgressListener() {
                        @Override
                        public void onProgress(int progress) {
                            // Progress above 84 is not forwarded, so the bar stops at 84 until
                            // startProgress takes over after a successful upload.
                            if (progress <= 84) {
                                updateProgress(progress);
                            }
                        }
                    });

                    // Success is any response text that contains "200" anywhere; a null response
                    // or any other text takes the retry path.
                    if (response != null && response.contains("200")) {
                        // The 7 second wait blocks only this worker thread; the back key, progress
                        // restart and server retries follow it in that order.
                        SystemClock.sleep(7000);
                        BoxManager.getInstance().sendKey(KeyEvent.KEYCODE_BACK);
                        startProgress(1000);
                        retryServerOpen(30, 3000);
                    } else {
                        actionId = 0;
                        showRetryDialog();
                    }

                } catch (IOException e) {
                    actionId = 0;
                    showRetryDialog();
                    e.printStackTrace();
                } finally {
                    // The asset stream is closed whether the upload succeeded, failed or threw.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

        return true;
    }
}

/*
 * Uploads the bundled tv_server.apk asset to a fixed HTTP endpoint on the TV at the given IP and
 * reports upload progress through the base controller. needsPush clears pending handler work, sets
 * actionId to 2 and streams the asset on a background thread. A response equal to "200" leads to
 * startProgress after a one-second pause. Any other response, or an IOException, resets actionId
 * to 0 and shows the retry dialog.
 */
package com.braderio.m9ikandian.model.connect.adb;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.network.FileUploader;

import java.io.IOException;
import java.io.InputStream;

public class ApkPushController extends BaseController {

    private String pushUrl;

    public ApkPushController(String ip) {
        super(ip);

        // The push URL is built once from the IP; the port and path are fixed.
        pushUrl = String.format("http://%s:40123/servlet/superx/app/pushapk", ip);
    }

    @Override
    String getConnUrl() {
        return null;
    }

    @Override
    boolean needsPush() {
        mHandler.removeCallbacksAndMessages(null);
        actionId = 2;
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                try {
                    is = AppContext.getInstance().getAssets().open("tv_server.apk");
                    String responese = FileUploader.uploadApkWithProgress(null, 0, is, pushUrl, new FileUploader.ProgressListener() {
                        @Override
                        public void onProgress(int progress) {
                            // Values above 84 are dropped, so the upload alone never moves the
                            // reported progress past 84; a callback with 90 is ignored.
                            if (progress <= 84) {
                                updateProgress(progress);
                            }
                        }
                    });
                    final String success = "200";
                    if (success.equals(responese)) {
                        android.os.SystemClock.sleep(1000);
                        startProgress(1000);
                    } else {
                        actionId = 0;
                        showRetryDialog();
                    }
                } catch (IOException e) {
                    actionId = 0;
                    showRetryDialog();
                    e.printStackTrace();
                } finally {
                    if (null != is) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
        // Returns true at once; the outcome arrives later from the worker thread.
        return true;
    }
}

/*
 * Pairs with a TV through a numeric code the user types, then uploads the bundled APK asset over
 * HTTP on port 6095. needsPush probes the session-check URL on a background thread, and any
 * non-200 status posts, one second later, a code dialog whose listener is this controller.
 * onCodeEntered puts the code into the upload URL as the session and uploads the asset with
 * progress. A response containing "200" leads to a key send and open retries; otherwise the dialog
 * is shown again with an error text, so each wrong code loops back into onCodeEntered. An
 * IOException while probing is only logged and shows no dialog.
 */
package com.braderio.m9ikandian.model.connect.adb;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.PrefKeys;
import com.braderio.m9ikandian.base.TipUtils;
import com.braderio.m9ikandian.base.network.FileUploader;
import com.braderio.m9ikandian.model.connect.BoxManager;
import com.braderio.m9ikandian.model.connect.dialog.DialogMiCode;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MiCodeController extends BaseController implements DialogMiCode.OnCodeEnteredListener {
    private String installedAppsUrl;
    private String sessionCheckUrl;
    private String apkUrl;

    private String ip;
    private final int port = 6095;

    public MiCodeController(String ip) {
        super(ip);
        // The IP is kept here because onCodeEntered needs it to build apkUrl.
        this.ip = ip;
        installedAppsUrl = String.format("http://%s:%s/controller?action=getinstalledapp&count=999&changeIcon=1", ip, port);
        // The probe sends the literal text null as the session value.
        sessionCheckUrl = String.format("http://%s:%s/phoneAppInstallV2?query=checkSessionId&session=null", ip, port);
    }

    @Override
    String getConnUrl() {
        // Unlike the other controllers in this package, this one hands back a non-null URL, the
        // installed-apps query.
        return installedAppsUrl;
    }

    @Override
    boolean needsPush() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(sessionCheckUrl)
                            .openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(2 * 1000);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");

                    // A 200 reply ends the thread with no further action; any other status leads
                    // to the code dialog after a one-second delay on mHandler.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TipUtils.clearMessage(AppContext.getInstance().getCurrentActivity(), PrefKeys.SOUND_ENTER_MICODE);
                                final DialogMiCode dialog = new DialogMiCode();
                                dialog.setListener(MiCodeController.this);
                                dialog.setText("请输入电视上显示的4位数字验证码");
                                // Any exception from fetching the current activity or showing the
                                // dialog, such as a null activity, is caught and logged.
                                try {
                                    dialog.show(AppContext
                                            .getInstance()
                                            .getCurrentActivity()
                                            .getSupportFragmentManager(), "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1000);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
        return true;
    }

    @Override
    public void onCodeEntered(String pin) {
        // Pending work from earlier steps (progress steps) is cleared before the upload so a stale
        // step cannot fire in the middle of it.
        mHandler.removeCallbacksAndMessages(null);
        actionId = 2;
        // The code goes into the URL unchanged; pin 1234 gives a URL ending in
        // phoneAppInstallV2?session=1234 on port 6095.
        apkUrl = String.format("http://%s:%s/phoneAppInstallV2?session=%s", ip, port, pin);

        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                try {
                    is = AppContext.getInstance().getAssets().open("tv_server.apk");
                    String response = FileUploader.uploadStreamWithProgress(null, 0, 0, 0, is, apkUrl, new FileUploader.ProgressListener() {
                        @Override
                        public void onProgress(int progress) {
                            if (progress <= 84) {
                                updateProgress(progress);
                            }
                        }
                    });

                    // contains rather than equals, so any response text that includes 200 anywhere
                    // counts as success; a null response counts as failure.
                    if (response != null && response.contains("200")) {
                        android.os.SystemClock.sleep(1000);

                        // Pauses one second, sends key action 6 (back), then tries to open the
                        // TV app 15 times, three seconds apart.
                        BoxManager.getInstance().sendKey(6);
                        retryServerOpen(15, 3000);
                    } else {
                        TipUtils.clearMessage(AppContext.getInstance(), PrefKeys.SOUND_MICODE_FAIL);

                        // The error dialog is posted to mHandler rather than shown from this
                        // worker thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogMiCode dialog = new DialogMiCode();
                                dialog.setListener(MiCodeController.this);
                                dialog.setText("验证码错误，请重新输入");
                                try {
                                    dialog.show(AppContext.getInstance().getCurrentActivity().getSupportFragmentManager(), "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    // Only an IOException, such as failing to open the asset or the connection,
                    // resets actionId to 0 and offers a retry; a rejected code leaves actionId at
                    // 2.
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
    }
}

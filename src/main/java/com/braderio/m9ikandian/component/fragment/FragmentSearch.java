/*
 * Hosts the search web page and answers calls from its JavaScript, which a SearchJsBridge plugin
 * routes to dispatch. A hasNetwork call reports connectivity as the string "true" or "false", with
 * a toast when offline. A speechStrat call starts voice input after checking the record-audio
 * permission, requesting it if needed. The storage permission is checked next. Recognized text
 * goes back to the page through its speechBack function, escaped into a single-quoted JavaScript
 * literal. The speechReady flag accepts at most one voice start per second.
 */
package com.braderio.m9ikandian.component.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.base.web.jsbridge.SearchJsBridge;
import com.braderio.m9ikandian.common.base.AppSettingsIntents;
import com.braderio.m9ikandian.module.film.component.speech.SpeechManager;
import com.braderio.m9ikandian.router.SpeechSearchCallback;
import com.braderio.m9ikandian.util.net.NetworkUtils;

public class FragmentSearch extends BaseFragment implements JsCallback {

    private WebComponent webComponent;
    private FragmentActivity activity;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_web;
    }

    @Override
    public void setupView(View view, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // Default parameters are added first, then a back-button flag and the Android device type
        // are appended.
        String searchUrl = UrlUtils.addDefaultParams(ApiUrls.searchPageUrl) + "&isShowBack=1&deviceType=Android";
        webComponent = (WebComponent) findView(R.id.web_fragment);
        // The bridge receives this fragment as its JsCallback, which is how calls from the page
        // reach dispatch.
        webComponent.addPlugin(new SearchJsBridge(activity,this));
        webComponent.loadUrl(searchUrl);
    }

    /**
     * Cleared when a voice start is accepted and set again 1000 ms later through the web view's
     * queue. Calls that arrive in between are ignored but still return "true".
     */
    public boolean speechReady = true;

    @Override
    public Object dispatch(String method, String param) {

        if ("hasNetwork".equals(method)) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                return "true";
            } else {
                // The toast is posted to the web view's message queue rather than shown inline,
                // and "false" is returned at once.
                webComponent.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(activity, "网络未连接,请先连接网络");
                    }
                });
                return "false";
            }
        }else if("speechStrat".equals(method)){
            if (speechReady) {
                speechReady = false;
                webComponent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        speechReady = true;
                    }
                }, 1000);

                // The permission check and the request run on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Below API 23 permissions are granted at install, so the request branch
                        // only matters on Marshmallow and later.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            // 没有权限
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, audioRequestCode);
                            }
                        } else {
                            startAudio();
                        }
                    }
                });
            }
        }
        // Every call except a hasNetwork call made while offline returns "true", and that includes
        // unknown method names.
        return "true";
    }

    /**
     * Request code that onRequestPermissionsResult matches to recognise the audio request.
     */
    private final int audioRequestCode = 1111;

    private void startAudio() {
        // Storage write permission must also be held before recording starts. It is checked here
        // but not requested, so without it the user only sees a toast.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(activity, getString(R.string.please_open_sd_card_permission));
        } else {
            startSpeechRecognition();
        }
    }

    private void startSpeechRecognition() {
        // Initializes the shared SpeechManager with the argument 1 on every start, before
        // recording begins.
        SpeechManager.getInstance(activity).init(activity, 1);
        SpeechManager.getInstance(activity).actionRecode(activity, new SpeechSearchCallback() {
            @Override
            public void callback(String content) {
                // Empty recognition results are dropped. Jump URLs in the method below are passed
                // back without that check.
                if (!TextUtils.isEmpty(content)) {
                    webComponent.evaluateScript("javascript: speechBack('" + escapeForJs(content) + "')");
                }
            }

            @Override
            public void jumpDetailCallback(String url) {
                webComponent.evaluateScript("javascript: speechBack('" + escapeForJs(url) + "')");
            }
        });
    }

    // Escapes text for use inside a single-quoted JavaScript string literal
    private static String escapeForJs(String text) {
        // Null passes through, and the string concatenation in the callers then turns it into the
        // text null.
        if (text == null) {
            return null;
        }
        // Backslashes are escaped first, so the backslashes added for quotes and line breaks are
        // not doubled again. For example, it's becomes it\'s, and a\b becomes a\\b.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == audioRequestCode) {
            // An empty result array, as when the request is interrupted, counts as a denial. A
            // denial toasts and then starts the intent from
            // AppSettingsIntents.getAppDetailsIntent.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startAudio();
            } else {
                ToastUtils.showToast(activity, activity.getString(R.string.please_open_audio_permission));
                startActivity(AppSettingsIntents.getAppDetailsIntent(activity));
            }
        }
    }
}

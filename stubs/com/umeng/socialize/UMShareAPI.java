// Stand-in for the Umeng share and sign-in SDK (not served by any registry). See the class comment.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng SDK's entry point (com.umeng.socialize.UMShareAPI), used here for
 * third-party sign-in (WeChat, QQ, Sina). No sign-in service is rebuilt: doOauthVerify reaches no
 * platform app and reports the sign-in as cancelled (onStart, then onCancel) to the listener, so
 * the page gets no sign-in data and the user stays signed out.
 */
public class UMShareAPI {
    /**
     * The kind of request reported to the listener: authorise.
     */
    private static final int ACTION_AUTHORIZE = 0;

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onStart(platform);
            listener.onCancel(platform, ACTION_AUTHORIZE);
        }
    }

    /**
     * The real SDK reads the platform app's answer here; this one started none, so there is
     * nothing to read.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

// Stand-in for the Umeng share and sign-in SDK (not served by any registry). See the class comment.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Stand-in for the Umeng SDK's sign-in callback (com.umeng.socialize.UMAuthListener): the four
 * outcomes of one third-party sign-in. The int is the kind of request (0: authorise).
 */
public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}

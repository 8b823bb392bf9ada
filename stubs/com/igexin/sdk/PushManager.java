// Stand-in for the Getui push SDK (not served by any registry; there is no push server). See the class comment.
package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the Getui push SDK's PushManager (outside code, a push service). There is no push
 * server here: starting and registering do nothing, and binding an alias succeeds.
 */
public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    /** Starts the push service; the app names its own service class that hosts it. */
    public void initialize(Context context, Class<?> userServiceClass) {
    }

    /** Names the app's GTIntentService that receives client id, messages and command results. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentServiceClass) {
    }

    public boolean bindAlias(Context context, String alias) {
        return true;
    }
}

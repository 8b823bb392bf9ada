// Stand-in for the Getui push SDK (not served by any registry; there is no push server). See the class comment.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Stand-in for the Getui push SDK's PushManager (outside code, a push service). There is no push
 * server here: starting starts the app's push service, registering hands the app's intent service
 * the push service's pid, and binding an alias succeeds.
 */
public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    /** Starts the push service; the app names its own service class that hosts it. */
    public void initialize(Context context, Class<?> userServiceClass) {
        context.startService(new Intent(context, userServiceClass));
    }

    /** Names the app's GTIntentService that receives client id, messages and command results. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentServiceClass) {
        context.startService(new Intent(context, userIntentServiceClass).putExtra(GTIntentService.EXTRA_PID, Process.myPid()));
    }

    public boolean bindAlias(Context context, String alias) {
        return true;
    }
}

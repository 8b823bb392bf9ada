package com.braderio.m9ikandian.common.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Intents that open the system settings, where the user grants the permissions the app asked for.
 */
public class AppSettingsIntents {

    /**
     * The settings page where a refused permission is turned on: this app's details page.
     */
    public static Intent getSettingsIntent(Context context) {
        return getAppDetailsIntent(context);
    }

    /**
     * The system's details page of this app (its permissions, storage, notifications).
     */
    public static Intent getAppDetailsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}

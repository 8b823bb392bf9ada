/*
 * Persists two player settings, an int network status and a boolean show flag, in one private
 * SharedPreferences file. Each static method opens that file from the Context it is given, so any
 * Context of the same app reads and writes the same values.
 */
package fm.jiecao.jcvideoplayer_lib.component.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple class that stores preferences with SharedPreferences.
 */
public class PlayerPrefs {

    private static final String PREFS_NAME = "video_player_data";

    private static final String KEY_NET_STATUS = "NET_STATUS";

    private static final String KEY_IS_SHOW = "IS_SHOW";

    public static void setNetStatus(final Context context, final int status) {
        // Mode 0 equals Context.MODE_PRIVATE. apply() updates the in-memory copy at once and
        // writes to disk in the background, so a following getNetStatus already sees the new
        // value.
        final SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(KEY_NET_STATUS, status);
        editor.apply();
    }

    public static int getNetStatus(final Context context) {
        final SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Returns 3 until setNetStatus has stored a value.
        return settings.getInt(KEY_NET_STATUS, 3);
    }

    public static void setShowFlag(final Context context,final boolean isShow){
        final SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_IS_SHOW, isShow);
        editor.apply();
    }

    public static boolean getShowFlag(final Context context){
        final SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Defaults to true when nothing has been stored yet.
        return settings.getBoolean(KEY_IS_SHOW, true);
    }

}

/*
 * Reads and writes user settings in two preference files. The notification flags use the default
 * preferences of AppContext.mContext and read true until set to false. The other settings use the
 * "sp_name_set" file through the caller's Context, and fall back to false or a caller-given value.
 * Every write uses commit, which saves before returning and reports success.
 */
package com.braderio.m9ikandian.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class NotificationSettings {
    public static final String NEW_NOTICE = "NEWNOTICE";
    public static final String VOICE_REMIND = "VOICEREMIND";
    public static final String VIBRATOR = "VIBRATOR";
    public static final String LOCKSCREEN = "LOCKSCREEN";
    public static final String VOICE = "VOICE";
    public static final String SHAKE = "SHAKE";
    public static final String CONNECT = "CONNECT";
    public static final String CONTROL_TV_VOICE = "CONTROLTVVOICE";
    public static final String AUTO_SHOW_CONTROL = "AUTOSHOWCONTROL";
    /**
     * Both start true, and each is set to false by the first call of isVoiceRemind or
     * isControlTvVoice respectively; nothing here sets them back to true.
     */
    public static boolean voiceRemindChecked = true;
    public static boolean controlTvVoiceChecked = true;

    public static boolean getBoolean3(String name) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppContext.mContext);
        // A key that was never written reads true, so each flag is on by default.
        return pref.getBoolean(name, true);
    }

    public static void putBoolean2(String name, boolean val) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppContext.mContext);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(name, val);
        // commit writes on the calling thread and returns only after the value is saved.
        edit.commit();
    }

    public static boolean isLockScreenEnabled() {
        return getBoolean3(LOCKSCREEN);
    }

    public static void setNewNotice(boolean isNotice) {
        putBoolean2(NEW_NOTICE, isNotice);
    }

    public static boolean isNewNotice() {
        return getBoolean3(NEW_NOTICE);
    }

    public static boolean isVoiceRemind() {
        // Each read also clears voiceRemindChecked; the stored value is not touched.
        voiceRemindChecked = false;
        return getBoolean3(VOICE_REMIND);
    }

    public static boolean isVibrator() {
        return getBoolean3(VIBRATOR);
    }

    public static boolean isVoice() {
        return getBoolean3(VOICE);
    }

    public static boolean isShake() {
        return getBoolean3(SHAKE);
    }

    public static boolean isConnect() {
        return getBoolean3(CONNECT);
    }

    public static boolean isControlTvVoice() {
        // Each read also clears controlTvVoiceChecked, just as isVoiceRemind does for its own
        // flag.
        controlTvVoiceChecked = false;
        return getBoolean3(CONTROL_TV_VOICE);
    }

    public static boolean isAutoShowControl() {
        return getBoolean3(AUTO_SHOW_CONTROL);
    }

    private static final String SP_NAME = "sp_name_set";

    public static boolean setAutoPlayLive(Context c, boolean isAuto) {
        // Returns commit's result, which is true when the value was saved.
        return c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean("auto_play_live", isAuto).commit();
    }

    public static boolean isAutoPlayLive(Context c) {
        return c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean("auto_play_live", false);
    }

    public static boolean setScreenLight(Context c, boolean on) {
        return c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean("sp_key_screen_light", on).commit();
    }

    public static boolean isScreenLight(Context c) {
        return c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean("sp_key_screen_light", false);
    }

    public static boolean setLivePlayers(Context c, String args) {
        return c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putString("sp_key_live_player", args).commit();
    }

    /**
     * Splits the stored text on commas. The default gives two entries, and a stored empty string
     * gives one empty entry.
     */
    public static String[] getLivePlayers(Context c) {
        String args = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString("sp_key_live_player", "com.elinkway.tvlive2,电视家");
        return args.split(",");
    }

    public static boolean setNotifyCtrl(Context c, boolean isNotify) {
        return c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean("sp_key_notify_ctrl", isNotify).commit();
    }

    public static boolean isNotifyCtrl(Context c) {
        return c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean("sp_key_notify_ctrl", false);
    }

    public static boolean setIpPort(Context c, String ipPort) {
        return c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putString("sp_ip_port", ipPort).commit();
    }

    /**
     * The second argument is only the fallback returned when no address has been saved.
     */
    public static String getIpPort(Context c, String provider) {
        return c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString("sp_ip_port", provider);
    }

    public static boolean setJitvUi(Context c, String ui) {
        return c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putString("sp_key_jitv_ui", ui).commit();
    }

    /**
     * As with getIpPort, the second argument is just the value returned when nothing is stored.
     */
    public static String getJitvUi(Context c, String provider) {
        return c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString("sp_key_jitv_ui", provider);
    }
}

/*
 * Stores and reads app-wide flags, numbers and strings in Android SharedPreferences, with one
 * static setter and getter pair per value. Each call opens a named preference file and writes one
 * key, or reads that key back with a fixed default, so callers never deal with file or key names.
 * Several values share a file. For example, the settings file holds the slide speed, GIF,
 * click-sound, recent-used and want-see values, so each key there must always be written and read
 * with the same type. Most setters use apply(). The setters that return boolean, and setToken, use
 * commit() and write synchronously.
 */
package com.braderio.m9ikandian.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.braderio.m9ikandian.util.net.AppVersionUtils;

/**
 * 偏好设置存取
 */
public class AppUtils {

    /**
     * 保存提醒状态
     */
    private static final String REMIND_STATE_PREFS = "saveRemindState";
    private static final String KEY_REMIND_STATE = "TYPE_REMIND_STATE";


    /**
     * 升级
     */
    private static final String UPDATE_PREFS = "update";
    private static final String KEY_MUST_UPDATE = "ismustupdate";

    /**
     * Writes synchronously with commit() and returns its result, so true means the flag was saved
     * to storage and false means the write failed. The flag is the only key in the update file.
     */
    public static boolean setMustUpdate(Context activity, boolean isMustUpdate) {
        SharedPreferences.Editor save = activity.getSharedPreferences(UPDATE_PREFS, Context.MODE_PRIVATE).edit();
        save.putBoolean(KEY_MUST_UPDATE, isMustUpdate);
        return save.commit();
    }

    // 下载链接
    private static final String DOWNLOAD_PREFS = "name_download";
    private static final String KEY_DOWNLOAD_APK = "downloadApk";

    /**
     * Uses apply(), which updates the in-memory copy at once and writes to disk in the background,
     * so getDownloadApk in the same process sees the new path right away.
     */
    public static void setDownloadApk(Context context, String path) {
        SharedPreferences prefs = context.getSharedPreferences(DOWNLOAD_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_DOWNLOAD_APK, path).apply();
    }

    /**
     * Returns an empty string when nothing was stored, so callers should treat empty as no saved
     * path.
     */
    public static String getDownloadApk(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DOWNLOAD_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(KEY_DOWNLOAD_APK, "");
    }


    /**
     * The state is kept as a string, not a number, and getRemindState returns it unchanged.
     */
    public static void setRemindState(Context context, String state) {
        SharedPreferences prefs = context.getSharedPreferences(REMIND_STATE_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_REMIND_STATE, state).apply();
    }

    /**
     * Defaults to the string "0" when unset, so a fresh install reads as state "0" rather than as
     * empty.
     */
    public static String getRemindState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(REMIND_STATE_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(KEY_REMIND_STATE, "0");
    }

    /**
     * 详情页引导
     */
    public static void setPlayDetailGuide(Context context, boolean preview){
        // Stored in the guide file under play_detail_guide. getPlayDetailGuide reads false until
        // this is called with true.
        SharedPreferences prefs = context.getSharedPreferences("guide",Context.MODE_PRIVATE);
        prefs.edit().putBoolean("play_detail_guide",preview).apply();
    }

    public static boolean getPlayDetailGuide(Context context){
        SharedPreferences prefs = context.getSharedPreferences("guide",Context.MODE_PRIVATE);
        return prefs.getBoolean("play_detail_guide", false);
    }


    /**
     * 管理记录上一次连接
     */
    public static void setLastMac(Context context, String mac) {
        // The last connection is split over two keys in the last_conn file. setLastMac and
        // setLastDevName are independent, so updating only one leaves the other holding its older
        // value.
        SharedPreferences prefs = context.getSharedPreferences("last_conn", Context.MODE_PRIVATE);
        prefs.edit().putString("last_mac", mac).apply();
    }

    public static String getLastMac(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("last_conn", Context.MODE_PRIVATE);
        // Returns an empty string when no address was stored.
        return prefs.getString("last_mac", "");
    }

    public static void setLastDevName(Context context, String lastDevName) {
        SharedPreferences prefs = context.getSharedPreferences("last_conn", Context.MODE_PRIVATE);
        prefs.edit().putString("last_dev_name", lastDevName).apply();
    }

    public static String getLastDevName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("last_conn", Context.MODE_PRIVATE);
        // Unlike the address, the name falls back to a fixed non-empty text when unset. An empty
        // result therefore cannot show that no device was saved; getLastMac returning empty does.
        return prefs.getString("last_dev_name", "\u667a\u80fd\u7535\u89c6\u6216\u76d2\u5b50");
    }


    /**
     * 管理删除arp的时间
     */
    public static void setDelArp(Context context, long time) {
        // The time file also holds play_list_requested. Both keys must stay long-typed, because
        // SharedPreferences throws ClassCastException when a key is read as a type other than the
        // one it was written with.
        SharedPreferences prefs = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        prefs.edit().putLong("del_arp", time).apply();
    }

    public static long getDelArp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        // Returns 0 when never set; the unit is whatever the caller passed to setDelArp.
        return prefs.getLong("del_arp", 0L);
    }

    /**
     * 记录请求播放列表的时间
     */
    public static void markPlayListRequested(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        // Takes no value: it stamps System.currentTimeMillis(), so each call overwrites the
        // previous stamp with the current wall-clock time.
        prefs.edit().putLong("play_list_requested", System.currentTimeMillis()).apply();
    }


    /**
     * 控制类型
     */
    public static void setControlType(Context context, int controlType) {
        // control_type and exit_flag share the control file. The int is stored as given and
        // returned unchanged by getControlType, which gives 0 when unset.
        SharedPreferences prefs = context.getSharedPreferences("control", Context.MODE_PRIVATE);
        prefs.edit().putInt("control_type", controlType).apply();
    }

    public static int getControlType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("control", Context.MODE_PRIVATE);
        return prefs.getInt("control_type", 0);
    }

    /**
     * 控制页退出标记
     */
    public static void setExitFlag(Context context, boolean exit) {
        SharedPreferences prefs = context.getSharedPreferences("control", Context.MODE_PRIVATE);
        // getExitFlag defaults to false, so the flag reads as set only after an explicit
        // setExitFlag(context, true).
        prefs.edit().putBoolean("exit_flag", exit).apply();
    }

    public static boolean getExitFlag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("control", Context.MODE_PRIVATE);
        return prefs.getBoolean("exit_flag", false);
    }


    /**
     * showTab
     */
    private static final String TAB_PREFS = "name_tab";
    private static final String KEY_SHOW_TAB = "key_show_tab";


    /**
     * The tab file holds three independent string keys: key_show_tab, key_hint_tab and tab, the
     * last one written by setTab. Each reads back as an empty string when unset.
     */
    public static void setShowTab(Context context, String showTab) {
        SharedPreferences prefs = context.getSharedPreferences(TAB_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_SHOW_TAB, showTab).apply();
    }

    public static String getShowTab(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(TAB_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(KEY_SHOW_TAB, "");
    }


    private static final String KEY_HINT_TAB = "key_hint_tab";

    public static void setHintTab(Context context, String hintTab) {
        SharedPreferences prefs = context.getSharedPreferences(TAB_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_HINT_TAB, hintTab).apply();
    }

    public static String getHintTab(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(TAB_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(KEY_HINT_TAB, "");
    }


    /**
     * token
     */
    public static String getToken(Context context) {

        // The token is the only value here kept in the app's default shared preferences rather
        // than a named file. Any other code reading the default file sees the same token key.
        // Returns an empty string when none is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("token", "");
    }

    public static void setToken(Context context, String token) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("token", token);
        // commit() writes synchronously, so the token has been written to storage by the time this
        // returns if the write succeeded. Its boolean result is not passed back to the caller.
        editor.commit();
    }


    /**
     * Android控制滑动
     */
    private static final String SETTINGS_PREFS = "sp_name_set";
    private static final String KEY_CTRL_SLIDE = "key_ctrl_slide";

    /**
     * The speed is stored unchanged with no range check, so whatever int is passed is what
     * getCtrlSlide later returns.
     */
    public static void setCtrlSlide(Context context, int speed) {
        SharedPreferences preferences = context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);
        preferences.edit().putInt(KEY_CTRL_SLIDE, speed).apply();
    }

    /**
     * The call site supplies the fallback. For example, getCtrlSlide(ctx, 5) returns 5 until
     * setCtrlSlide has stored a value, and returns the stored value after that.
     */
    public static int getCtrlSlide(Context context, int defSpeed) {
        return context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE)
                .getInt(KEY_CTRL_SLIDE, defSpeed);
    }


    /**
     * Gif是否自动播放
     */
    private static final String KEY_AUTO_GIF = "key_auto_gif";

    public static void setAutoGif(Context context, boolean autoGif) {
        SharedPreferences preferences = context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(KEY_AUTO_GIF, autoGif).apply();
    }

    /**
     * GIF auto-play reads as off until setAutoGif(context, true) has been called.
     */
    public static boolean getAutoGif(Context context) {
        return context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_AUTO_GIF, false);
    }


    /**
     * guide
     */
    public static void setCtrlSlideGuide(Context context, boolean guide) {
        // The file and the key are both named ctrl_slide_guide, separate from the play-detail
        // guide flag.
        SharedPreferences guidePrefs = context.getSharedPreferences("ctrl_slide_guide", Context.MODE_PRIVATE);
        guidePrefs.edit().putBoolean("ctrl_slide_guide", guide).apply();
    }

    public static boolean getCtrlSlideGuide(Context context) {
        SharedPreferences guidePrefs = context.getSharedPreferences("ctrl_slide_guide", Context.MODE_PRIVATE);
        // Defaults to true, the opposite of getPlayDetailGuide, so an unset flag reads as true
        // until false is stored.
        return guidePrefs.getBoolean("ctrl_slide_guide", true);
    }


    /**
     * 应用信息
     */
    public static final String APP_PREFS = "name_app";

    /**
     * time
     */
    private static final String KEY_FIRST_TIME = "key_first_time";
    private static final String KEY_LAST_TIME = "key_last_time";

    /**
     * The app file gathers first and last time, version code, selected id and name, coordinates,
     * and the per-version tools flag. All keys there must stay distinct, or one value would
     * overwrite another.
     */
    public static void setFirstTime(Context context, long firstTime) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putLong(KEY_FIRST_TIME, firstTime).apply();
    }

    public static long getFirstTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        // Both time getters return 0 when never written, so a result of 0 means no time has been
        // recorded yet.
        return prefs.getLong(KEY_FIRST_TIME, 0L);
    }

    public static void setLastTime(Context context, long lastTime) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putLong(KEY_LAST_TIME, lastTime).apply();
    }

    public static long getLastTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        return prefs.getLong(KEY_LAST_TIME, 0L);
    }


    /**
     * ChannelType ChannelNumber
     */
    public static final String KEY_CHANNEL_TYPE = "key_channel_type";
    public static final String KEY_CHANNEL_NUMBER = "key_channel_number";


    public static final String KEY_VERSION_CODE = "key_version_code";

    public static void setVersionCode(Context context, int code) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_VERSION_CODE, code).apply();
    }

    /**
     * Returns 0 when unset. The number is whatever setVersionCode last stored, separate from what
     * AppVersionUtils reports for the running package.
     */
    public static int getVersionCode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_VERSION_CODE, 0);
    }


    /**
     * tabBar
     */
    public static void setTab(Context context, String tab) {
        SharedPreferences prefs = context.getSharedPreferences(TAB_PREFS, Context.MODE_PRIVATE);
        // Uses the bare key tab, in the same file as key_show_tab and key_hint_tab.
        prefs.edit().putString("tab", tab).apply();
    }

    public static String getTab(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(TAB_PREFS, Context.MODE_PRIVATE);
        return prefs.getString("tab", "");
    }


    /**
     * 引导页
     */
    public static void setGuideVersion(Context context, int guideVersion) {
        // All guide and ad values live in name_guide: an int version, an image URL string, a count
        // time kept as a string, and two boolean count states.
        SharedPreferences prefs = context.getSharedPreferences("name_guide", Context.MODE_PRIVATE);
        prefs.edit().putInt("guide_version", guideVersion).apply();
    }

    public static int getGuideVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("name_guide", Context.MODE_PRIVATE);
        // Returns 0 when no guide version has been stored.
        return prefs.getInt("guide_version", 0);
    }

    public static void setGuideImageUrl(Context context, String guide) {
        SharedPreferences prefs = context.getSharedPreferences("name_guide", Context.MODE_PRIVATE);
        prefs.edit().putString("guide_image_url", guide).apply();
    }

    public static String getGuideImageUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("name_guide", Context.MODE_PRIVATE);
        return prefs.getString("guide_image_url", "");
    }

    public static void setGuideCountTime(Context context, String time) {
        SharedPreferences prefs = context.getSharedPreferences("name_guide", Context.MODE_PRIVATE);
        // The time is stored as a string, so any parsing into a number happens at the call site.
        prefs.edit().putString("guide_count_time", time).apply();
    }

    public static String getGuideCountTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("name_guide", Context.MODE_PRIVATE);
        return prefs.getString("guide_count_time", "");
    }

    public static void setGuideCountState(Context context, boolean state) {
        SharedPreferences prefs = context.getSharedPreferences("name_guide", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("guide_count_state", state).apply();
    }

    public static boolean getGuideCountState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("name_guide", Context.MODE_PRIVATE);
        // Both count-state flags default to false.
        return prefs.getBoolean("guide_count_state", false);
    }

    public static void setAdCountState(Context context, boolean state) {
        SharedPreferences prefs = context.getSharedPreferences("name_guide", Context.MODE_PRIVATE);
        // Sits beside guide_count_state in the same file under its own key, so the two flags
        // change independently.
        prefs.edit().putBoolean("ad_count_state", state).apply();
    }

    public static boolean getAdCountState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("name_guide", Context.MODE_PRIVATE);
        return prefs.getBoolean("ad_count_state", false);
    }


    /**
     * 讯飞识别
     */
    public static final String XF_PREFS = "xf_data";

    private static final String KEY_GRAMMAR_ABNF_ID = "grammar_abnf_id";

    public static void setGrammarAbnfId(Context context, String grammarAbnfId) {
        // Naming the constants through AppUtils behaves the same as the unqualified names used
        // elsewhere. The id lives alone in the xf_data file and reads back empty when unset.
        SharedPreferences prefs = context.getSharedPreferences(AppUtils.XF_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(AppUtils.KEY_GRAMMAR_ABNF_ID, grammarAbnfId).apply();
    }

    public static String getGrammarAbnfId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(AppUtils.XF_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(AppUtils.KEY_GRAMMAR_ABNF_ID, "");
    }


    /**
     * 控制页点击声音
     */
    public static boolean setCtrlClickSound(Context context, boolean sound) {
        SharedPreferences prefs = context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);
        // Unlike most setters here, returns the commit() result, so true means the write was saved
        // to storage.
        return prefs.edit().putBoolean("ctrl_click_sound", sound).commit();
    }

    public static boolean getCtrlClickSound(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);
        // The click sound reads as on until false is stored.
        return prefs.getBoolean("ctrl_click_sound", true);
    }


    /**
     * 首次连接
     */
    private static final String SP_FIRST_CONN = "first_conn";
    private static final String KEY_IS_FIRST = "is_first";

    /**
     * Stores an int rather than a boolean and returns whether commit() succeeded. getFirstConn
     * returns 0 until something is stored.
     */
    public static boolean setFirstConn(Context context, int isFirst) {
        SharedPreferences prefs = context.getSharedPreferences(SP_FIRST_CONN, Context.MODE_PRIVATE);
        return prefs.edit().putInt(KEY_IS_FIRST, isFirst).commit();
    }

    public static int getFirstConn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SP_FIRST_CONN, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_IS_FIRST, 0);
    }


    public static final String RS_PREFS = "rs_status";
    public static final String KEY_CTR_STATUS = "key_ctr_status";

    /**
     * 设置控制状态
     */
    public static void setCtrStatus(Context context, String ctrStatus) {
        // The rs_status file holds four keys of three types: key_ctr_status as a string,
        // key_portain_tip as a boolean, and key_rs_dialog_show_status and key_rs_anim_status as
        // ints. Each must be read with the type it was written with.
        SharedPreferences prefs = context.getSharedPreferences(RS_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_CTR_STATUS, ctrStatus).apply();
    }

    public static String getCtrStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(RS_PREFS, Context.MODE_PRIVATE);
        // Defaults to the string "0", the same convention as getRemindState.
        return prefs.getString(KEY_CTR_STATUS, "0");
    }


    public static final String KEY_PORTAIN_TIP = "key_portain_tip";

    public static boolean setPortainTip(Context context, boolean portainTip) {
        SharedPreferences prefs = context.getSharedPreferences(RS_PREFS, Context.MODE_PRIVATE);
        // Committed synchronously, and the result is returned.
        return prefs.edit().putBoolean(KEY_PORTAIN_TIP, portainTip).commit();
    }

    public static boolean getPortainTip(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(RS_PREFS, Context.MODE_PRIVATE);
        // Defaults to true, so the tip reads as on until false is stored.
        return prefs.getBoolean(KEY_PORTAIN_TIP, true);
    }


    public static final String KEY_DEPT_MANAGEMENT = "tv_deptmanagement";
    public static final String DEPT_PREFS = "tv_dept";


    public static int getDeptManagement(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DEPT_PREFS, Context.MODE_PRIVATE);
        // Defaults to 1, not 0, so an unset value reads the same as a stored 1.
        return prefs.getInt(KEY_DEPT_MANAGEMENT, 1);
    }

    public static void setDeptManagement(Context context, int isShow) {
        SharedPreferences prefs = context.getSharedPreferences(DEPT_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_DEPT_MANAGEMENT, isShow).apply();
    }


    /**
     * 文章时间
     */

    public static final String ARTICLE_PREFS = "article_status";
    public static final String KEY_ARTICLE_TIME = "key_article_time";

    public static void setArticleTime(Context context, int time) {
        SharedPreferences prefs = context.getSharedPreferences(ARTICLE_PREFS, Context.MODE_PRIVATE);
        // Article time and load day are separate int keys in article_status, each defaulting to 0.
        prefs.edit().putInt(KEY_ARTICLE_TIME, time).apply();
    }


    public static int getArticleTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(ARTICLE_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_ARTICLE_TIME, 0);
    }

    public static final String KEY_ARTICLE_LOAD_DAY = "key_article_load_day";

    public static void setLoadDay(Context context, int day) {
        SharedPreferences prefs = context.getSharedPreferences(ARTICLE_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_ARTICLE_LOAD_DAY, day).apply();
    }

    public static int getLoadDay(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(ARTICLE_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_ARTICLE_LOAD_DAY, 0);
    }

    public static final String KEY_RS_DIALOG_SHOW_STATUS = "key_rs_dialog_show_status";

    public static void setRsDialogShowStatus(Context context, int tipDialog) {
        SharedPreferences prefs = context.getSharedPreferences(RS_PREFS, Context.MODE_PRIVATE);
        // Stored as given. Because 0 is also the unset default, a stored 0 cannot be told apart
        // from never storing a value.
        prefs.edit().putInt(KEY_RS_DIALOG_SHOW_STATUS, tipDialog).apply();
    }

    public static int getRsDialogShowStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(RS_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_RS_DIALOG_SHOW_STATUS, 0);
    }


    public static final String KEY_RS_ANIM_STATUS = "key_rs_anim_status";

    public static void setRsAnimStatus(Context context, int animStatus) {
        SharedPreferences prefs = context.getSharedPreferences(RS_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_RS_ANIM_STATUS, animStatus).apply();
    }

    public static int getRsAnimStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(RS_PREFS, Context.MODE_PRIVATE);
        // Animation status defaults to 0 when unset, like the dialog status.
        return prefs.getInt(KEY_RS_ANIM_STATUS, 0);
    }

    public static final String SAME_DAY_PREFS = "same_day";
    public static final String KEY_SAME_DAY_DAYS = "key_same_day_days";

    public static void setSameDayDays(Context context, int days) {
        SharedPreferences prefs = context.getSharedPreferences(SAME_DAY_PREFS, Context.MODE_PRIVATE);
        // Days are kept as a bare int in same_day and read back as 0 when unset.
        prefs.edit().putInt(KEY_SAME_DAY_DAYS, days).apply();
    }

    public static int getSameDayDays(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SAME_DAY_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_SAME_DAY_DAYS, 0);

    }

    /**
     * 记录选择的标签和次级栏目信息
     */
    public static final String REGULATION_PREFS = "name_regulation";
    public static final String KEY_TAB_REGULATION = "key_tab_regulation";

    public static void setTabRegulation(Context context, String regulation) {
        SharedPreferences prefs = context.getSharedPreferences(REGULATION_PREFS, Context.MODE_PRIVATE);
        // The string is stored in its own file, returned as is, and empty when unset.
        prefs.edit().putString(KEY_TAB_REGULATION, regulation).apply();
    }

    public static String getTabRegulation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(REGULATION_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(KEY_TAB_REGULATION, "");
    }

    public static final String KEY_SELECT_ID = "key_select_id";

    public static void setSelectId(Context context, String id) {
        // Id and name are separate keys in the app file, set by separate calls. Each reads back
        // empty when unset, and one can be updated without the other.
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_SELECT_ID, id).apply();
    }


    public static String getSelectId(Context context) {
        // AppUtils.APP_PREFS names the same file that setSelectId writes to.
        SharedPreferences prefs = context.getSharedPreferences(AppUtils.APP_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(KEY_SELECT_ID, "");
    }


    public static final String KEY_SELECT_NAME = "key_select_name";

    public static void setSelectName(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_SELECT_NAME, name).apply();
    }


    public static String getSelectName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(AppUtils.APP_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(KEY_SELECT_NAME, "");
    }

    /**
     * tv清理 上次垃圾清理垃圾总量
     */
    private static final String TV_MANAGER_PREFS = "tv_manager_info";
    /**
     * The tv_manager_info file holds the cleanup figures: trash total, garbage size, last clean
     * time and available memory as longs, and the clean score as an int.
     */
    private static final String KEY_LAST_CLEAN_TIME = "tvLastCleanTime";
    private static final String KEY_TRASH_TOTAL_SIZE = "tvTrashTotalSize";
    private static final String KEY_TV_CLEAN_SCORE = "tvTvCleanScore";
    private static final String KEY_GARBAGE_SIZE = "garbageSize";
    private static final String KEY_AVAIL_MEMORY = "TvAvailMemory";


    public static void setTrashTotalSize(Context context, long totalSize) {
        SharedPreferences prefs = context.getSharedPreferences(TV_MANAGER_PREFS, Context.MODE_PRIVATE);
        // Sizes are stored as given, with no unit conversion. Each getter for this file returns 0
        // when unset.
        prefs.edit().putLong(KEY_TRASH_TOTAL_SIZE, totalSize).apply();
    }


    public static long getTrashTotalSize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(TV_MANAGER_PREFS, Context.MODE_PRIVATE);
        return prefs.getLong(KEY_TRASH_TOTAL_SIZE, 0);
    }

    public static void setTvCleanScore(Context context, int score) {
        SharedPreferences prefs = context.getSharedPreferences(TV_MANAGER_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_TV_CLEAN_SCORE, score).apply();
    }

    public static int getTvCleanScore(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(TV_MANAGER_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_TV_CLEAN_SCORE, 0);
    }

    // 记录上次垃圾清理数据大小
    public static void setGarbageSize(Context context, long garbageSize) {
        SharedPreferences prefs = context.getSharedPreferences(TV_MANAGER_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putLong(KEY_GARBAGE_SIZE, garbageSize).apply();
    }


    public static long getGarbageSize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(TV_MANAGER_PREFS, Context.MODE_PRIVATE);
        return prefs.getLong(KEY_GARBAGE_SIZE, 0);
    }

    // 记录上次清理时间
    public static void setLastCleanTime(Context context, long currentTime) {
        SharedPreferences prefs = context.getSharedPreferences(TV_MANAGER_PREFS, Context.MODE_PRIVATE);
        // Stores the time passed in rather than reading the clock, so the caller decides the time
        // base.
        prefs.edit().putLong(KEY_LAST_CLEAN_TIME, currentTime).apply();
    }


    public static long getLastCleanTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(TV_MANAGER_PREFS, Context.MODE_PRIVATE);
        return prefs.getLong(KEY_LAST_CLEAN_TIME, 0);
    }


    public static void setAvailMemory(Context context, long availMemory) {
        SharedPreferences prefs = context.getSharedPreferences(TV_MANAGER_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putLong(KEY_AVAIL_MEMORY, availMemory).apply();
    }


    public static long getAvailMemory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(TV_MANAGER_PREFS, Context.MODE_PRIVATE);
        return prefs.getLong(KEY_AVAIL_MEMORY, 0);
    }

    /**
     * 最近使用开关
     */

    private static final String KEY_RECENT_USED_STATUS = "key_recent_used_status";

    public static boolean setRecentUsedStatus(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);
        // Returns the commit() result. getRecentUsedStatus defaults to true.
        return prefs.edit().putBoolean(KEY_RECENT_USED_STATUS, status).commit();
    }

    public static boolean getRecentUsedStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_RECENT_USED_STATUS, true);
    }

    /**
     * 记录坐标
     */
    public static void setXy(Context context, String xy) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        // Both coordinates are kept in one string whose format the caller chooses.
        prefs.edit().putString("xy", xy).apply();
    }

    public static String getXy(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        // Defaults to the string "-1,-1", so splitting an unset value on the comma still gives two
        // parts, -1 and -1.
        return prefs.getString("xy", "-1,-1");
    }

    /**
     * 我要点播状态
     */
    private static final String KEY_WANT_SEE_STATUS = "key_want_see_status";

    public static boolean setWantSeeStatus(Context context, boolean wantSeeStatus) {
        SharedPreferences prefs = context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);
        // Commits synchronously and returns the result. getWantSeeStatus defaults to true.
        return prefs.edit().putBoolean(KEY_WANT_SEE_STATUS, wantSeeStatus).commit();
    }

    public static boolean getWantSeeStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_WANT_SEE_STATUS, true);
    }

    public static boolean hasNewTvTools(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        // The key is a fixed prefix plus the value from AppVersionUtils.getVersionCode. For
        // example, it is has_new_tv_tools12 when that value is 12. A flag cleared under 12 is not
        // found once the value becomes 13, so the getter falls back to true.
        return preferences.getBoolean("has_new_tv_tools" + AppVersionUtils.getVersionCode(context), true);
    }

    public static void setHasNewTvTools(Context context, boolean show) {
        SharedPreferences preferences = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        // Must build the key exactly as hasNewTvTools does, or the flag written here would never
        // be read.
        preferences.edit().putBoolean("has_new_tv_tools" + AppVersionUtils.getVersionCode(context), show).apply();
    }


    private static final String DEVICE_PREFS = "name_device";

    public static String getDeviceRes(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
        // The res value is a plain string in name_device, empty when unset.
        return prefs.getString("key_device_res", "");
    }

    public static void setDeviceRes(Context context, String res) {
        SharedPreferences prefs = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString("key_device_res", res).apply();
    }


    /**
     * 记录推送开启状态
     */
    public static final String PUSH_PREFS = "name_push";
    private static final String KEY_PUSH_OPEN_STATE = "key_push_open_state";

    public static boolean getPushOpenState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PUSH_PREFS, Context.MODE_PRIVATE);
        // Push state reads as off until true is stored.
        return prefs.getBoolean(KEY_PUSH_OPEN_STATE, false);
    }

    public static void setPushOpenState(Context context, boolean state) {
        SharedPreferences prefs = context.getSharedPreferences(PUSH_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_PUSH_OPEN_STATE, state).apply();
    }


    /**
     * 设备id是否合法
     */

    private static final String DEVICE_INFO_PREFS = "device_info";
    private static final String KEY_DEVICE_ID_LEGAL = "deviceId_isLegal";

    public static boolean isDeviceIdLegal(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DEVICE_INFO_PREFS, Context.MODE_PRIVATE);
        // Defaults to false, so the device id reads as not legal until setDeviceIdLegal(context,
        // true) is stored.
        return prefs.getBoolean(KEY_DEVICE_ID_LEGAL, false);
    }

    public static void setDeviceIdLegal(Context context, boolean legal) {
        SharedPreferences prefs = context.getSharedPreferences(DEVICE_INFO_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_DEVICE_ID_LEGAL, legal).apply();
    }
}

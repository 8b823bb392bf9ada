/*
 * Settings screen in which each switch row is an ImageView whose open or close icon mirrors a
 * stored boolean, kept either in the default SharedPreferences through getSwitchPref and
 * saveSwitchPref or through NotificationSettings and AppUtils helpers. initPage binds views and
 * runs initSettings, and onResume rereads every switch so the icons match stored values each time
 * the screen comes back. onClick dispatches on the clicked view's id: most branches flip one
 * setting and repaint its icon, while the cache and version rows report results through a
 * DialogSeting that showMessageDialog recreates on each call and keeps in updateDialog, which the
 * update-check callback later dismisses.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.VibratorManager;
import com.braderio.m9ikandian.base.network.response.UpdateResponse;
import com.braderio.m9ikandian.module.me.MeResource;
import com.braderio.m9ikandian.module.me.dialog.DialogSeting;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.proxy.UpdateInfoProxy;
import com.braderio.m9ikandian.base.remote.MiscRepository;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.model.connect.ControlNotification;
import com.braderio.m9ikandian.util.net.AppVersionUtils;
import com.braderio.m9ikandian.util.net.FormatUtil;

/**
 * ARouter can open this activity by the path /module_me/set.
 */
@Route(path = "/module_me/set")
public class SetActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Cached switch states. Most are reread from preferences just before each toggle.
     * autoPlayLiveOn, keepScreenLightOn, notifyCtrlOn, clickSoundOn and autoloadGifOn are the base
     * for the next toggle and are only refreshed from storage in onResume.
     */
    private boolean autoConnectOn;
    private boolean shakeOn;
    private boolean voiceOn;
    private boolean newNoticeOn;
    private boolean vibratorOn;
    private boolean voiceRemindOn;
    private boolean lockScreenOn;
    private boolean controlTvVoiceOn;
    private boolean autoShowControlOn;
    private boolean autoPlayLiveOn;
    private boolean keepScreenLightOn;
    /**
     * True while the marker next to the keep-screen-light switch should show. It is loaded from
     * setPrefs in initSettings and cleared on the first click of that switch.
     */
    private boolean keepLightSaved;
    private boolean notifyCtrlOn;
    private boolean clickSoundOn;
    private boolean autoloadGifOn;
    private ImageView autoConnectIcon;
    private ImageView shakeIcon;
    private ImageView voiceIcon;
    private ImageView newNoticeIcon;
    private ImageView vibratorIcon;
    private ImageView voiceRemindIcon;
    private ImageView lockScreenIcon;
    private TextView versionText;
    private RelativeLayout cleanCacheLayout;
    private RelativeLayout versionLayout;
    private ImageView ctrlIcon;
    private ImageView controlTvVoiceIcon;
    private ImageView autoShowControlIcon;
    private ImageView autoPlayLiveIcon;
    private ImageView keepScreenLightIcon;
    private ImageView notifyCtrlIcon;
    private ImageView clickSoundIcon;
    private ImageView autoloadGifIcon;
    /**
     * Most recently shown message dialog. Each showMessageDialog call replaces it, so a later
     * dismiss acts on whichever dialog was shown last.
     */
    private DialogSeting updateDialog;
    private RelativeLayout shakeLayout;
    private RelativeLayout voiceLayout;
    private TextView cacheText;
    private TextView cacheTitle;
    private TextView autoConnectTitle;
    private TextView voiceRemindTitle;
    private TextView vibratorTitle;
    private TextView shakeTitle;
    private TextView voiceTitle;
    private TextView newNoticeTitle;
    private TextView lockScreenTitle;
    private TextView versionTitle;
    private TextView controlTvVoiceTitle;
    private TextView autoShowControlTitle;


    @Override
    public int getLayoutResId() {
        return MeResource.LayoutRes.activity_set;
    }

    /**
     * bindViews must run first, because initSettings reads keepScreenLightPointIcon, versionText
     * and cacheText.
     */
    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        bindViews();
        initSettings();
    }

    /**
     * Resolves every view and wires listeners. Each toggle icon, the version text and the cache,
     * version and live-player rows send clicks to onClick, and only the cache row also gets the
     * long-click listener.
     */
    private void bindViews() {
        cacheText = (TextView) findViewById(MeResource.IdRes.tv_cache);
        cacheTitle = (TextView) findViewById(MeResource.IdRes.tv_cache_title);

        versionText = (TextView) findViewById(MeResource.IdRes.tv_version);
        versionTitle = (TextView) findViewById(MeResource.IdRes.tv_version_title);
        lockScreenTitle = (TextView) findViewById(MeResource.IdRes.tv_lockScreen_title);
        lockScreenIcon = (ImageView) findViewById(MeResource.IdRes.iv_lockScreen_tooggen);
        voiceRemindTitle = (TextView) findViewById(MeResource.IdRes.tv_voiceRemind_title);
        voiceRemindIcon = (ImageView) findViewById(MeResource.IdRes.iv_voiceRemind_tooggen);
        voiceTitle = (TextView) findViewById(MeResource.IdRes.tv_voice_title);
        voiceIcon = (ImageView) findViewById(MeResource.IdRes.iv_voice_tooggen);
        vibratorTitle = (TextView) findViewById(MeResource.IdRes.tv_vibrator_title);
        vibratorIcon = (ImageView) findViewById(MeResource.IdRes.iv_vibrator_tooggen);

        shakeTitle = (TextView) findViewById(MeResource.IdRes.tv_shake_title);
        shakeIcon = (ImageView) findViewById(MeResource.IdRes.iv_shake_tooggen);


        newNoticeIcon = (ImageView) findViewById(MeResource.IdRes.iv_newNotice_tooggen);
        newNoticeTitle = (TextView) findViewById(MeResource.IdRes.tv_newNotice_title);

        autoConnectIcon = (ImageView) findViewById(MeResource.IdRes.iv_auto_connect_toggen);
        autoConnectTitle = (TextView) findViewById(MeResource.IdRes.tv_auto_connect);

        controlTvVoiceIcon = (ImageView) findViewById(MeResource.IdRes.iv_phone_control_tv_voice_tooggen);
        controlTvVoiceTitle = (TextView) findViewById(MeResource.IdRes.tv_phone_control_tv_voice_tiltle);

        autoShowControlIcon = (ImageView) findViewById(MeResource.IdRes.iv_show_control_auto_tooggen);
        autoShowControlTitle = (TextView) findViewById(MeResource.IdRes.tv_show_control_auto_tiltle);

        autoPlayLiveIcon = (ImageView) findViewById(MeResource.IdRes.iv_auto_playlive_set_ac);
        keepScreenLightIcon = (ImageView) findViewById(MeResource.IdRes.iv_keep_screen_light_toggen_set_ac);
        notifyCtrlIcon = (ImageView) findViewById(MeResource.IdRes.iv_notifycation_ctrl_toggen);
        TextView clickSoundTitle = (TextView) findViewById(MeResource.IdRes.tv_click_sound_title_set_ac);
        clickSoundIcon = (ImageView) findViewById(MeResource.IdRes.iv_click_sound_set_ac);


        shakeLayout = (RelativeLayout) findViewById(MeResource.IdRes.rlt_shake);
        voiceLayout = (RelativeLayout) findViewById(MeResource.IdRes.rlt_voice);
        cleanCacheLayout = (RelativeLayout) findViewById(MeResource.IdRes.rlt_set_cleanCache);
        versionLayout = (RelativeLayout) findViewById(MeResource.IdRes.rlt_set_version);

        ctrlIcon = (ImageView) findViewById(MeResource.IdRes.iv_ctrl_toggen);
        // These two fields are declared further down the class. onResume dereferences
        // livePlayerText, so it depends on this assignment having already run.
        keepScreenLightPointIcon = (ImageView) findView(MeResource.IdRes.iv_point_keep_screen_light_set_ac);
        livePlayerText = (TextView) findView(MeResource.IdRes.tv_live_player_set_ac);
        autoloadGifIcon = (ImageView) findView(MeResource.IdRes.iv_autoload_gif_set_ac);


        autoConnectIcon.setOnClickListener(this);
        shakeIcon.setOnClickListener(this);
        voiceIcon.setOnClickListener(this);
        newNoticeIcon.setOnClickListener(this);
        vibratorIcon.setOnClickListener(this);
        voiceRemindIcon.setOnClickListener(this);
        lockScreenIcon.setOnClickListener(this);

        versionText.setOnClickListener(this);
        cleanCacheLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        ctrlIcon.setOnClickListener(this);
        controlTvVoiceIcon.setOnClickListener(this);
        autoShowControlIcon.setOnClickListener(this);
        autoPlayLiveIcon.setOnClickListener(this);
        keepScreenLightIcon.setOnClickListener(this);
        notifyCtrlIcon.setOnClickListener(this);
        clickSoundIcon.setOnClickListener(this);
        autoloadGifIcon.setOnClickListener(this);
        // The live-player row is kept in no field, so its listener is attached directly.
        findView(MeResource.IdRes.rl_select_live_player_set_ac).setOnClickListener(this);
        cleanCacheLayout.setOnLongClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing key reads as true, so a fresh install shows this and the other
        // preference-backed switches as open.
        newNoticeOn = getSwitchPref("NEWNOTICE");
        setToggleIcon(newNoticeIcon, newNoticeOn);
        // The shake and voice rows only show while new-notice alerts are on, the same rule the
        // NEWNOTICE branch of onClick applies.
        if (newNoticeOn) {
            shakeLayout.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.VISIBLE);
        } else {
            shakeLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
        }

        lockScreenOn = getSwitchPref("LOCKSCREEN");
        setToggleIcon(lockScreenIcon, lockScreenOn);

        vibratorOn = getSwitchPref("VIBRATOR");
        setToggleIcon(vibratorIcon, vibratorOn);

        voiceRemindOn = getSwitchPref("VOICEREMIND");
        setToggleIcon(voiceRemindIcon, voiceRemindOn);

        shakeOn = getSwitchPref("SHAKE");
        setToggleIcon(shakeIcon, shakeOn);

        voiceOn = getSwitchPref("VOICE");
        setToggleIcon(voiceIcon, voiceOn);

        autoConnectOn = getSwitchPref("CONNECT");
        setToggleIcon(autoConnectIcon, autoConnectOn);

        controlTvVoiceOn = getSwitchPref("CONTROLTVVOICE");
        setToggleIcon(controlTvVoiceIcon, controlTvVoiceOn);

        autoShowControlOn = getSwitchPref("AUTOSHOWCONTROL");
        setToggleIcon(autoShowControlIcon, autoShowControlOn);

        // These three states come from NotificationSettings rather than the default preferences.
        autoPlayLiveOn = NotificationSettings.isAutoPlayLive(this);
        setToggleIcon(autoPlayLiveIcon, autoPlayLiveOn);

        keepScreenLightOn = NotificationSettings.isScreenLight(this);
        setToggleIcon(keepScreenLightIcon, keepScreenLightOn);

        notifyCtrlOn = NotificationSettings.isNotifyCtrl(this);
        setToggleIcon(notifyCtrlIcon, notifyCtrlOn);

        // The icon shows open when the stored slide mode equals ctrlModeOff (0), and 0 is also
        // passed as the default, so an unset value reads as open. A stored 1 shows the close icon.
        setToggleIcon(ctrlIcon, AppUtils.getCtrlSlide(this, ctrlModeOff) == ctrlModeOff);

        // Only element 1 of the array from getLivePlayers is inserted into the label. onResume
        // refreshes it when the user returns from the player picker.
        livePlayerText.setText(String.format("当前使用%s，点击切换", NotificationSettings.getLivePlayers(this)[1]));

        clickSoundOn = AppUtils.getCtrlClickSound(this);
        setToggleIcon(clickSoundIcon, clickSoundOn);

        autoloadGifOn = AppUtils.getAutoGif(this);
        setToggleIcon(autoloadGifIcon, autoloadGifOn);
    }


    /**
     * Private preference file named by setPrefName. In this class its only key is keepLightKey.
     */
    private SharedPreferences setPrefs;
    private final String setPrefName = "sp_name_set_point";
    private final String keepLightKey = "sp_key_keep_light";
    private TextView livePlayerText;
    private ImageView keepScreenLightPointIcon;
    /**
     * The two values written to the slide setting. The iv_ctrl_toggen branch switches between
     * them.
     */
    private int ctrlModeOff = 0;
    private int ctrlModeOn = 1;

    /**
     * Runs once per initPage, not on every resume, so the marker, version text, cache size and
     * statistics report are not refreshed when the user returns.
     */
    private void initSettings() {
        setTitle("设置");

        setPrefs = getSharedPreferences(setPrefName, Context.MODE_PRIVATE);
        // The default of true keeps the marker visible until the first keep-screen-light click
        // writes false.
        keepLightSaved = setPrefs.getBoolean(keepLightKey, true);
        if (keepLightSaved) {
            keepScreenLightPointIcon.setVisibility(View.VISIBLE);
        } else {
            keepScreenLightPointIcon.setVisibility(View.GONE);
        }

        String v = "";
        // When the API host contains this address prefix, the version text gets an "N" prefix. For
        // example, version name 3.2 becomes "N3.2".
        if (ApiUrls.host.contains("10.17.174.")) {
            v = "N";
        }
        versionText.setText(v + AppVersionUtils.getVersionName(this));

        // getCacheSize may throw. The exception is caught so the page still opens, leaving the
        // cache text as the layout set it.
        try {
            cacheText.setText(FormatUtil.getCacheSize(this.getExternalCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reports a visit to "set.html" with the device id and token to the statistics remote.
        new CommonApiProxy(StatisticsRemote.getInstance())
                .reportPlaySummary(ClientConfig.deviceId, "set.html", AppUtils.getToken(this));
    }


    @Override
    public void onClick(View v) {
        // Each toggle branch below computes the new state from the stored or cached value at click
        // time rather than from the icon.
        int i = v.getId();
        if (i == MeResource.IdRes.iv_shake_tooggen) {
            // Reads the stored value, writes its negation and paints the negation. The vibration
            // runs only when turning the switch on, as feedback.
            shakeOn = getSwitchPref("SHAKE");
            if (!shakeOn) {
                VibratorManager.getInstace(AppGlobals.mContext).vibrate(70L);
            }
            saveSwitchPref("SHAKE", !shakeOn);
            setToggleIcon(shakeIcon, !shakeOn);

        } else if (i == MeResource.IdRes.iv_auto_connect_toggen) {
            // Plain toggle of the CONNECT preference, read, negated, saved and repainted.
            autoConnectOn = getSwitchPref("CONNECT");
            saveSwitchPref("CONNECT", !autoConnectOn);
            setToggleIcon(autoConnectIcon, !autoConnectOn);

        } else if (i == MeResource.IdRes.iv_show_control_auto_tooggen) {
            // Same read-negate-save pattern for the AUTOSHOWCONTROL preference.
            autoShowControlOn = getSwitchPref("AUTOSHOWCONTROL");
            saveSwitchPref("AUTOSHOWCONTROL", !autoShowControlOn);
            setToggleIcon(autoShowControlIcon, !autoShowControlOn);

        } else if (i == MeResource.IdRes.iv_auto_playlive_set_ac) {
            // Writes the negation through NotificationSettings. The local flag and icon change
            // only when the setter returns true, so a failed save leaves the switch as it was.
            if (NotificationSettings.setAutoPlayLive(this, !autoPlayLiveOn)) {
                autoPlayLiveOn = !autoPlayLiveOn;
                setToggleIcon(autoPlayLiveIcon, autoPlayLiveOn);
            }

        } else if (i == MeResource.IdRes.iv_keep_screen_light_toggen_set_ac) {
            // The first click on this switch permanently hides the marker by writing false to
            // setPrefs.
            if (keepLightSaved) {
                keepScreenLightPointIcon.setVisibility(View.GONE);
                keepLightSaved = false;
                setPrefs.edit().putBoolean(keepLightKey, false).apply();
            }
            // On a successful save the window flag FLAG_KEEP_SCREEN_ON is also added or cleared at
            // once, so the setting takes effect on this screen immediately.
            if (NotificationSettings.setScreenLight(this, !keepScreenLightOn)) {
                keepScreenLightOn = !keepScreenLightOn;
                if (keepScreenLightOn) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                setToggleIcon(keepScreenLightIcon, keepScreenLightOn);
            }
        } else if (i == MeResource.IdRes.iv_phone_control_tv_voice_tooggen) {
            //手机控制电视音量
            NotificationSettings.controlTvVoiceChecked = true;
            // The static controlTvVoiceChecked flag above is set on every click, before the
            // CONTROLTVVOICE toggle.
            controlTvVoiceOn = getSwitchPref("CONTROLTVVOICE");
            saveSwitchPref("CONTROLTVVOICE", !controlTvVoiceOn);
            setToggleIcon(controlTvVoiceIcon, !controlTvVoiceOn);

        } else if (i == MeResource.IdRes.iv_voice_tooggen) {
            voiceOn = getSwitchPref("VOICE");
            saveSwitchPref("VOICE", !voiceOn);
            setToggleIcon(voiceIcon, !voiceOn);

        } else if (i == MeResource.IdRes.iv_newNotice_tooggen) {
            // Sends "noPush" when turning alerts off and "Push" when turning them on, with device
            // id, token and "Android". The report is sent before the preference is saved. The
            // shake and voice rows follow the new state.
            newNoticeOn = getSwitchPref("NEWNOTICE");
            if (newNoticeOn) {
                new UpdateInfoProxy().postDeviceStats(ClientConfig.deviceId, "noPush", AppUtils.getToken(this), "Android");
                shakeLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.GONE);
            } else {
                new UpdateInfoProxy().postDeviceStats(ClientConfig.deviceId, "Push", AppUtils.getToken(this), "Android");
                shakeLayout.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.VISIBLE);
            }

            saveSwitchPref("NEWNOTICE", !newNoticeOn);
            setToggleIcon(newNoticeIcon, !newNoticeOn);

        } else if (i == MeResource.IdRes.iv_vibrator_tooggen) {
            // Same pattern as the shake switch: the vibration runs only when turning the vibrator
            // setting on.
            vibratorOn = getSwitchPref("VIBRATOR");
            if (!vibratorOn) {
                VibratorManager.getInstace(AppGlobals.mContext).vibrate(70L);
            }
            saveSwitchPref("VIBRATOR", !vibratorOn);
            setToggleIcon(vibratorIcon, !vibratorOn);

        } else if (i == MeResource.IdRes.iv_voiceRemind_tooggen) {
            // Sets the static voiceRemindChecked flag on every click, then toggles VOICEREMIND.
            NotificationSettings.voiceRemindChecked = true;
            voiceRemindOn = getSwitchPref("VOICEREMIND");
            if (voiceRemindOn) {
            }
            saveSwitchPref("VOICEREMIND", !voiceRemindOn);
            setToggleIcon(voiceRemindIcon, !voiceRemindOn);

        } else if (i == MeResource.IdRes.iv_lockScreen_tooggen) {
            lockScreenOn = getSwitchPref("LOCKSCREEN");
            if (lockScreenOn) {
            }
            // Saves and repaints the negated LOCKSCREEN value.
            saveSwitchPref("LOCKSCREEN", !lockScreenOn);
            setToggleIcon(lockScreenIcon, !lockScreenOn);

        } else if (i == MeResource.IdRes.rlt_set_cleanCache) {
            // Clearing needs READ_EXTERNAL_STORAGE to be granted. Otherwise only a toast tells the
            // user to grant storage access in system settings.
            if (ContextCompat.checkSelfPermission(AppGlobals.mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                FormatUtil.clearAllCache(AppGlobals.mContext);
                showMessageDialog("成功清理缓存！");

                try {
                    // After clearing, the size is recomputed so the row shows the new value.
                    // Failures are caught as in initSettings.
                    cacheText.setText(FormatUtil.getCacheSize(this.getExternalCacheDir()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showToast(AppGlobals.mContext, "权限不足，请到手机设置-权限管理-允许读写存储");
            }

        } else if (i == MeResource.IdRes.rlt_set_version) {
            // The "checking" dialog is created first and becomes updateDialog. The network check
            // runs only when pendingUpdate on that new dialog is false.
            showMessageDialog("正在检查新版本..");
            if (!updateDialog.pendingUpdate) {
                checkUpdate();
            }

        } else if (i == MeResource.IdRes.iv_ctrl_toggen) {
            // Stored 0 (or unset) writes ctrlModeOn (1), and any other value writes ctrlModeOff
            // (0). The icon is then painted from a fresh read of the stored value.
            AppUtils.setCtrlSlide(this, AppUtils.getCtrlSlide(this, ctrlModeOff) == ctrlModeOff ? ctrlModeOn : ctrlModeOff);
            setToggleIcon(ctrlIcon, AppUtils.getCtrlSlide(this, ctrlModeOff) == ctrlModeOff);

        } else if (i == MeResource.IdRes.rl_select_live_player_set_ac) {
            // The label is refreshed by onResume when this screen returns.
            startActivity(new Intent(this, LivePlayerSelectActivity.class));

        } else if (i == MeResource.IdRes.iv_notifycation_ctrl_toggen) {
            // If the setter fails, notifyCtrlOn keeps its old value, and the notification below is
            // shown or cancelled to match that old value.
            if (NotificationSettings.setNotifyCtrl(this, !notifyCtrlOn)) {
                notifyCtrlOn = !notifyCtrlOn;
                setToggleIcon(notifyCtrlIcon, notifyCtrlOn);
            }
            if (notifyCtrlOn) {
                ControlNotification.getInstance(this).show();
            } else {
                ControlNotification.getInstance(this).cancel();
            }

        } else if (i == MeResource.IdRes.iv_click_sound_set_ac) {
            // Same guarded pattern as auto-play: the flag and icon flip only when
            // setCtrlClickSound returns true.
            if (AppUtils.setCtrlClickSound(this, !clickSoundOn)) {
                clickSoundOn = !clickSoundOn;
                setToggleIcon(clickSoundIcon, clickSoundOn);
            }

        } else if (i == MeResource.IdRes.iv_autoload_gif_set_ac) {
            // The flag is flipped before saving, and the icon updates whatever setAutoGif does.
            autoloadGifOn = !autoloadGifOn;
            AppUtils.setAutoGif(this, autoloadGifOn);
            setToggleIcon(autoloadGifIcon, autoloadGifOn);
        }
    }


    /**
     * Sends the installed version code, install resource type and number and the package name to
     * MiscRepository. Results arrive in the callback below.
     */
    private void checkUpdate() {
        new MiscRepository().checkUpdate(AppVersionUtils.getVersionCode(this)
                , ClientConfig.installResourceType
                , ClientConfig.installResourceNumber
                , getPackageName(), new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The callback hands back an untyped object, which is cast to
                        // UpdateResponse here.
                        handleUpdateResponse((UpdateResponse) data);
                    }

                    public void handleUpdateResponse(UpdateResponse data) {
                        String versionName = data.getInfo().getVersionName();
                        int versionCode = data.getInfo().getVersionCode();
                        // Closes the current updateDialog, normally the "checking" one, before
                        // showing the result in a new dialog.
                        updateDialog.dismiss();
                        // Compares the server version code with the installed one. Server 42
                        // against installed 42 shows the up-to-date message, while 43 shows the
                        // new-version message with versionName. No download starts here.
                        if (versionCode <= AppVersionUtils.getVersionCode(AppGlobals.mContext)) {
                            showMessageDialog("已经是最新版本");
                        } else {
                            showMessageDialog("检查到最新版本" + versionName);
                        }
                    }


                    @Override
                    public void onError(int statusCode, String exceptionMessage) {
                        // Any error shows a retry-later message in a new dialog.
                        showMessageDialog("检查更新失败,请稍后重试");
                    }
                });
    }


    /**
     * Paints the shared open or close drawable. Every switch on this screen uses it, so the icon
     * is the only visible sign of state.
     */
    private void setToggleIcon(ImageView imageView, boolean on) {
        if (on) {
            imageView.setImageResource(MeResource.DrawableRes.icon_seting_open);
        } else {
            imageView.setImageResource(MeResource.DrawableRes.icon_seting_close);
        }
    }


    /**
     * Creates a new DialogSeting on each call and shows it with an empty tag. The new dialog
     * replaces the updateDialog reference.
     */
    public void showMessageDialog(String msg) {
        updateDialog = new DialogSeting();
        updateDialog.setMessage(msg);
        updateDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Reads from the default preferences of AppGlobals.mContext rather than this activity. A
     * missing key returns true.
     */
    private boolean getSwitchPref(String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppGlobals.mContext);
        return pref.getBoolean(key, true);
    }

    /**
     * apply writes to disk asynchronously but updates the in-memory preferences at once, so a
     * getSwitchPref right after sees the new value.
     */
    private void saveSwitchPref(String key, boolean b) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppGlobals.mContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, b);
        editor.apply();
    }

    @Override
    public boolean onLongClick(View v) {
        int i = v.getId();
        if (i == MeResource.IdRes.rlt_set_cleanCache) {

        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

}

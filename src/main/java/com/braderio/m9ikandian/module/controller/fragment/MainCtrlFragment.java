/*
 * Runs the main remote-control screen: a title bar naming the connected box, a container that
 * swaps between two child control fragments, key buttons (home, back, menu, volume, standby, app
 * list, screenshot, voice) and a volume seek bar. setupView calls initArguments, initViews and
 * initData in that order. initData registers the fragment as packet listener, connection-event
 * observer and sync observer, and onDestroy removes all three. Clicks reach onClick, which sends
 * keys through sendKey or packets through ConnectionManager, while onTouch adds vibration and
 * sound on press. Incoming packets, connection events and screenshot broadcasts (via
 * ScreenshotReceiver, registered in onStart and unregistered in onStop) update the volume bar, the
 * title and the screenshot loading state.
 */
package com.braderio.m9ikandian.module.controller.fragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.util.net.DensityUtil;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.base.DialogScreenShot;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.PrefKeys;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.dialog.BasePopupWindow;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.observer.IntObserver;
import com.braderio.m9ikandian.base.entity.ITvProtocol;
import com.braderio.m9ikandian.base.entity.TvVolume;
import com.braderio.m9ikandian.base.entity.VibratorManager;
import com.braderio.m9ikandian.base.network.ApiCallback;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.base.report.ReportSender;
import com.braderio.m9ikandian.base.observer.SyncManager;
import com.braderio.m9ikandian.base.util.AudioRecordChecker;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.BoxManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.device.BoxInfoManager;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.CtrlTvPacket;
import com.braderio.m9ikandian.model.connect.packet.CtrlTvVolumePacket;
import com.braderio.m9ikandian.model.connect.packet.LoginPacketReq;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.requst.ScrenShotReq;
import com.braderio.m9ikandian.module.controller.ControllerResources.ColorRes;
import com.braderio.m9ikandian.module.controller.ControllerResources.DrawableRes;
import com.braderio.m9ikandian.module.controller.ControllerResources.IdRes;
import com.braderio.m9ikandian.module.controller.ControllerResources.LayoutRes;
import com.braderio.m9ikandian.module.controller.ControllerResources.StringRes;
import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;
import com.braderio.m9ikandian.module.controller.dialog.AppListControlPop;
import com.braderio.m9ikandian.module.controller.view.ControlVolumeMove;
import com.braderio.m9ikandian.module.controller.view.ControlVolumeSlide;
import com.braderio.m9ikandian.router.SpeechSearchCallback;
import com.braderio.m9ikandian.router.SpeechService;
import com.braderio.m9ikandian.uikit.VolumeView;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fragment is itself the listener for clicks, touches, popup state, sync values, incoming
 * packets and connection events, so every callback here runs against the same fields.
 */
public class MainCtrlFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, BasePopupWindow.StateListener, IntObserver, PacketListener, ConnectStateListener {
    public static final String LOG_TAG = "MainCtrlFragment";
    /**
     * When true in the arguments, initViews hides the title bar and the pack-up icon.
     */
    public static final String EXTRA_FROM = "extra_from"; //入口
    /**
     * When true in the arguments, showDeviceSearchPop shows a toast and returns instead of opening
     * the device popup.
     */
    public static final String EXTRA_INIT = "extra_init";
    public static final String ACTION_OPEN_POPBOCAST = "com.action.openPopbocast";
    private RadioButton traditionRadio;
    private RadioButton slideRadio;
    private TipPopup searchPop;

    private TextView connNameView;
    private RadioGroup ctrlTypeGroup;
    /**
     * Created on first use by switchCtrlFragment and then reused, so switching back and forth does
     * not build new instances.
     */
    private Fragment traditionFragment, slideFragment;
    private FragmentManager fragmentManager;
    /**
     * Arrow icons at the end of connNameView; onStateChanged swaps them as the search popup opens
     * and closes.
     */
    private Drawable drawableUp, drawableDown;
    private boolean isInit;
    private VolumeView volumeUpView, volumeDownView;
    private View titleLine;
    private boolean isFromExtra;
    // Reverse projection button, only visible in the debug package
    private ImageView switchView;
    public static final int TYPE_A = 0;
    public static final int TYPE_B = 1;
    private Activity activity;
    private ImageView screenShotButton;
    private SeekBar volumeSeekBar;
    private CtrlTvVolumePacket volumePacket;
    /**
     * Reloaded in onResume from the settings helpers and read by onTouch and the seek bar's
     * release handler.
     */
    private boolean vibrateEnabled, touchFeedback;
    private ReportSender statReporter;
    private ImageView connStateIcon;
    /**
     * Amount adjustVolume moves the seek bar per press; starts at 1 and is replaced by the TV's
     * own step when getTvVolume succeeds.
     */
    private int stepLength = 1;
    public static int sDefaultType = TYPE_A;
    /**
     * Posts the 1000 ms delayed tasks that set canRecord and canSpeak back to true.
     */
    private Handler delayHandler = new Handler();
    /**
     * A screenshot request is sent only when at least 3000 ms have passed since this time and the
     * loading view is hidden.
     */
    private long lastScreenShotTime;
    /**
     * Sent as the string "62" to reportSwitch when voice input starts; the permission request
     * itself uses MODE_B as its code.
     */
    private final int AUDIO_REQUEST_CODE = 62;
    /**
     * Static gates shared by all instances: each is set false when used and back to true 1000 ms
     * later, so taps or speech results inside that window are dropped.
     */
    public static boolean canSpeak = true;
    public static boolean canRecord = true;
    // Time of the last click on the power-off button, used to debounce the dialog
    private long lastOffClickTime;
    // Confirmation dialog shown before sending the standby key
    private ComDialog offDialog;
    private ValueAnimator scaleAnimator;
    private ValueAnimator translateAnimator;
    private View blackScreenView;
    /**
     * Hides blackScreenView 500 ms after the reverse-projection animation reaches its end.
     */
    private Handler mHandler = new Handler();
    /**
     * Visible while a screenshot is in progress; its GONE state is also one of the two conditions
     * for sending a new screenshot request.
     */
    private TextView screenLoadingView;
    /**
     * Created once in onStart and reused on every later start.
     */
    private ScreenshotReceiver screenshotReceiver;
    private final int defaultType = TYPE_A;
    private final String searchTextKey = "extra_search_text";            //搜索关键字
    private final String searchKey = "extra_search";                     //当前页面进行再次搜索标识
    private final String speechSearchKey = "speech_search";              //语音搜索埋点标识
    private final String jumpSpeechKey = "ctr_jump_speech";              //进入详情页语音状态埋点
    private final String hideInputKey = "ctr_hide_input";                //搜索框隐藏标识
    /**
     * MODE_B evaluates to 1 and is the request code for the microphone permission request in
     * onClick.
     */
    public static final int MODE_A = 0;
    public static final int MODE_B = MODE_A + 1;
    public static final int MODE_C = MODE_B + 1;
    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 2;
    public static final int MODE_D = 3;

    /**
     * Leaves EXTRA_FROM unset, so initArguments reads it as false and the title bar stays visible.
     */
    public static MainCtrlFragment newInstance(boolean isInit) {
        Bundle args = new Bundle();
        args.putBoolean(MainCtrlFragment.EXTRA_INIT, isInit);
        MainCtrlFragment fragment = new MainCtrlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static MainCtrlFragment newInstance(boolean isInit, boolean isFromExtra) {
        Bundle args = new Bundle();
        args.putBoolean(MainCtrlFragment.EXTRA_INIT, isInit);
        args.putBoolean(EXTRA_FROM, isFromExtra);
        MainCtrlFragment fragment = new MainCtrlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes.fragment_main_ctrl;
    }

    @Override
    public void setupView(View view, @Nullable Bundle savedInstanceState) {
        initArguments(savedInstanceState);
        initViews();
        initData();
    }

    /**
     * Expects arguments set through newInstance, since the bundle is read without a null check;
     * both flags default to false when absent.
     */
    protected void initArguments(Bundle savedInstanceState) {
        activity = getActivity();
        Bundle bundle = getArguments();
        isInit = bundle.getBoolean(EXTRA_INIT, false);
        isFromExtra = bundle.getBoolean(EXTRA_FROM, false);
        // A single packet object is reused for every seek bar change, with only its current volume
        // rewritten before each send.
        volumePacket = new CtrlTvVolumePacket();
    }

    protected void initViews() {
        // connStateIcon is looked up only outside one package variant, so showConnecting,
        // showNoConnection and setTitleConnSuccess repeat the same package check before touching
        // it.
        if (!"com.cantv.remote.assistant.android".equals(AppContext.mContext.getPackageName())) {
            connStateIcon = (ImageView) findView(IdRes.iv_conn_state_titlebar);
        }
        if (isFromExtra) {
            findView(IdRes.rl_titleBar_main_ctrl_fr).setVisibility(View.GONE);
            findView(IdRes.iv_pack_up_ctrl_main_fr).setVisibility(View.GONE);
        }
        blackScreenView = findView(IdRes.view_rs_black_screen2);
        volumeSeekBar = (SeekBar) findView(IdRes.seekbar_volume_up_main_ctrl_fr);
        // With a maximum of 0 the bar has no range until initData's TV volume response or a login
        // packet supplies the real maximum.
        volumeSeekBar.setMax(0);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags send a packet; setProgress calls from adjustVolume, onPacket and
                // initData report fromUser false, so they only move the bar.
                if (fromUser) {
                    volumePacket.setCurVolume(progress);
                    ConnectionManager.getInstance().sendPacket(volumePacket);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The click sound plays once when the finger lifts, and only while connected and
                // with click sound enabled.
                if (touchFeedback && AppGlobals.isPlaying) {
                    PrefKeys.getInstance(activity).playSoundAlways(PrefKeys.SOUND_CONTROL_SOUND);
                }
            }
        });
        ctrlTypeGroup = (RadioGroup) findView(IdRes.ll_change_ctrl_type_main_ctrl_fr);
        traditionRadio = (RadioButton) findView(IdRes.rb_tradition_main_ctrl_fr);
        traditionRadio.setOnClickListener(this);
        slideRadio = (RadioButton) findView(IdRes.rb_sild_main_ctrl_fr);
        slideRadio.setOnClickListener(this);
        connNameView = (TextView) findView(IdRes.tv_conn_name_main_ctrl_fr);
        screenLoadingView = (TextView) findView(IdRes.tv_screen_loding);
        findView(IdRes.iv_back_main_ctrl_fr).setOnClickListener(this);
        switchView = (ImageView) findView(IdRes.iv_switch_main_ctrl_fr);
        switchView.setOnClickListener(this);
        connNameView.setOnClickListener(this);
        findView(IdRes.iv_pack_up_ctrl_main_fr).setOnClickListener(this);
        final ImageView mImageViewLeft = (ImageView) findView(IdRes.iv_volume_left_ctrl_ac);
        final ImageView mImageViewRight = (ImageView) findView(IdRes.iv_volume_right_ctrl_ac);
        final TextView mVoiceTextView = (TextView) findView(IdRes.tv_voice_info_new_main_ctrl_fr);
        ControlVolumeSlide mSlide = (ControlVolumeSlide) findView(IdRes.view_slide_voice_main_ctrl_fr);
        mSlide.addListener((ControlVolumeMove) findView(IdRes.view_icon_voice_main_ctrl_fr));
        // A second listener on the same slide view swaps the side icons and the caption color on
        // press and back on release; other actions leave them unchanged.
        mSlide.addListener(new ControlVolumeSlide.VolumeTouchListener() {

            @Override
            public void onVolumeTouch(MotionEvent motionEvent, int mState) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mImageViewLeft.setImageResource(DrawableRes.icon_new_control_voice_left);
                    mImageViewRight.setImageResource(DrawableRes.icon_new_control_voice_righr);
                    mVoiceTextView.setTextColor(getResources().getColor(ColorRes.slide_volume_info_touch));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mImageViewLeft.setImageResource(DrawableRes.ic_volume_left_no_touch);
                    mImageViewRight.setImageResource(DrawableRes.ic_volume_right_no_touch);
                    mVoiceTextView.setTextColor(getResources().getColor(ColorRes.slide_volume_info_no_touch));
                }
            }
        });
        ImageView homeIv = (ImageView) findView(IdRes.iv_control_home_main_ctrl_fr);
        homeIv.setOnClickListener(this);
        homeIv.setOnTouchListener(this);
        if (!"com.cantv.remote.assistant.android".equals(AppContext.mContext.getPackageName())) {
            // This package variant has no screenshot button
            screenShotButton = (ImageView) findView(IdRes.iv_control_menu_main_screen_shot);
            screenShotButton.setOnClickListener(this);
            screenShotButton.setOnTouchListener(this);
        }
        ImageView backIv = (ImageView) findView(IdRes.iv_control_back_main_ctrl_fr);
        backIv.setOnClickListener(this);
        backIv.setOnTouchListener(this);
        ImageView menuIv = (ImageView) findView(IdRes.iv_control_menu_main_ctrl_fr);
        menuIv.setOnClickListener(this);
        menuIv.setOnTouchListener(this);
        volumeUpView = (VolumeView) findView(IdRes.iv_volume_up_main_ctrl_fr);
        volumeUpView.setOnClickListener(this);
        volumeUpView.setOnTouchListener(this);
        volumeDownView = (VolumeView) findView(IdRes.iv_volume_down_main_ctrl_fr);
        volumeDownView.setOnClickListener(this);
        volumeDownView.setOnTouchListener(this);
        ImageView appListIv = (ImageView) findView(IdRes.iv_show_app_list_main_ctrl_fr);
        appListIv.setOnClickListener(this);
        appListIv.setOnTouchListener(this);
        speechButton = (ImageView) findView(IdRes.iv_video_speech);
        String apkChannelName = AppContext.mContext.getPackageName();
        // The voice button is hidden for some package variants
        boolean b = !"com.braderio.m9ikandianyk".equals(apkChannelName) && (AppConfig.getInstance().isVoiceEnabled() || "com.cantv.remote.assistant.android".equals(apkChannelName))
                && !"com.vsoontech.lequjia.helper".equals(apkChannelName);
        if (b) {
            speechButton.setOnClickListener(this);
            speechButton.setOnTouchListener(this);
            speechButton.setVisibility(View.VISIBLE);
        } else {
            speechButton.setVisibility(View.GONE);
        }
        ImageView offIv = (ImageView) findView(IdRes.iv_off_main_ctrl_fr);
        offIv.setOnClickListener(this);
        offIv.setOnTouchListener(this);
        findView(IdRes.view_slide_left_main_ctrl_fr).setOnTouchListener(this);
        findView(IdRes.view_slide_right_main_ctrl_fr).setOnTouchListener(this);
        titleLine = findView(IdRes.view_titleBar_line);
        // Built eagerly here; showDeviceSearchPop rebuilds it if it has become null.
        searchPop = new TipPopup(activity);
        searchPop.setTagAndListener(this, "mSearchPop");
        // The active screenshot icon needs both isMuted and isHidden to be true; any other
        // combination shows the inactive icon.
        if (screenShotButton != null) {
            if (AppGlobals.isMuted && AppGlobals.isHidden) {
                screenShotButton.setImageResource(DrawableRes.ic_screen_shot_control);
            } else {
                screenShotButton.setImageResource(DrawableRes.ic_screen_shot_control_no);
            }
        }
    }

    protected void initData() {
        // Volume is fetched over the API only when isMuted and isPlaying are set and volumeMax is
        // at least ENCODE_TV_VERSION; otherwise the range comes from the login packet in onPacket.
        if (AppGlobals.isMuted && AppGlobals.isPlaying && AppGlobals.volumeMax >= BasePacket.ENCODE_TV_VERSION) {
            TvApiProxy proxy = new TvApiProxy(TvInfoRemoteSource.getInstance());
            proxy.getTvVolume(new ApiCallback<TvVolume>() {
                @Override
                public void onSuccess(Call<TvVolume> call, Response<TvVolume> response) {
                    // On a null body or an error the bar keeps its current range and stepLength
                    // stays as it was.
                    TvVolume info = response.body();
                    if (info != null) {
                        volumeSeekBar.setMax(info.getMaxVolume());
                        volumeSeekBar.setProgress(info.getCurVolume());
                        stepLength = info.getStepLengthVolume();
                    }
                }

                @Override
                public void onError(int code, Throwable ex) {

                }
            });
        }
        statReporter = new ReportSender();
        // These three registrations are paired with the removals in onDestroy.
        ConnectionManager.getInstance().addPacketListener(this);
        ConnectEventManager.getInstance().addObserver(this);
        SyncManager.getInstance().addObserver(this);
        initCompoundDrawables();
        fragmentManager = getChildFragmentManager();
        // A stored type of 0 checks the traditional radio and any other value checks the slide
        // radio; switchCtrlFragment receives the same value, so any non-zero type shows the slide
        // fragment.
        int ctrlType = AppUtils.getControlType(activity);
        if (ctrlType == 0) {
            ctrlTypeGroup.check(com.braderio.m9ikandian.module.controller.ControllerResources.IdRes.rb_tradition_main_ctrl_fr);
        } else {
            ctrlTypeGroup.check(com.braderio.m9ikandian.module.controller.ControllerResources.IdRes.rb_sild_main_ctrl_fr);
        }
        switchCtrlFragment(ctrlType);
        // The dialog is built once and reused; confirming calls sendKey(9), which opens the device
        // popup instead of sending when no box is connected.
        offDialog = new ComDialog.Builder(getActivity()).setNegativeText("取消").setPositiveText("确定").setMessage("待机后，需要用回实体遥控唤醒电视/盒子，确定要待机吗？").setTitle("提示").setMessageColor(getResources().getColor(ColorRes.text_color_light)).build();
        offDialog.setButtonListener(new ComDialog.ButtonListener() {
            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onPositiveClick() {
                sendKey(9);
            }
        });
        updateSwitchVisibility();
    }

    private void updateSwitchVisibility() {
        // The reverse-projection button is visible only when the package name matches the debug
        // package.
        if ("com.braderio.m9ikandian.debug".equals(activity.getPackageName())) {
            switchView.setVisibility(View.VISIBLE);
        } else {
            switchView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (screenshotReceiver == null) {
            screenshotReceiver = new ScreenshotReceiver();
        }
        // Subscribes to three broadcast actions, each handled in ScreenshotReceiver.onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_screenshots_complete");
        intentFilter.addAction("action_screenshots_start");
        intentFilter.addAction("action_adb_connect_status");
        getActivity().registerReceiver(screenshotReceiver, intentFilter);
    }


    @Override
    public void onResume() {
        // Turns off the host activity's control mode each time the page resumes; touching either
        // slide edge in onTouch turns it back on.
        if (activity instanceof NewControlActivity) {
            ((NewControlActivity) activity).setControlEnabled(false);
        }
        // Both feedback settings are reread on every resume, so changes made elsewhere apply as
        // soon as the user returns.
        vibrateEnabled = NotificationSettings.isVibrator();
        // The title shows the connected box's type, or the no-connection text when no box is
        // connected.
        if (DeviceSearchManager.hasConnectedBox()) {
            setTitleConnSuccess(BoxInfoManager.getInstance().getBoxType(DeviceSearchManager.connectedDev));
        } else {
            showNoConnection();
        }
        touchFeedback = AppUtils.getCtrlClickSound(activity);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (screenshotReceiver != null) {
            getActivity().unregisterReceiver(screenshotReceiver);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the three listeners added in initData and releases the popup before the base
        // teardown.
        ConnectionManager.getInstance().removePacketListener(this);
        ConnectEventManager.getInstance().removeObserver(this);
        SyncManager.getInstance().removeObserver(this);
        if (searchPop != null) {
            searchPop.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids that match no branch do nothing.
        int id = v.getId();
        if (id == IdRes.iv_back_main_ctrl_fr) {
            finishActivity();
        } else if (id == IdRes.rb_tradition_main_ctrl_fr) {
            // The radio is checked only after its click has been handled, so this guard switches
            // fragments only when the button is actually selected.
            if (traditionRadio.isChecked()) {
                switchCtrlFragment(0);
            }
        } else if (id == IdRes.rb_sild_main_ctrl_fr) {
            if (slideRadio.isChecked()) {
                switchCtrlFragment(1);
            }
        } else if (id == IdRes.tv_conn_name_main_ctrl_fr) {
            showDeviceSearchPop();
        } else if (id == IdRes.iv_show_app_list_main_ctrl_fr) {
            if (DeviceSearchManager.hasConnectedBox()) {
                new AppListControlPop().show(getChildFragmentManager(), "");
            } else {
                showDeviceSearchPop();
            }
        } else if (id == IdRes.iv_control_menu_main_screen_shot) {
            // Without a TV playing the device popup opens; with a TV but isMuted false a toast
            // asks the user to open the app on the TV; otherwise a count is reported and a request
            // is made.
            if (!AppGlobals.isPlaying) {
                showDeviceSearchPop();
            } else if (!AppGlobals.isMuted) {
                ToastUtils.showToast(activity, "请打开电视上9i看点后管理电视");
            } else {
                new ReportSender().reportCount("", "tvTool", 4009);
                long currentTimeMillis = System.currentTimeMillis();
                if (AppGlobals.isHidden) {
                    // Throttle example: a tap at 10000 ms sends the request and sets
                    // lastScreenShotTime; a tap at 12000 ms is only 2000 ms later and gets the "in
                    // progress" toast, and taps stay blocked while the loading view is visible.
                    if (currentTimeMillis - lastScreenShotTime >= 3000 && screenLoadingView.getVisibility() == View.GONE) {
                        lastScreenShotTime = currentTimeMillis;
                        screenLoadingView.setVisibility(View.VISIBLE);
                        ScrenShotReq screenShotRequest = new ScrenShotReq();
                        ConnectionManager.getInstance().sendPacket(screenShotRequest);
                    } else {
                        ToastUtils.showToast(activity, "正在截屏中，请稍后...");
                    }
                } else {//tv screen shot
                    // Takes the entry at index 1 of the connected device's protocol list; a null
                    // there means this device cannot take screenshots.
                    ITvProtocol remoteTvProtocol = (ITvProtocol) DeviceSearchManager.connectedDev.getProtocolTypes().get(1);
                    if (remoteTvProtocol == null) {
                        ToastUtils.showToast(getActivity(), "当前设备暂不支持截屏");
                    } else if (currentTimeMillis - lastScreenShotTime >= 3000 && screenLoadingView.getVisibility() == View.GONE) {
                        lastScreenShotTime = currentTimeMillis;
                        screenLoadingView.setVisibility(View.VISIBLE);
                        remoteTvProtocol.otherAction(0, null);
                    } else {
                        ToastUtils.showToast(activity, "正在截屏中，请稍后...");
                    }
                }
            }
        } else if (id == IdRes.iv_control_home_main_ctrl_fr) {
            sendKey(5);
        } else if (id == IdRes.iv_control_back_main_ctrl_fr) {
            sendKey(6);
        } else if (id == IdRes.iv_control_menu_main_ctrl_fr) {
            sendKey(10);
        } else if (id == IdRes.iv_volume_up_main_ctrl_fr) {
            // The local bar moves one step first so the UI responds at once; newer TVs with
            // isMuted set then get a volume packet with key 7, and the others get plain key 7.
            adjustVolume(2);
            if (AppGlobals.volumeMax >= BasePacket.ENCODE_TV_VERSION && AppGlobals.isMuted) {
                CtrlTvVolumePacket ctrlVolumeRequest = new CtrlTvVolumePacket();
                ctrlVolumeRequest.setKey(7);
                ConnectionManager.getInstance().sendPacket(ctrlVolumeRequest);
            } else {
                sendKey(7);
            }
            volumeUpView.start();
        } else if (id == IdRes.iv_volume_down_main_ctrl_fr) {
            // Same flow as volume up, with adjustVolume(1) moving the bar down and key 8.
            adjustVolume(1);
            if (AppGlobals.volumeMax >= BasePacket.ENCODE_TV_VERSION && AppGlobals.isMuted) {
                CtrlTvVolumePacket ctrlVolumeRequest = new CtrlTvVolumePacket();
                ctrlVolumeRequest.setKey(8);
                ConnectionManager.getInstance().sendPacket(ctrlVolumeRequest);
            } else {
                sendKey(8);
            }
            volumeDownView.start();
        } else if (id == IdRes.iv_off_main_ctrl_fr) {
            if (AppGlobals.isPlaying) {
                long currentTimeMillis = System.currentTimeMillis();
                // Example: two taps 400 ms apart show the dialog once, because the second tap is
                // within 1000 ms of the first.
                if (currentTimeMillis - lastOffClickTime > 1000) {
                    lastOffClickTime = currentTimeMillis;
                    offDialog.show(getChildFragmentManager(), "");
                }
            } else {
                ToastUtils.showToast(activity, "您尚未连接电视，无需使用到此功能！");
            }
        } else if (id == IdRes.iv_video_speech) {
            if (canRecord) {
                // The gate is closed before the connection check, so a tap that only opens the
                // device popup also blocks a second tap for 1000 ms.
                canRecord = false;
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canRecord = true;
                    }
                }, 1000);
                if (!DeviceSearchManager.hasConnectedBox()) {
                    showDeviceSearchPop();
                } else {
                    // Without microphone permission it asks for RECORD_AUDIO with request code
                    // MODE_B and ends this click.
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{
                                Manifest.permission.RECORD_AUDIO}, MODE_B);
                    } else {
                        statReporter.reportSwitch(AUDIO_REQUEST_CODE + "", NetworkUtils.isNetworkAvailable(getActivity()));
                        // If permission is granted but the microphone still cannot be used, the
                        // user is sent to this app's system settings page.
                        if (AudioRecordChecker.isMicrophoneAvailable()) {
                            startAudio();
                        } else {
                            ToastUtils.showToast(AppContext.mContext, "请先打开录音权限!");
                            Uri packageURI = Uri.parse("package:" + AppContext.mContext.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    }
                }
            }
        } else if (id == IdRes.iv_pack_up_ctrl_main_fr) {
            finishActivity();
        } else if (id == IdRes.iv_switch_main_ctrl_fr) {
            // Reverse projection needs a playing TV and isSeeking, which onPacket copies from the
            // login packet's canRecord field.
            if (AppGlobals.isPlaying) {
                if (AppGlobals.isSeeking) {
                    playReverseAnimation();
                } else {
                    ToastUtils.showToast(getActivity(), "该设备不支持逆投!");
                }
            } else {
                ToastUtils.showToast(getActivity(), "请先连接电视!");
            }
        }
    }


    private void startAudio() {
        // Voice input also needs external storage write permission; without it a toast is shown
        // and recording does not start.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), "请打开sd卡读写权限", Toast.LENGTH_SHORT).show();
            return;
        }
        // The speech service is initialized before recording starts; both callbacks lead to the
        // same search through the canSpeak gate.
        ARouter.getInstance().navigation(SpeechService.class).init(getActivity(), 0);
        ARouter.getInstance().navigation(SpeechService.class).actionRecode(getActivity(), new SpeechSearchCallback() {
            @Override
            public void callback(String content) {
                onSpeechSearch(content);
            }

            @Override
            public void jumpDetailCallback(String content) {
                onJumpSpeech(content);
            }
        });
    }

    private ImageView speechButton;

    private void onSpeechSearch(String speechContent) {
        // Empty results, and results arriving within 1000 ms of the last accepted one, are
        // ignored.
        if (!TextUtils.isEmpty(speechContent) && canSpeak) {
            canSpeak = false;
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canSpeak = true;
                }
            }, 1000);
            startSearch(speechContent);
        }
    }

    private void startSearch(String speechContent) {
        // Opens the search page with the recognized text and sets all four flags to true, so the
        // page searches at once, records a speech search and hides its input box.
        ARouter.getInstance().build("/module_film/search").withString("extra_navigate_url", ApiUrls.searchPageUrl)
                .withString(searchTextKey, speechContent).withBoolean(speechSearchKey, true).withBoolean(jumpSpeechKey, true)
                .withBoolean(searchKey, true).withBoolean(hideInputKey, true).navigation();
    }

    private void onJumpSpeech(String speechContent) {
        // Shares the canSpeak gate with onSpeechSearch, so a search callback and a detail callback
        // arriving together start only one search.
        if (!TextUtils.isEmpty(speechContent) && canSpeak) {
            canSpeak = false;
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canSpeak = true;
                }
            }, 1000);
            startSearch(speechContent);
        }
    }

    private void openMirrorAndFinish() {
        // Starts the mirror page, then finishes the host activity; called from the last frame of
        // the reverse animation.
        ARouter.getInstance().build("/module_mirror/mirror").navigation();
        getActivity().finish();
    }

    /**
     * Moves the volume bar by one step.
     *
     * @param volumeChoose 1 decreases, any other value increases
     */
    public void adjustVolume(int volumeChoose) {
        // Guards calls made before initViews has found the bar.
        if (volumeSeekBar == null) {
            Log.i(LOG_TAG, "SeekBar had not be newInstance");
            return;
        }
        int mChoose = volumeChoose;
        if (mChoose == 1) {
            // Example: with progress 10 and stepLength 3, a choice of 1 sets 7 and any other value
            // sets 13; SeekBar clamps the result to 0..max, so while max is 0 the bar stays at 0.
            mChoose = volumeSeekBar.getProgress() - stepLength;
        } else {
            mChoose = volumeSeekBar.getProgress() + stepLength;
        }
        volumeSeekBar.setProgress(mChoose);
    }

    private void finishActivity() {
        activity.finish();
    }

    @Override
    public void onEvent(Object event) {
        // The event must be an Integer connection code; the UI work is posted to the main thread
        // because the callback may arrive on another thread.
        final int eventCode = (Integer) event;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Codes 1 and 4 mean connected and refresh the title and screenshot icon, code 3
                // shows no connection, and any other code shows connecting.
                if (eventCode == 1 || eventCode == 4) {
                    int boxType = BoxInfoManager.getInstance().getBoxType(DeviceSearchManager.connectedDev);
                    setTitleConnSuccess(boxType);
                    if (screenShotButton != null) {
                        // Unlike initViews, this choice looks only at isHidden, not isMuted.
                        if (!AppGlobals.isHidden) {
                            screenShotButton.setImageResource(DrawableRes.ic_screen_shot_control_no);
                        } else {
                            screenShotButton.setImageResource(DrawableRes.ic_screen_shot_control);
                        }
                    }
                } else if (eventCode == 3) {
                    showNoConnection();
                } else {
                    showConnecting();
                }
            }
        });
    }

    private void showConnecting() {
        // Shows the connecting text and hides the state icon where that icon exists.
        connNameView.setText(StringRes.conning_dev);
        if (!"com.cantv.remote.assistant.android".equals(activity.getPackageName())) {
            connStateIcon.setVisibility(View.GONE);
        }
    }

    private void showNoConnection() {
        connNameView.setText(StringRes.no_conn_dev);
        if (!"com.cantv.remote.assistant.android".equals(activity.getPackageName())) {
            connStateIcon.setVisibility(View.GONE);
        }
    }

    public void setTitleConnSuccess(int boxType) {
        // A box type of TYPE_OTHER shows a "remote not connected" title with the disconnected
        // icon, except in one package variant; every other type shows the box name with the
        // connected icon.
        if (boxType == BoxInfoManager.TYPE_OTHER && !"com.vsoontech.lequjia.helper".equals(activity.getPackageName())) {
            connNameView.setText("遥控器未连接");
            if (!"com.cantv.remote.assistant.android".equals(activity.getPackageName())) {
                connStateIcon.setVisibility(View.VISIBLE);
                connStateIcon.setImageResource(DrawableRes.ic_ctrl_state_no_conn);
            }
        } else {
            connNameView.setText(DeviceSearchManager.connectedDev.getBoxName());
            if (!"com.cantv.remote.assistant.android".equals(activity.getPackageName())) {
                connStateIcon.setVisibility(View.VISIBLE);
                connStateIcon.setImageResource(DrawableRes.ic_ctrl_state_conn);
            }
        }
    }

    @Override
    public void onStateChanged(String tag, int state) {
        // Ignores popups other than searchPop; state 0 shows the down arrow and any other state
        // shows the up arrow.
        if (tag.equals(searchPop.getTag())) {
            if (state == 0) {
                connNameView.setCompoundDrawables(null, null, drawableDown, null);
            } else {
                connNameView.setCompoundDrawables(null, null, drawableUp, null);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Feedback is given only on ACTION_DOWN, and returning false lets the same touch still
        // produce the click handled in onClick.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int id = v.getId();
            if (id == IdRes.iv_control_home_main_ctrl_fr || id == IdRes.iv_control_menu_main_screen_shot
                    || id == IdRes.iv_control_menu_main_ctrl_fr || id == IdRes.iv_control_back_main_ctrl_fr
                    || id == IdRes.iv_volume_down_main_ctrl_fr
                    || id == IdRes.iv_volume_up_main_ctrl_fr || id == IdRes.iv_show_app_list_main_ctrl_fr
                    || id == IdRes.iv_off_main_ctrl_fr || id == IdRes.iv_video_speech) {
                if (vibrateEnabled) {
                    // A 70 ms vibration on each key press when vibration is enabled.
                    VibratorManager.getInstace(AppGlobals.mContext).vibrate(70);
                }
                if (touchFeedback && AppGlobals.isPlaying) {
                    PrefKeys.getInstance(activity).playSoundAlways(PrefKeys.SOUND_CONTROL_SOUND);
                }
            } else if (id == IdRes.view_slide_left_main_ctrl_fr || id == IdRes.view_slide_right_main_ctrl_fr) {
                // Touching either slide edge turns the host activity's control mode back on,
                // undoing the change made in onResume.
                if (activity instanceof NewControlActivity) {
                    ((NewControlActivity) activity).setControlEnabled(true);
                }
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initCompoundDrawables() {
        // Bounds of 10 dp by 6 dp are required because setCompoundDrawables uses each drawable's
        // own bounds rather than its intrinsic size.
        int leftOffset = DensityUtil.dpToPx(activity, 10f);
        int topOffset = DensityUtil.dpToPx(activity, 6f);
        // From API 21 the theme-aware getDrawable overload is called with a null theme; older
        // versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= 21) {
            drawableUp = getResources().getDrawable(DrawableRes.icon_control_search_dev_up, null);
            drawableDown = getResources().getDrawable(DrawableRes.icon_control_search_dev_down, null);
        } else {
            drawableUp = getResources().getDrawable(DrawableRes.icon_control_search_dev_up);
            drawableDown = getResources().getDrawable(DrawableRes.icon_control_search_dev_down);
        }
        drawableUp.setBounds(0, 0, leftOffset, topOffset);
        drawableDown.setBounds(0, 0, leftOffset, topOffset);
        connNameView.setCompoundDrawables(null, null, drawableUp, null);
    }

    private void switchCtrlFragment(int choose) {
        // Replaces whatever is in the container with the cached fragment for the choice: 0 picks
        // the traditional layout and any other value the slide layout.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment;
        if (choose == 0) {
            if (traditionFragment == null) {
                traditionFragment = CtrlTraditionFragment.newInstance();
            }
            fragment = traditionFragment;
        } else {
            if (slideFragment == null) {
                slideFragment = CtrlSlideFragment.newInstance();
            }
            fragment = slideFragment;
        }
        ft.replace(IdRes.content_new_main_ctrl_fr, fragment).commit();
    }

    public void showDeviceSearchPop() {
        // The yk package variant never shows the device search popup
        if (getActivity() != null && isAdded()) {
            if (TextUtils.equals("com.braderio.m9ikandianyk", getActivity().getPackageName())) {
                return;
            }
        }
        if (isInit && isAdded() && activity != null) {
            ToastUtils.showToast(activity, "正在初始化应用，暂时无法切换设备");
            return;
        }
        if (searchPop == null && getActivity() != null && isAdded()) {
            searchPop = new TipPopup(getActivity());
            searchPop.setTagAndListener(this, "mSearchPop");
        }
        if (isAdded() && titleLine != null && searchPop != null) {
            // The popup is anchored under the title line and told whether the phone is currently
            // on Wi-Fi.
            searchPop.showPopup(titleLine, 0, 0, NetworkUtils.isWifi(AppContext.mContext));
        }
    }

    /**
     * Sends a key code to the connected box, or shows the device search popup when none is connected.
     */
    public void sendKey(int key) {
        // Every key button goes through here, so with no connected box a key press opens the
        // device popup instead of being sent.
        if (!DeviceSearchManager.hasConnectedBox()) {
            this.showDeviceSearchPop();
        } else {
            BoxManager.getInstance().sendKey(key);
        }
    }

    @Override
    public void onPacket(BasePacket basePacket) {
        // A login packet carries the TV's volume range, the reverse-projection capability and the
        // box type, and all three are applied here.
        int ctrlType = basePacket.getCtrlType();
        if (ctrlType == PacketFactory.LOGIN_REQ) {
            LoginPacketReq loginInfo = (LoginPacketReq) basePacket;
            if (volumeSeekBar != null) {
                volumeSeekBar.setMax(loginInfo.maxVolume);
                volumeSeekBar.setProgress(loginInfo.curVolume);
            }
            // isSeeking gates the reverse-projection button in onClick.
            AppGlobals.isSeeking = loginInfo.canRecord;
            updateSwitchVisibility();
        }
        // The title comes from the login packet's type or, for a control-type response, from that
        // packet's TV type; other packets leave it unchanged.
        if (ctrlType == PacketFactory.LOGIN_REQ) {
            setTitleConnSuccess(((LoginPacketReq) basePacket).ctrlType);
        } else if (ctrlType == PacketFactory.RESPONSE_CTRL_TV_TYPE) {
            setTitleConnSuccess(((CtrlTvPacket) basePacket).getCtrlTvType());
        } else if (ctrlType == PacketFactory.REQUST_SCRENN_SHOT) {
            // A screenshot reply hides the loading view first; it counts as failed when
            // canScreenShot is false or the URL is empty.
            ScrenShotReq screenShotResponse = (ScrenShotReq) basePacket;
            screenLoadingView.setVisibility(View.GONE);
            if (!screenShotResponse.canScreenShot || TextUtils.isEmpty(screenShotResponse.screenUrl)) {
                ToastUtils.showToast(getContext(), "截屏失败，请重试");
            } else {
                showScreenShot(screenShotResponse.screenUrl);
            }
        }
    }

    private void showScreenShot(String screenUrl) {
        screenLoadingView.setVisibility(View.GONE);
        // Shows the screenshot in a dialog on the activity's fragment manager and dismisses it
        // automatically after 3000 ms.
        final DialogScreenShot dialog = DialogScreenShot.newInstance(screenUrl, getContext());
        dialog.show(getActivity().getSupportFragmentManager(), null);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 3000);
    }

    @Override
    public void onChanged(int value) {
        // Only value 1 is handled: it refreshes the title with the box name, or with the
        // no-connection text when the name is empty; other values are ignored.
        switch (value) {
            case 1:
                String name = TextUtils.isEmpty(DeviceSearchManager.connectedDev.getBoxName()) ? activity.getString(StringRes.no_conn_dev) : DeviceSearchManager.connectedDev.getBoxName();
                connNameView.setText(name);
                break;
        }
    }


    private void playReverseAnimation() {
        blackScreenView.setVisibility(View.VISIBLE);
        // Two 1000 ms animators run at the same time on the black overlay: one scales it, with Y
        // growing twice as fast as X, and one moves it down and slightly left.
        scaleAnimator = ValueAnimator.ofInt(0, 1000);
        scaleAnimator.setDuration(1000);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Example: at an animated value of 500, scaleX is 500 and scaleY is 1000.
                blackScreenView.setScaleX(value);
                blackScreenView.setScaleY(value * 2f);
                // The integer animator reports its end value 1000 on the last frame, so the mirror
                // page opens once, and the overlay is hidden 500 ms later.
                if (value == 1000) {
                    openMirrorAndFinish();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            blackScreenView.setVisibility(View.GONE);
                        }
                    }, 500);

                }
            }
        });
        scaleAnimator.start();

        translateAnimator = ValueAnimator.ofInt(0, 1800);
        translateAnimator.setDuration(1000);
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: at a value of 900 the overlay is 900 px down and 90 px to the left.
                int value = (int) animation.getAnimatedValue();
                blackScreenView.setTranslationY(value);
                blackScreenView.setTranslationX(-value * 0.1f);
            }
        });
        translateAnimator.start();
    }


    /**
     * Handles screenshot progress sent by broadcast, as an alternative to the packet reply in
     * onPacket; it drives the same loading view and dialog.
     */
    private class ScreenshotReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getAction();
            // Completion hides the loading view and shows the image, or a failure toast when the
            // URL extra is missing or empty.
            if ("action_screenshots_complete".equals(message)) {
                screenLoadingView.setVisibility(View.GONE);
                String url = intent.getStringExtra("extra_screenshots_url");
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showToast(getContext(), "截屏失败");
                } else {
                    showScreenShot(url);
                }
            } else if ("action_screenshots_start".equals(message)) {
                screenLoadingView.setVisibility(View.VISIBLE);
            } else if ("action_adb_connect_status".equals(message)) {
                // A missing extra counts as true, so only an explicit false status hides the
                // loading view.
                boolean status = intent.getBooleanExtra("extra_adb_connect_status", true);
                if (!status) {
                    screenLoadingView.setVisibility(View.GONE);
                }
            }
        }
    }


}

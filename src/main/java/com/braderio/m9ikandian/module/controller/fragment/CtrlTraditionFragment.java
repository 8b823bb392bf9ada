/*
 * A D-pad remote page. Pressing an arrow sends its key to the connected box at once and then every
 * 150 ms until release, while OK sends a single key. Each press swaps the pad background to the
 * matching pressed image and may vibrate or play a sound. The feedback settings are re-read in
 * onStart, and the touching flag is shared between onTouch and the repeat loop, so releasing a key
 * ends the loop.
 */
package com.braderio.m9ikandian.module.controller.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.PrefKeys;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.entity.VibratorManager;
import com.braderio.m9ikandian.model.connect.BoxManager;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.module.controller.ControllerResources;
import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;

/**
 * description: 传统模式Fragment逻辑
 *
 */
public class CtrlTraditionFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * True from the first ACTION_DOWN until ACTION_UP or ACTION_CANCEL; it blocks re-triggering
     * and keeps the repeat loop running.
     */
    private boolean touching;
    private boolean vibrateEnabled;
    private boolean soundOn;
    private FragmentActivity fragmentManager;
    private static CtrlTraditionFragment instance;
    private RelativeLayout controlBg;
    private Handler handler;

    public static CtrlTraditionFragment newInstance() {
        instance = new CtrlTraditionFragment();
        return instance;
    }

    @Override
    public void onStart() {
        // Both feedback settings are read again on each start, so changes made elsewhere apply on
        // return. This relies on fragmentManager already being set by initViews.
        vibrateEnabled = NotificationSettings.isVibrator();
        soundOn = AppUtils.getCtrlClickSound(fragmentManager);
        super.onStart();
    }

    @Override
    public int getLayoutResId() {
        return ControllerResources.LayoutRes.fragment_ctrl_tradition;
    }

    @Override
    public void setupView(View container, @Nullable Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        fragmentManager = getActivity();
        ((TextView) findView(ControllerResources.IdRes.tv_control_up_play_detail)).setOnTouchListener(this);
        ((TextView) findView(ControllerResources.IdRes.tv_control_down_play_detail)).setOnTouchListener(this);
        ((TextView) findView(ControllerResources.IdRes.tv_control_lift_play_detail)).setOnTouchListener(this);
        ((TextView) findView(ControllerResources.IdRes.tv_control_right_play_detail)).setOnTouchListener(this);
        findView(ControllerResources.IdRes.iv_ok_play_detail_control).setOnTouchListener(this);
        controlBg = (RelativeLayout) findView(ControllerResources.IdRes.rl_bg_play_detail_control);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //震动轻响
            if (vibrateEnabled) {
                // A 70 ms vibration on each press.
                VibratorManager.getInstace(AppGlobals.mContext).vibrate(70);
            }
            //音效
            if (soundOn) {
                // The sound plays only when the click-sound setting is on and AppGlobals.isPlaying
                // is true.
                if (AppGlobals.isPlaying) {
                    PrefKeys.getInstance(fragmentManager).playSoundAlways(PrefKeys.SOUND_CONTROL_SOUND);
                }
            }
            // With no box connected, the activity that AppContext returns is asked to refresh its
            // main control, but only if it is a NewControlActivity.
            if (!DeviceSearchManager.hasConnectedBox() && AppContext.getInstance().getFragmentManager() instanceof NewControlActivity) {
                ((NewControlActivity) AppContext.getInstance().getFragmentManager()).refreshMainCtrl();
            }

            // While a press is active, further down events do not start another key.
            if (!touching) {//首次进入
                touching = true;
                final int id = v.getId();
                if (id == ControllerResources.IdRes.tv_control_up_play_detail) {
                    // The arrow keys are sent as 0 for up, 1 for down, 2 for left and 3 for right;
                    // OK sends 4 once without repeating.
                    startRepeatKey(0);
                    controlBg.setBackgroundResource(ControllerResources.DrawableRes.play_detail_control_view_up_press1);
                } else if (id == ControllerResources.IdRes.tv_control_down_play_detail) {
                    startRepeatKey(1);
                    controlBg.setBackgroundResource(ControllerResources.DrawableRes.play_detail_control_view_down_press1);
                } else if (id == ControllerResources.IdRes.tv_control_lift_play_detail) {
                    startRepeatKey(2);
                    controlBg.setBackgroundResource(ControllerResources.DrawableRes.play_detail_control_view_left_press1);
                } else if (id == ControllerResources.IdRes.tv_control_right_play_detail) {
                    startRepeatKey(3);
                    controlBg.setBackgroundResource(ControllerResources.DrawableRes.play_detail_control_view_right_press1);
                } else if (id == ControllerResources.IdRes.iv_ok_play_detail_control) {
                    sendKey(4);
                    controlBg.setBackgroundResource(ControllerResources.DrawableRes.play_detail_control_view_ok_press1);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Clearing the flag stops the repeat loop at its next tick and restores the idle
            // background.
            touching = false;
            controlBg.setBackgroundResource(ControllerResources.DrawableRes.play_detail_control_bg);
        }

        // Every event is consumed; returning true for ACTION_DOWN is what makes this view receive
        // the matching ACTION_UP.
        return true;
    }

    /**
     * Keys are dropped silently when no box is connected.
     */
    private void sendKey(int key) {
        if (DeviceSearchManager.hasConnectedBox()) {
            BoxManager.getInstance().sendKey(key);
        }
    }

    private void startRepeatKey(final int keyCode) {
        if (DeviceSearchManager.hasConnectedBox()) {
            // The handler is created lazily on the thread that handles touches and is reused
            // afterwards.
            if (handler == null) {
                handler = new Handler();
            }
            // Pending runs from an earlier press are cleared, so only one repeat loop is active at
            // a time.
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The first run starts immediately and each run reschedules itself every 150
                    // ms while touching. Holding for one second sends about 7 keys (at 0, 150 …
                    // 900 ms). With no box connected at press time, no loop starts at all.
                    if (touching) {
                        sendKey(keyCode);
                        handler.postDelayed(this, 150);
                    }
                }
            });
        }
    }
}

/*
 * Shows the lock-screen remote control. Its buttons send key codes to the connected box through
 * BoxManager. It holds one of two child remotes (traditional or slide) in a container: a stored
 * setting picks the first one, and a toggle button swaps them. Touching the slide-volume control
 * restyles its side icons and label. A press on home, back or menu can vibrate, and touching the
 * unlock area tells the hosting LockScreenActivity to disable control. setupView runs initViews
 * before initFragments, and onStart uses the activity reference that initViews stores.
 */
package com.braderio.m9ikandian.module.controller.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.dialog.BasePopupWindow;
import com.braderio.m9ikandian.base.entity.VibratorManager;
import com.braderio.m9ikandian.model.connect.BoxManager;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.module.controller.ControllerResources.ColorRes;
import com.braderio.m9ikandian.module.controller.ControllerResources.IdRes;
import com.braderio.m9ikandian.module.controller.ControllerResources.ImageRes;
import com.braderio.m9ikandian.module.controller.ControllerResources.LayoutRes;
import com.braderio.m9ikandian.module.controller.activity.LockScreenActivity;
import com.braderio.m9ikandian.module.controller.dialog.AppListControlPop;
import com.braderio.m9ikandian.module.controller.view.ControlVolumeMove;
import com.braderio.m9ikandian.module.controller.view.ControlVolumeSlide;
import com.braderio.m9ikandian.uikit.VolumeView;

/**
 * <p>遥控器主界面
 * <p>包括传统的遥控器和滑动的遥控器两种形式
 */
public class LockScreenMainFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, BasePopupWindow.StateListener {

    /**
     * Values for currentMode; showFragment treats any value other than MODE_TRADITIONAL as the
     * slide remote.
     */
    public static final int MODE_TRADITIONAL = 0;
    public static final int MODE_SLIDE = 1;

    /**
     * Child fragment manager set in initFragments; showFragment needs it set before it runs.
     */
    private FragmentManager fragmentManager;
    /**
     * Both child remotes are created lazily on first use and then reused, so toggling back shows
     * the same instance again.
     */
    private Fragment traditionFragment;// 传统遥控器
    private Fragment slideFragment;// 滑动遥控器
    private RelativeLayout slideVoiceLayout; // 滑动控制的布局
    private RelativeLayout controlLayout;
    /**
     * Re-read from NotificationSettings on every onStart, so a changed setting applies the next
     * time the fragment starts; onTouch checks it.
     */
    private boolean vibrateOn; // 是否开启震动
    private View titleBarLine;
    private LockScreenActivity lockScreenActivity;
    /**
     * Written only by showFragment and read by toggleControlMode.
     */
    private int currentMode; // 当前显示的遥控器模式

    private VolumeView volumeUpView;
    private VolumeView volumeDownView;

    @Override
    public int getLayoutResId() {
        return LayoutRes.lock_screen_main_fr;
    }

    @Override
    public void setupView(View rootView, @Nullable Bundle savedInstanceState) {
        // initViews stores the activity reference and builds the listeners; initFragments then
        // picks and shows the first remote.
        initViews();
        initFragments();
    }

    @Override
    public void onStart() {
        // Re-enables control each time the fragment starts, undoing the disabling that onTouch
        // does when the unlock area is touched.
        lockScreenActivity.setControlEnabled(true);
        vibrateOn = NotificationSettings.isVibrator();
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private TipPopup popupManager;

    private void initViews() {
        // The result of getActivity() must be a LockScreenActivity, or this cast throws.
        lockScreenActivity = (LockScreenActivity) getActivity();
        AppContext.launchCount = 1;
        slideVoiceLayout = (RelativeLayout) findView(IdRes.rl_slide_voice_control_ac);
        View switchControlBtn = findView(IdRes.iv_switch_control_ac);
        View appListBtn = findView(IdRes.iv_show_app_list_control_ac);
        switchControlBtn.setOnClickListener(this);
        appListBtn.setOnClickListener(this);
        volumeUpView = (VolumeView) findView(IdRes.iv_volume_up_control_ac);
        volumeUpView.setOnClickListener(this);
        volumeDownView = (VolumeView) findView(IdRes.iv_volume_down_control_ac);
        volumeDownView.setOnClickListener(this);

        final ImageView volume_left_ctrl = (ImageView) findView(IdRes.iv_volume_left_ctrl_ac);
        final ImageView volume_right_ctrl = (ImageView) findView(IdRes.iv_volume_right_ctrl_ac);
        final TextView voice_info_new_control_ac = (TextView) findView(IdRes.tv_voice_info_new_control_ac);
        final ControlVolumeSlide controlVolumeSlide = (ControlVolumeSlide) findView(IdRes.view_slide_voice_control_ac);
        ControlVolumeMove volumeMove = (ControlVolumeMove) findView(IdRes.view_icon_voice_control_ac);
        // volumeMove gets the same touch callbacks as the anonymous listener added next, in the
        // order they were added.
        controlVolumeSlide.addListener(volumeMove);
        controlVolumeSlide.addListener(new ControlVolumeSlide.VolumeTouchListener() {
            @Override
            public void onVolumeTouch(MotionEvent mvent, int progress) {
               // Only DOWN and UP change the look, so MOVE events keep the touched style and a
               // CANCEL leaves it in place.
               if(mvent.getAction()==mvent.ACTION_DOWN){
                   volume_left_ctrl.setImageResource(ImageRes.icon_new_control_voice_left);
                   volume_right_ctrl.setImageResource(ImageRes.icon_new_control_voice_righr);
                  voice_info_new_control_ac.setTextColor(getResources().getColor(ColorRes.slide_volume_info_touch));
               }else if(mvent.getAction()==mvent.ACTION_UP){
                   volume_left_ctrl.setImageResource(ImageRes.ic_volume_left_no_touch);
                   volume_right_ctrl.setImageResource(ImageRes.ic_volume_right_no_touch);
                   voice_info_new_control_ac.setTextColor(getResources().getColor(ColorRes.slide_volume_info_no_touch));
               }
            }
        });

        ImageView homeBtn = (ImageView) findView(IdRes.iv_control_home_control_ac);
        homeBtn.setOnClickListener(this);
        // The click listener sends the key and the touch listener vibrates on press; onTouch
        // returns false, so the click still fires.
        homeBtn.setOnTouchListener(this);
        ImageView btnBack = (ImageView) findView(IdRes.iv_control_back_control_ac);
        btnBack.setOnClickListener(this);
        btnBack.setOnTouchListener(this);
        ImageView btnMenu = (ImageView) findView(IdRes.iv_control_menu_control_ac);
        btnMenu.setOnClickListener(this);
        btnMenu.setOnTouchListener(this);

        titleBarLine = findView(IdRes.view_titleBar_line);
        popupManager=new TipPopup(getActivity());
        // Registers this fragment for state changes under the tag "mSearchPop"; onStateChanged
        // does nothing with them.
        popupManager.setTagAndListener(this,"mSearchPop");
        View rl_unlock_lock_screen_main_fr = findView(IdRes.rl_unlock_lock_screen_main_fr);
        // Touching the unlock area reaches onTouch, which turns off the activity's control.
        rl_unlock_lock_screen_main_fr.setOnTouchListener(this);
        ImageView iv_unlock_screen_fr = (ImageView) findView(IdRes.iv_unlock_screen_fr);
        // 播放解锁提示动画
        AnimationDrawable drawable =  (AnimationDrawable)iv_unlock_screen_fr.getBackground();
        drawable.start();
    }

    private void initFragments() {
        fragmentManager = getChildFragmentManager();
        // The stored control type picks the first remote; 0 gives traditional and any other value
        // gives slide.
        int mode = AppUtils.getControlType(getActivity());
        showFragment(mode);
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == IdRes.iv_switch_control_ac) {
            toggleControlMode();
        } else if (id == IdRes.iv_show_app_list_control_ac) {
            // Without a connected box the click does nothing.
            if (DeviceSearchManager.hasConnectedBox()) {
                new AppListControlPop().show(getChildFragmentManager(), "");
            }
        } else if (id == IdRes.iv_control_home_control_ac) {
            // Home sends 5, back 6, menu 10, volume up 7 and volume down 8, all through
            // BoxManager.
            sendKey(5);
        } else if (id == IdRes.iv_control_back_control_ac) {
            sendKey(6);
        } else if (id == IdRes.iv_control_menu_control_ac) {
            sendKey(10);
        } else if (id == IdRes.iv_volume_up_control_ac) {
            sendKey(7);
            // The key is sent before the button animation starts.
            volumeUpView.start();
        } else if (id == IdRes.iv_volume_down_control_ac) {
            sendKey(8);
            volumeDownView.start();
        }
    }

    // 1 滑动遥控器, 0 传统遥控器
    private void showFragment(int mode) {
        Fragment target = null;
        currentMode = mode;
        if (mode == MODE_TRADITIONAL) {
            if (traditionFragment == null) {
                traditionFragment = CtrlTraditionFragment.newInstance();
            }
            target = traditionFragment;
        } else {
            if (slideFragment == null) {
                slideFragment = CtrlSlideFragment.newInstance();
            }
            target = slideFragment;
        }
        // replace removes whatever fragment is in the container, so only one remote is shown at a
        // time.
        fragmentManager.beginTransaction().replace(IdRes.content_new_control_ac, target).commit();
    }

    private void toggleControlMode() {
        // The new mode is the opposite of the remote last shown by showFragment; the stored
        // setting is only read when the fragments are first set up.
        int currMode = currentMode;
        // For example, currentMode 0 shows slide (1), 1 shows traditional (0), and an unexpected
        // stored value such as 2 also goes to traditional.
        showFragment(currMode == MODE_TRADITIONAL ? MODE_SLIDE : MODE_TRADITIONAL);
    }

    private void sendKey(int keyCode) {
        BoxManager.getInstance().sendKey(keyCode);
    }
    @Override
    public void onStateChanged(String popupTag, int event) {

    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int id = v.getId();
            if (id == IdRes.iv_control_home_control_ac ||
                    id == IdRes.iv_control_menu_control_ac ||
                    id == IdRes.iv_control_back_control_ac) {
                if (vibrateOn) {
                    // Vibrates for 70 ms on each press of home, menu or back, only while vibrateOn
                    // is true.
                    VibratorManager.getInstace(AppGlobals.mContext).vibrate(70L);
                }

            } else if (id == IdRes.rl_unlock_lock_screen_main_fr) {
                lockScreenActivity.setControlEnabled(false);
            }
        }
        // Returning false never consumes the event, so the click listeners still receive it.
        return false;
    }
}

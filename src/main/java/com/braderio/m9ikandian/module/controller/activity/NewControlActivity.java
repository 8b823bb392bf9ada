/*
 * Hosts the remote-control screen as a two-page pager that holds the main control fragment and a
 * blank fragment, opening on the control page. handleIntent reads the extras and the stored start
 * page, setupViewPager orders the pages from that value, and initServices registers a connectivity
 * receiver and resets stored statuses. The screen closes either by settling on the blank page or
 * by a downward touch swipe, and both paths go through finish, which adds an exit animation. While
 * started, the activity listens for packets, and volume keys are forwarded to the main fragment.
 */
package com.braderio.m9ikandian.module.controller.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.observer.ObjectNotifier;
import com.braderio.m9ikandian.base.report.UpdateManager;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.module.controller.ControllerResources;
import com.braderio.m9ikandian.module.controller.dialog.ScreenShortApplyDialog;
import com.braderio.m9ikandian.module.controller.fragment.MainCtrlFragment;
import com.braderio.m9ikandian.module.controller.fragment.ScreenBlankFragment;
import com.braderio.m9ikandian.uikit.ScreenViewPager;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/module_control/control")
public class NewControlActivity extends BaseActivity implements PacketListener {
    private ScreenBlankFragment blankFragment;
    private MainCtrlFragment mainFragment;

    /**
     * Pages in display order. The list is filled in setupViewPager and read by FragmentAdapter.
     */
    private List<Fragment> mList = new ArrayList<>();

    private ScreenViewPager viewPager;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Start-page values from AppUtils.getCtrlSlide. The listener also uses them as the
     * index of the blank page, which only holds for 0 and 1.
     */
    public static final int TYPE_BLANK = 0;
    public static final int TYPE_CONTROL = 1;

    public static final String EXTRA_INIT = "extra_init";
    public static final String EXTRA_TOAST = "extar_toast";
    public static final String EXTRA_SCREEN_SHORT = "extar_screen_short";

    /**
     * For start page 0 this is 1; for any other value it is 0. Either way it is the index where
     * setupViewPager places the main fragment.
     */
    private int initialPosition;
    private int startPage;

    /**
     * Read from EXTRA_INIT with a default of false, then passed to MainCtrlFragment.newInstance.
     */
    private boolean isInit;

    @Override
    public int getLayoutResId() {
        return ControllerResources.layout.activity_new_control;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // handleIntent must come first because setupViewPager reads startPage, initialPosition and
        // isInit.
        handleIntent(getIntent());
        setupViewPager();
        initServices();
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    protected void handleIntent(Intent intent) {
        isInit = intent.getBooleanExtra(EXTRA_INIT, false);
        String toast = intent.getStringExtra(EXTRA_TOAST);
        if (!TextUtils.isEmpty(toast)) {
            ToastUtils.showToast(this, toast);
        }
        boolean screenShort = intent.getBooleanExtra(EXTRA_SCREEN_SHORT, false);
        if (screenShort) {
            new ScreenShortApplyDialog().show(getSupportFragmentManager(), "");
        }

        startPage = AppUtils.getCtrlSlide(this, TYPE_BLANK);
        // Example: a stored value of 0 gives initialPosition 1, and a stored value of 1 gives 0.
        initialPosition = (startPage == TYPE_BLANK) ? 1 : 0;
    }

    protected void setupViewPager() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Set to 1 here and changed to 2 in onPause.
        AppContext.launchCount = 1;
        blankFragment = new ScreenBlankFragment();
        mainFragment = MainCtrlFragment.newInstance(isInit);
        // With startPage 0 the list is [blank, main]; any other value gives [main, blank]. This
        // puts the blank page at the index equal to startPage.
        if (startPage == TYPE_BLANK) {
            mList.add(blankFragment);
            mList.add(mainFragment);
        } else {
            mList.add(mainFragment);
            mList.add(blankFragment);
        }
        viewPager = (ScreenViewPager) findView(ControllerResources.id.vp_ctrl_ac);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        // Passing false skips the scroll animation, and the listener is attached only after this
        // call.
        viewPager.setCurrentItem(initialPosition, false);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    protected void initServices() {
        setupPlatformSdk();
        registerConnectivityReceiver();
        AppUtils.setCtrStatus(this, "0");
        AppUtils.setRsAnimStatus(this, 0);
        ARouter.getInstance().inject(this);
    }

    private void setupPlatformSdk() {
        // The update check runs in manual mode, and only when the running package name equals this
        // literal.
        if ("com.braderio.m9ikandianyk".equals(getPackageName())) {
            UpdateManager manager = new UpdateManager(this);
            manager.setUpdateMode(UpdateManager.MODE_MANUAL);
            manager.checkUpdate(this);
        }
    }

    @Override
    public void finish() {
        // overridePendingTransition must follow finish directly for it to replace the default exit
        // animation.
        super.finish();
        overridePendingTransition(ControllerResources.anim.push_static_out, ControllerResources.anim.push_control_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Packets arrive only between onStart and onStop, so onPacket does not run while the
        // screen is stopped.
        ConnectionManager.getInstance().addPacketListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ConnectionManager.getInstance().removePacketListener(this);
    }

    @Override
    public void onDestroy() {
        // The receiver is released before the base class tears the activity down.
        unregisterConnectivityReceiver();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppContext.launchCount = 2;
    }

    private float downX, upX;
    private float touchDownY, touchUpY;

    /**
     * Only touches that no child view consumes reach this method. Example: down at y=100 and up at
     * y=160 is a 60-pixel downward move, which is above 50, so the screen closes; an upward move
     * gives a negative difference.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchUpY = event.getY();
            if (touchUpY - touchDownY > 50) {
                finish();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until mainFragment exists, every key is consumed, including the volume keys.
        if (mainFragment == null) {
            return true;
        }
        switch (keyCode) {
            // Each volume key sends a key code and a volume adjustment through the main fragment.
            // Returning true keeps the system from changing the phone's own volume.
            case KeyEvent.KEYCODE_VOLUME_UP:
                mainFragment.sendKey(7);
                mainFragment.adjustVolume(2);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mainFragment.sendKey(8);
                mainFragment.adjustVolume(1);
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onPacket(BasePacket packet) {
        // Only screen-short apply requests are handled; every other control type is ignored.
        switch (packet.getCtrlType()) {
            case PacketFactory.CTRL_SCREEN_SHORT_APPLY:
                new ScreenShortApplyDialog().show(getSupportFragmentManager(), "");
                break;
        }
    }

    private class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Example: with startPage 1 the list is [main, blank]. While dragging left the position
         * stays 0, and the pager finishes only when it rests on index 1 with offset 0. If the exit
         * flag is set, it is cleared just before finishing.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // swiped fully onto the blank page
            if (positionOffsetPixels == 0 && position == startPage) {
                if (AppUtils.getExitFlag(NewControlActivity.this)) {
                    AppUtils.setExitFlag(NewControlActivity.this, false);
                }
                finish();
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Does nothing until setupViewPager has created mainFragment.
     */
    public void refreshMainCtrl() {
        if (mainFragment != null) {
            mainFragment.showDeviceSearchPop();
        }
    }

    public void setControlEnabled(boolean enable) {
        // The pager receives the inverse of enable, so enable=true passes false.
        viewPager.setControl(!enable);
    }

    /**
     * 网络变化监听
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //网络状态发生变化
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //监听网络发生变化
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Mobile is checked first, so with both mobile and Wi-Fi connected, 4 is sent
                // rather than 3. With neither connected, 5 is sent.
                if (mobNetInfo != null && mobNetInfo.isConnected()) {
                    //移动数据可用
                    ObjectNotifier.getInstance().notifyObservers(4);
                } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                    ObjectNotifier.getInstance().notifyObservers(3);
                } else {
                    ObjectNotifier.getInstance().notifyObservers(5);
                }
            }
        }
    }

    /**
     * 解绑广播
     */
    private void unregisterConnectivityReceiver() {
        // The field is set to null only after a successful unregister. If the receiver is not
        // registered, the IllegalArgumentException is printed instead of crashing onDestroy.
        if (connectivityReceiver != null) {
            try {
                unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void registerConnectivityReceiver() {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver normally fires once right
        // after registration with the current state.
        registerReceiver(connectivityReceiver, filter);
    }
}

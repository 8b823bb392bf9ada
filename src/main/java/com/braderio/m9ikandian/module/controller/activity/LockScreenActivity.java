/*
 * Shows a two-page swipe screen on top of the system lock screen. Page 0 is a blank fragment and
 * page 1 is the main lock-screen fragment, and page 1 opens first. initPage sets the window flags
 * and creates both fragments, builds the pager that hands out those fragment instances, and then
 * hides the navigation bar. Back and Menu are swallowed, so the screen closes only when the user
 * settles on the blank page.
 */
package com.braderio.m9ikandian.module.controller.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.module.controller.ControllerResources;
import com.braderio.m9ikandian.module.controller.fragment.LockScreenMainFragment;
import com.braderio.m9ikandian.module.controller.fragment.ScreenBlankFragment;
import com.braderio.m9ikandian.uikit.ScreenViewPager;

public class LockScreenActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Set true in onStart and false in onStop. It is static, so other code can read it without
     * holding an instance.
     */
    public static boolean isVisible = false;

    public static final String EXTRA_TYPE = "LockScreen_type";
    public static final String EXTRA_IS_BACKGROUND = "LockScreen_isBackground";

    private ScreenViewPager viewPager;
    private LockScreenActivity.ScreenPagerAdapter pagerAdapter;

    private boolean isBackground;

    private ScreenBlankFragment blankFragment;
    private LockScreenMainFragment mainFragment;
    /**
     * Set true in onStart but cleared only in onDestroy, so it stays true while the activity is
     * stopped but still alive.
     */
    public static boolean isForeground;
    public static boolean keyguardLocked;

    @Override
    public int getLayoutResId() {
        return ControllerResources.layout.activity_lock_screen;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
       // setupWindow must run before setupViewPager because it creates the fragments that getItem
       // returns. In the reverse order the adapter would hand out null.
       setupWindow();
       setupViewPager();
       hideSystemUi();
    }

    private void setupWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.e("SDK_INT", "SDK_INT: " + Build.VERSION.SDK_INT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Lets the window appear above the lock screen and asks the system to dismiss a non-secure
        // keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // Defaults to true when the launching intent carries no such extra.
        isBackground = getIntent().getBooleanExtra(EXTRA_IS_BACKGROUND, true);

        blankFragment = new ScreenBlankFragment();
        mainFragment = new LockScreenMainFragment();
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    private void hideSystemUi() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(lp);
    }

    @Override
    protected void onStart() {
        isVisible = true;
        isForeground = true;
        AppContext.getInstance().setFragmentManager(this);

        keyguardLocked = NotificationSettings.isVibrator();
        super.onStart();
    }

    @Override
    protected void onStop() {
        isVisible = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        isForeground = false;
        super.onDestroy();
    }


    private void setupViewPager() {
        viewPager = (ScreenViewPager) findViewById(ControllerResources.id.vp_lock_screen_ac);
        pagerAdapter = new LockScreenActivity.ScreenPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Opens on the main page, so the blank page sits to its left. The listener is attached
        // only after this call, so this positioning cannot trigger it.
        viewPager.setCurrentItem(1);
        // Partial drags report a non-zero pixel offset and are ignored. Only resting at index 0
        // with offset 0 finishes the activity.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // swiped fully onto the blank page
                if (positionOffsetPixels == 0 && position == 0) {
                    finish();
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onClick(View v) {

    }


    private class ScreenPagerAdapter extends FragmentPagerAdapter {

        public ScreenPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Index 0 yields the blank fragment and any other index yields the main one.
            // FragmentPagerAdapter calls this only for pages not yet added to the fragment
            // manager.
            return position==0?blankFragment:mainFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


    /**
     * Passes the flag to the pager unchanged. viewPager is assigned in initPage, so this cannot be
     * used before then.
     */
    public void setControlEnabled(boolean enable) {
        viewPager.setControl(enable);
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Together with the empty onBackPressed, this leaves the swipe as the only way out. Other keys
     * get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

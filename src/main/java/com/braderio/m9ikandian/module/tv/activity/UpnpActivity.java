/*
 * Hosts three projection pages for pictures, videos and music in a ViewPager, with a text tab for
 * each. Page order is picture 0, video 1, music 2. Tab clicks jump to a page and report a
 * projection code through UpnpHelper, while page changes go through onPageSelected to restyle the
 * tabs. The picture tab starts selected to match page 0.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.module.tv.adapter.FragmentListPagerAdapter;
import com.braderio.m9ikandian.module.tv.fragment.UpnpMusicFragment;
import com.braderio.m9ikandian.module.tv.fragment.UpnpPictureFragment;
import com.braderio.m9ikandian.module.tv.fragment.UpnpVideoFragment;
import com.braderio.m9ikandian.module.tv.manager2.UpnpHelper;

import java.util.ArrayList;

/**
 * 多屏互动界面.
 */
public class UpnpActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * The order of this list sets the page indices that updateTabs and onClick rely on.
     */
    private ArrayList<Fragment> fragments;

    private ViewPager viewPager;
    private UpnpPictureFragment pictureFragment;
    private UpnpMusicFragment musicFragment;
    private UpnpVideoFragment videoFragment;

    private FragmentListPagerAdapter pagerAdapter;

    private TextView picTV;
    private TextView musicTV;
    private TextView videoTV;

    @Override
    public int getLayoutResId() {
        return TvR.LayoutRes.activity_upnp_tv;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        initViews();
        initFragments();
    }

    protected void initViews() {
        viewPager = (ViewPager) findViewById(TvR.IdRes.flt_upnp_content);
        musicTV = (TextView) findViewById(TvR.IdRes.tv_upnp_music);
        videoTV = (TextView) findViewById(TvR.IdRes.tv_upnp_video);
        picTV = (TextView) findViewById(TvR.IdRes.tv_upnp_picture);
        musicTV.setOnClickListener(this);
        videoTV.setOnClickListener(this);
        picTV.setOnClickListener(this);
        picTV.setSelected(true);
    }

    protected void initFragments() {
        fragments = new ArrayList<>();
        pictureFragment = new UpnpPictureFragment();
        musicFragment = new UpnpMusicFragment();
        videoFragment = new UpnpVideoFragment();
        fragments.add(pictureFragment);
        fragments.add(videoFragment);
        fragments.add(musicFragment);
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // A limit of 2 keeps both other pages loaded alongside the visible one.
        viewPager.setOffscreenPageLimit(2);
        // Added after setCurrentItem(0), so the initial page doesn't pass through updateTabs;
        // initViews already marks the picture tab.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        updateTabs(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateTabs(int selectPosition) {
        // All tabs are cleared first so exactly one ends up selected; the selected tab gets size
        // 16 and the others 14.
        picTV.setSelected(false);
        videoTV.setSelected(false);
        musicTV.setSelected(false);
        switch (selectPosition) {
            case 0:
                picTV.setSelected(true);
                picTV.setTextSize(16);
                musicTV.setTextSize(14);
                videoTV.setTextSize(14);
                break;
            case 1:
                videoTV.setSelected(true);
                picTV.setTextSize(14);
                musicTV.setTextSize(14);
                videoTV.setTextSize(16);
                break;
            case 2:
                musicTV.setSelected(true);
                picTV.setTextSize(14);
                musicTV.setTextSize(16);
                videoTV.setTextSize(14);
                break;
            // Any other index only reselects the picture tab and leaves text sizes as they were.
            default:
                picTV.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == TvR.IdRes.tv_upnp_picture) {
            // Clicks only change the page; tab styling follows through onPageSelected when the
            // page actually changes. Each tab reports its own code with an empty second argument.
            viewPager.setCurrentItem(0);
            UpnpHelper.reportProjection("10047", "");
        } else if (i == TvR.IdRes.tv_upnp_music) {
            viewPager.setCurrentItem(2);
            UpnpHelper.reportProjection("10049", "");
        } else if (i == TvR.IdRes.tv_upnp_video) {
            viewPager.setCurrentItem(1);
            UpnpHelper.reportProjection("10048", "");
        }
    }
}

/*
 * Shows a three-tab traffic statistics screen: a row of three tab labels sits above a ViewPager
 * whose pages are TvFlowMonitorFragment instances created with the arguments 1, 2 and 3. Tab
 * clicks only move the pager. The pager's page-change callback is the one place that restyles the
 * tabs, so a touch on a label and a swipe both end in selectTab. initPage must call initViews
 * before initFragments, because the fragment setup needs the ViewPager that initViews looks up.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.FragmentListPagerAdapter2;
import com.braderio.m9ikandian.module.tv.fragment.TvFlowMonitorFragment;

import java.util.ArrayList;

/**
 * 流量统计的Activity
 */
public class TvFlowActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    private TextView tvFlowNow;
    private TextView tvFlowLastSeven;
    private TextView tvFlowHistory;
    private View viewNow;
    private View viewLastSeven;
    private View viewHistory;
    private ViewPager viewPager;
    /**
     * Holds the pages in tab order. List index 0, 1 and 2 matches the tab index used by selectTab
     * and onClick, while each fragment's argument is that index plus one.
     */
    private ArrayList<TvFlowMonitorFragment> fragments;
    private TvFlowMonitorFragment nowFragment;
    private TvFlowMonitorFragment lastSevenFragment;
    private TvFlowMonitorFragment historyFragment;
    private FragmentListPagerAdapter2 pagerAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.avtivity_tv_flow;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        setTitle(getString(R.string.flow_monitor));
        initViews();
        initFragments();
    }

    private void initViews() {
        tvFlowNow = (TextView) findView(R.id.tv_flow_now);
        tvFlowLastSeven = (TextView) findView(R.id.tv_flow_last_seven);
        tvFlowHistory = (TextView) findView(R.id.tv_flow_history);
        viewNow = findView(R.id.view_now);
        viewLastSeven = findView(R.id.view_last_seven);
        viewHistory = findView(R.id.view_historr);
        viewPager = (ViewPager) findView(R.id.vp_tv_flow);
        tvFlowNow.setOnClickListener(this);
        tvFlowLastSeven.setOnClickListener(this);
        tvFlowHistory.setOnClickListener(this);
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        nowFragment = TvFlowMonitorFragment.newInstance(1);
        lastSevenFragment = TvFlowMonitorFragment.newInstance(2);
        historyFragment = TvFlowMonitorFragment.newInstance(3);
        fragments.add(nowFragment);
        fragments.add(lastSevenFragment);
        fragments.add(historyFragment);
        pagerAdapter = new FragmentListPagerAdapter2(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Added after setCurrentItem(0), so that first call does not reach onPageSelected. From
        // here on, each page change, whether by swipe or by tab click, calls selectTab.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int value) {

    }

    /**
     * Clears the selected state, indicator view and fake-bold text of all three tabs first, then
     * sets them on the tab at index, so only one tab stays highlighted; without the reset the
     * previous tab would keep its style. Index 1 lights the last-seven-days label and its
     * indicator, and any index outside 0 to 2 falls back to the first tab.
     */
    private void selectTab(int index) {
        tvFlowNow.setSelected(false);
        tvFlowLastSeven.setSelected(false);
        tvFlowHistory.setSelected(false);
        viewNow.setVisibility(View.GONE);
        viewLastSeven.setVisibility(View.GONE);
        viewHistory.setVisibility(View.GONE);
        tvFlowNow.getPaint().setFakeBoldText(false);
        tvFlowLastSeven.getPaint().setFakeBoldText(false);
        tvFlowHistory.getPaint().setFakeBoldText(false);
        switch (index) {
            case 0:
                tvFlowNow.setSelected(true);
                tvFlowNow.getPaint().setFakeBoldText(true);
                viewNow.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvFlowLastSeven.setSelected(true);
                viewLastSeven.setVisibility(View.VISIBLE);
                tvFlowLastSeven.getPaint().setFakeBoldText(true);
                break;
            case 2:
                tvFlowHistory.setSelected(true);
                viewHistory.setVisibility(View.VISIBLE);
                tvFlowHistory.getPaint().setFakeBoldText(true);
                break;
            default:
                tvFlowNow.setSelected(true);
                tvFlowNow.getPaint().setFakeBoldText(true);
                viewNow.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // A label click only changes the pager item; the onPageSelected call that follows does the
        // restyling, so the tab look is handled in one place.
        int viewId = view.getId();
        if (viewId == R.id.tv_flow_now) {//当前表格被点击
            viewPager.setCurrentItem(0);
        } else if (viewId == R.id.tv_flow_last_seven) {//近七日表格被点击
            viewPager.setCurrentItem(1);
        } else if (viewId == R.id.tv_flow_history) {//历史
            viewPager.setCurrentItem(2);
        }
    }
}

/*
 * Supplies a fixed list of TvFlowMonitorFragment pages to a ViewPager through
 * FragmentPagerAdapter, with page order and count taken straight from that list.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.braderio.m9ikandian.module.tv.fragment.TvFlowMonitorFragment;

import java.util.ArrayList;

public class FragmentListPagerAdapter2 extends FragmentPagerAdapter {
    private ArrayList<TvFlowMonitorFragment> fragments = new ArrayList<>();// fragment的列表
    public FragmentListPagerAdapter2(FragmentManager fm, ArrayList<TvFlowMonitorFragment> fragments) {
        super(fm);
        // The caller's list is kept by reference, replacing the initial empty list, so positions
        // index directly into it.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

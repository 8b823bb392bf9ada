/*
 * Pages a ViewPager over a given list of fragments: each position returns the fragment at that
 * index, and the page count is the list size.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    /**
     * The constructor replaces this with the caller's list, which is kept by reference, not
     * copied.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public FragmentListPagerAdapter(android.support.v4.app.FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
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

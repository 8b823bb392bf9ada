/*
 * Shows three list pages (film, TV station, want-to-see) in a pager under a tabbed title bar, each
 * page a CollectTabFragment fed its own URL. createTitleBar builds the header and wires tab clicks
 * to pager.setCurrentItem, while the page listener added in initData calls header.selectTab, so
 * tab and page stay in step in both directions. The fromMy flag, read in initPage, decides whether
 * the film and station URLs carry an extra typeId query parameter.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.CollectionTabInfo;
import com.braderio.m9ikandian.base.widget.titlebar.TabTitleBar;
import com.braderio.m9ikandian.module.me.MeResource;
import com.braderio.m9ikandian.module.me.fragment.CollectTabFragment;
import com.braderio.m9ikandian.uikit.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/module_me/bespoke")
public class BespokeActivity extends BaseActivity {

    /**
     * Holds the three page fragments in tab order, index 0 film, 1 TV station, 2 want-to-see,
     * matching the tab indices used by the header callbacks.
     */
    private List<Fragment> fragments;

    private TabTitleBar header;

    private NoScrollViewPager pager;
    private BespokePagerAdapter pagerAdapter;

    @Autowired(name = "fromMy")
    public boolean fromMy = false;

    @Override
    public int getLayoutResId() {
        return MeResource.LayoutRes.activity_new_collection;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Re-reads the extra with a default of true, overriding the field's injected default of
        // false, so the value used is true whenever the extra is missing.
        fromMy = getIntent().getBooleanExtra("fromMy",true);
        initViews();
        initData();
    }

    private void initViews() {
        pager = (NoScrollViewPager) findViewById(MeResource.IdRes.vp_collection_pager);
    }

    private void initData() {

        fragments = new ArrayList<>();
        // Each URL first gets the shared default parameters; only the film and station URLs later
        // receive typeId, and the want-to-see URL never does.
        String filmUrl = UrlUtils.addDefaultParams(ApiUrls.bespokeFilm);
        String stationTv = UrlUtils.addDefaultParams(ApiUrls.bespokeTvStation);
        String wantTv = UrlUtils.addDefaultParams(ApiUrls.bespokeWantSee);

        if (fromMy) {//我的入口传13
            filmUrl += "&typeId=13";
            stationTv += "&typeId=13";
        }

        CollectTabFragment collect1 = CollectTabFragment.newInstance(new CollectionTabInfo(filmUrl));
        CollectTabFragment collect2 = CollectTabFragment.newInstance(new CollectionTabInfo(stationTv));
        CollectTabFragment collect3 = CollectTabFragment.newInstance(new CollectionTabInfo(wantTv));

        fragments.add(collect1);
        fragments.add(collect2);
        fragments.add(collect3);

        // getCount is fixed at 3, so the list must already hold exactly three fragments when the
        // adapter is attached, or getItem would fail on a missing index.
        pagerAdapter = new BespokePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // keeps the header tab in step with the shown page
            @Override
            public void onPageSelected(int position) {
                // header is assigned in createTitleBar and must exist before any page is selected,
                // since this call dereferences it.
                header.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Serves fragments from the activity's list by position; FragmentPagerAdapter keeps created
     * pages in the fragment manager, so getItem is asked for a position only when that page is
     * first needed.
     */
    private class BespokePagerAdapter extends FragmentPagerAdapter {

        public BespokePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Hard-coded to match the three fragments added in initData and the three header tabs;
            // all three must change together.
            return 3;
        }
    }

    @Override
    protected View createTitleBar() {
        // Kept in a field so the page listener can move its selected tab; each tab callback sets
        // the pager to index 0, 1 or 2, and the back callback closes the activity.
        header = new TabTitleBar(this);
        header.setClickCallBack(new TabTitleBar.ClickCallback() {
            @Override
            public void onBackClick() {
                BespokeActivity.this.finish();
            }

            @Override
            public void onFirstTabClick() {
                pager.setCurrentItem(0);
            }

            @Override
            public void onThirdTabClick() {
                pager.setCurrentItem(2);
            }

            @Override
            public void onSecondTabClick() {
                pager.setCurrentItem(1);
            }
        });
        header.setTitle(getString(MeResource.StringRes.title_bespoke));
        // Titles are passed in the same order as the fragments list, so a tab's index equals its
        // page index.
        header.setTabTitles(getString(MeResource.StringRes.title_tab_film), getString(MeResource.StringRes.title_tab_tv_station), getString(MeResource.StringRes.title_tab_want_see));
        // All three tabs are shown.
        header.setTabCount(3);
        return header;
    }
}

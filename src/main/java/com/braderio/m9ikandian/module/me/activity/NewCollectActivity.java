/*
 * Shows the user's collections as three web-list tabs, film, live and album, in a pager driven by
 * a tabbed title bar. initPage reads fromMy, binds the pager, then builds one CollectTabFragment
 * per tab from a page URL with common params added. The pager and the title bar are kept in step
 * both ways: selecting a page selects its tab, and clicking a tab sets the pager item.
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
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.CollectionTabInfo;
import com.braderio.m9ikandian.base.widget.titlebar.TabTitleBar;
import com.braderio.m9ikandian.module.me.MeResource;
import com.braderio.m9ikandian.module.me.fragment.CollectTabFragment;
import com.braderio.m9ikandian.uikit.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/module_me/collect")
public class NewCollectActivity extends BaseActivity {
    private NoScrollViewPager viewPager;
    private List<Fragment> fragments;
    private CollectPagerAdapter pagerAdapter;
    private TabTitleBar titleBar3;
    /**
     * initPage overwrites this with a default of true, so without a fromMy extra the film and live
     * URLs get typeId=13.
     */
    @Autowired(name = "fromMy")
    public boolean fromMy = false;


    @Override
    public int getLayoutResId() {
        return MeResource.LayoutRes.activity_new_collection;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // The default here is true, unlike the field's false, so an intent without the extra is
        // treated as fromMy.
        fromMy = getIntent().getBooleanExtra("fromMy", true) ;

        // bindViews must run first because initFragments sets the adapter and the listener on
        // viewPager.
        bindViews();
        initFragments();
    }

    private void bindViews() {
        viewPager = (NoScrollViewPager) findViewById(MeResource.IdRes.vp_collection_pager);
    }


    private void initFragments() {
        fragments = new ArrayList<>();
        String filmBaseUrl = UrlUtils.addCommonParams(ApiUrls.favoriteFilmPageUrl, true);
        String liveBaseUrl = UrlUtils.addCommonParams(ApiUrls.favoriteTvPageUrl, true);
        // Only the album URL carries the device id, and it never gets typeId.
        String albumBaseUrl = UrlUtils.addCommonParams(ApiUrls.albumPageUrl, true) +"&deviceid=" +  ClientConfig.deviceId;
        // Example: with fromMy true, the film URL becomes the favorite-film page URL with common
        // params followed by &typeId=13; the same holds for live.
        if(fromMy){
            filmBaseUrl = filmBaseUrl +"&typeId=13" ;
            liveBaseUrl = liveBaseUrl+"&typeId=13";
        }

        CollectTabFragment filmTabFragment = CollectTabFragment.newInstance(new CollectionTabInfo(filmBaseUrl));
        CollectTabFragment liveTabFragment = CollectTabFragment.newInstance(new CollectionTabInfo(liveBaseUrl));
        CollectTabFragment albumTabFragment = CollectTabFragment.newInstance(new CollectionTabInfo(albumBaseUrl));
        // The order of insertion fixes tab positions: 0 film, 1 live, 2 album, matching the title
        // bar's tab titles and click handlers.
        fragments.add(filmTabFragment);
        fragments.add(liveTabFragment);
        fragments.add(albumTabFragment);

        pagerAdapter = new CollectPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the title bar in step when the page changes; this relies on createTitleBar
                // having set titleBar3.
                titleBar3.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private class CollectPagerAdapter extends FragmentPagerAdapter {
        public CollectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for positions whose fragment it does not yet
            // hold, so the instances in the list are the ones shown.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at 3; it must match both the size of the fragments list and setTabCount(3), or
            // get(position) and tab selection go out of range.
            return 3;
        }
    }

    @Override
    protected View createTitleBar() {
        // Builds the tabbed title bar used for this page and keeps it in titleBar3 for
        // onPageSelected.
        titleBar3 = new TabTitleBar(this);
        titleBar3.setClickCallBack(new TabTitleBar.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onFirstTabClick() {
                viewPager.setCurrentItem(0);
            }

            // The callbacks are listed out of order, but each maps to its own pager index: first
            // 0, second 1, third 2.
            @Override
            public void onThirdTabClick() {
                viewPager.setCurrentItem(2);
            }

            @Override
            public void onSecondTabClick() {
                viewPager.setCurrentItem(1);
            }

        });
        titleBar3.setTitle(getString(MeResource.StringRes.title_collection));
        // Titles come in the same film, live, album order as the fragments list.
        titleBar3.setTabTitles(getString(MeResource.StringRes.title_tab_film), getString(MeResource.StringRes.title_tab_live),
                getString(MeResource.StringRes.title_tab_album));
        titleBar3.setTabCount(3);
        return titleBar3;
    }
}

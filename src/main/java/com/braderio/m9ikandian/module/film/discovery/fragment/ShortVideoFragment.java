/*
 * Builds the short-video screen as a ViewPager of category tabs that the server defines. The tab
 * list arrives asynchronously, and onLoaded then fills the titles and fragments lists, which both
 * the pager adapter and the indicator navigator read. The tab named 花絮 gets a
 * ShortTidbitsFragment, and every other tab gets a ShortVideoTableFragment. Page selection reports
 * a statistics event, and when the tab actually changes it notifies all ObjectNotifier observers
 * with 1.
 */
package com.braderio.m9ikandian.module.film.discovery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.entity.ShortVideoTableModel;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.proxy.VideoInfoProxy;
import com.braderio.m9ikandian.base.remote.RemoteVideoSource;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.uikit.tablayout.ColorTransitionTitleView;
import com.braderio.m9ikandian.uikit.tablayout.CommonNavigator;
import com.braderio.m9ikandian.uikit.tablayout.LinePagerIndicator;
import com.braderio.m9ikandian.uikit.tablayout.MagicIndicator;
import com.braderio.m9ikandian.uikit.tablayout.NavigatorAdapter;
import com.braderio.m9ikandian.uikit.tablayout.PagerIndicator;
import com.braderio.m9ikandian.uikit.tablayout.PagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.SimplePagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.ViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoFragment extends BaseFragment {

    private List<String> titles;
    private List<Fragment> fragments;

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private VideoPagerAdapter pagerAdapter;
    private CommonNavigator navigator;

    /**
     * Starts at 0, so selecting the first tab raises no observer notification; only a move to a
     * different tab does.
     */
    private int selectedPosition = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_short_video;
    }

    @Override
    public void setupView(View contentView, @Nullable Bundle savedInstanceState) {
        initViews();
        initData();
    }

    private void initViews() {
        magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);
        viewPager = (ViewPager) findView(R.id.vp_find);
    }

    private void initData() {
        loadShortVideoTable();
    }

    /**
     * 加载短视频列表的Tab
     */
    private void loadShortVideoTable() {
        VideoInfoProxy videoInfoProxy = new VideoInfoProxy(RemoteVideoSource.getInstance());
        videoInfoProxy.getShortVideoTable(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onLoaded((ShortVideoTableModel) o);
            }

            // A failed request leaves the pager without an adapter, so no tabs appear.
            @Override
            public void onError(int errorRescode, String errorReason) {

            }
        });
    }

    private class VideoPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        public VideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // titles stays null until onLoaded runs, so the count is 0 before then.
            return titles == null ? 0 : titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * The callback can arrive after the fragment has been detached; isAdded guards against using
     * the host activity and fragment manager in that case.
     */
    public void onLoaded(ShortVideoTableModel model) {
        if (!isAdded()) {
            return;
        }
        if (model == null) {
            return;
        }
        // The lists are built before the adapter and navigator are created, because both read
        // titles and fragments.
        buildFragments(model.getList());
        pagerAdapter = new VideoPagerAdapter(getHostFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        initNavigator();
    }

    private void initNavigator() {
        if (!isAdded()) {
            return;
        }
        navigator = new CommonNavigator(getHostActivity());
        // Sets the horizontal pivot that the navigator uses when scrolling its title strip.
        navigator.setScrollPivotX(0.65f);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionTitleView(context, 8);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(getHostActivity().getResources().
                        getColor(R.color.text_color_very_light));
                simplePagerTitleView.setSelectedColor(getHostActivity().
                        getResources().
                        getColor(R.color.main));
                // Tapping a title moves the pager, and that in turn fires the page-selected
                // listener bound below.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                return new LinePagerIndicator(context);
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding links the indicator to pager scrolls; each selection is reported before
        // selectedPosition is updated, so the comparison uses the previous tab.
        ViewPagerHelper.bind(magicIndicator, viewPager, new ViewPagerHelper.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                reportTabClick(position);
                if (selectedPosition != position) {
                    com.braderio.m9ikandian.base.observer.ObjectNotifier.getInstance().notifyObservers(1);
                }
                selectedPosition = position;
            }
        });
        if (navigator.getAdapter().getCount() > 0) {
            navigator.getAdapter().getTitleView(getHostActivity(), 0);
        }
    }

    /**
     * Positions 0 to 4 map to the codes 10053 to 10057. For example, position 2 reports 10055,
     * while any position past 4 keeps the default 10053.
     */
    private void reportTabClick(int position) {
        int sign = 10053;
        switch (position) {
            case 0:
                sign = 10053;
                break;
            case 1:
                sign = 10054;
                break;
            case 2:
                sign = 10055;
                break;
            case 3:
                sign = 10056;
                break;
            case 4:
                sign = 10057;
                break;
        }
        CommonApiProxy commonApiProxy = new CommonApiProxy(StatisticsRemote.getInstance());
        commonApiProxy.reportMessage(sign, AppUtils.getToken(AppContext.mContext));
    }

    /**
     * Titles and fragments are added in pairs in server order, so index i in both lists refers to
     * the same tab.
     */
    private void buildFragments(List<ShortVideoTableModel.ListBean> beanList) {
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        for (int i = 0; i < beanList.size(); i++) {
            String fragmentName = beanList.get(i).getName();
            titles.add(beanList.get(i).getName());
            if (TextUtils.equals(fragmentName, "花絮")) {//花絮
                fragments.add(ShortTidbitsFragment.newInstance(beanList.get(i).getId(), beanList.get(i).getName()));
            } else {
                fragments.add(ShortVideoTableFragment.newInstance(beanList.get(i).getId(), beanList.get(i).getName()));
            }
        }
    }

    public void onVisibilityChanged(boolean visible) {

    }
}

/*
 * Hosts a two-page ViewPager with a tab strip whose titles and underline indicator follow the
 * pager: the first page is a hot-article list and the second a short-video list. Setup builds the
 * titles and child fragments, attaches the pager adapter, then binds the tab strip. Every page
 * selection goes through switchTab, which broadcasts a number through ObjectNotifier and uploads a
 * statistics record with the time spent since startTime. startTime is reset in onResume, when the
 * fragment becomes visible to the user, and after each report, so each report covers one viewing
 * interval.
 */
package com.braderio.m9ikandian.module.film.discovery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.uikit.tablayout.ColorTransitionTitleView;
import com.braderio.m9ikandian.uikit.tablayout.CommonNavigator;
import com.braderio.m9ikandian.util.net.DensityUtil;
import com.braderio.m9ikandian.uikit.tablayout.LinePagerIndicator;
import com.braderio.m9ikandian.uikit.tablayout.MagicIndicator;
import com.braderio.m9ikandian.uikit.tablayout.NavigatorAdapter;
import com.braderio.m9ikandian.uikit.tablayout.PagerIndicator;
import com.braderio.m9ikandian.uikit.tablayout.PagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.ViewPagerHelper;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment {
    public static final String TAG = "FindFragment";
    /**
     * Static, so it is shared across instances and outlives this fragment. It holds the type of
     * the last reported tab and is sent as the previous-module field of the next report, starting
     * at "0" before any tab has been reported.
     */
    public static String currentTabType = "0";
    public static final String TYPE_COMMENT = "65";
    public static final String TYPE_VIDEO = "10010";
    public static final String MODULE_FIND = "find";

    /**
     * Tab positions double as indexes into tabTitles and fragments, so the order of the adds in
     * initTabTitles must match these values.
     */
    public static final int TAB_COMMENT = 0; // 热文精评
    public static final int TAB_VIDEO = 1; // 短视频

    private MagicIndicator magicIndicator;
    private CommonNavigator tabNavigator;
    private ViewPager viewPager;
    private FindPagerAdapter pagerAdapter;
	
    private List<Fragment> fragments;
    private List<String> tabTitles;
	
	private boolean userVisible;
	/**
	 * Wall-clock millis at the start of the current viewing interval; switchTab subtracts it from
	 * the current time to get the reported duration.
	 */
	private long startTime;


    @Override
    public int getLayoutResId() {
        return FilmResources.LayoutRes.fragment_find;
    }

    @Override
    public void setupView(View view, @Nullable Bundle savedInstanceState) {
        initViews();
        // Sends the opening report for the comment tab, which the pager shows first at position 0.
        initData();
    }

    private void initViews() {
        magicIndicator = (MagicIndicator) findView(FilmResources.IdRes.magic_indicator);
        viewPager = (ViewPager) findView(FilmResources.IdRes.vp_find);
        // Titles and fragments must exist before the adapter is set, since both adapters size
        // themselves from tabTitles.
        initTabTitles();
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        pagerAdapter = new FindPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        initIndicator();
    }

    private void initTabTitles() {
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(FilmResources.FilmStringRes.find_tab_comment));
        tabTitles.add(getString(FilmResources.FilmStringRes.find_tab_video));

        fragments = new ArrayList<>();
        HotArticleFragment hotArticleFragment = new HotArticleFragment();
        fragments.add(hotArticleFragment);

        ShortVideoFragment shortVideoFragment = new ShortVideoFragment();
        fragments.add(shortVideoFragment);
    }

    private void initData() {
        switchTab(TAB_COMMENT);
    }

    @Override
    public void onResume() {
        super.onResume();
		startTime = System.currentTimeMillis();
    }

	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the superclass. Starting a fresh interval when the fragment is
        // shown keeps time spent hidden out of the next reported duration.
        userVisible = getUserVisibleHint();
		if(userVisible){
			startTime = System.currentTimeMillis();
        }
    }

    /**
     * Pages come from the prebuilt fragments list rather than being created in getItem, so the
     * same two instances are handed out by position.
     */
    private class FindPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        public FindPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The null check covers calls made before initTabTitles has run. The count comes from
            // tabTitles, so fragments must hold at least as many entries.
            return tabTitles == null ? 0 : tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }

    private void initIndicator() {
        tabNavigator = new CommonNavigator(getActivity());
        tabNavigator.setScrollPivotX(0.65f);
        tabNavigator.setAdapter(new NavigatorAdapter() {

            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionTitleView titleView = new ColorTransitionTitleView(context, 18);
                titleView.setText(tabTitles.get(index));
                titleView.setTextSize(14);
                titleView.setNormalColor(getActivity().getResources().getColor(FilmResources.Color2.text_color_very_light));
                titleView.setSelectedColor(getActivity().getResources().getColor(FilmResources.Color2.main));
                // A click only moves the pager; the report and the broadcast happen in the
                // page-selected listener bound below.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // The underline is 2 dp high and 15 dp wide with 1 dp rounded corners, converted
                // to pixels for the current screen density.
                indicator.setLineHeight(DensityUtil.dpToPx(context, 2.0));
                indicator.setLineWidth(DensityUtil.dpToPx(context, 15.0));
                indicator.setRoundRadius(DensityUtil.dpToPx(context, 1.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getActivity().getResources().getColor(FilmResources.Color2.main));
                return indicator;
            }
        });
        magicIndicator.setNavigator(tabNavigator);
        // Keeps the tab strip and the pager in step and routes every page change into switchTab.
        ViewPagerHelper.bind(magicIndicator, viewPager, new ViewPagerHelper.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                switchTab(position);
				// For the comment tab this runs after switchTab, so notifyObservers is called with 2 and then
				// with 1.
				if (position == TAB_COMMENT){
					com.braderio.m9ikandian.base.observer.ObjectNotifier.getInstance().notifyObservers(1);
                }
            }
        });
        tabNavigator.getAdapter().getTitleView(getActivity(), 0);
    }

    /**
     * Example: if startTime is 10000 and the video tab is selected at 25000, the report carries
     * type 10010, duration "15000", timestamp "25000" and the previous type held in
     * currentTabType. Then startTime becomes 25000 and currentTabType becomes 10010. Positions
     * other than the two tabs do nothing.
     */
    private void switchTab(int position) {
        long currentTime = System.currentTimeMillis();
        if (position == TAB_COMMENT) {
            // Broadcasts 2 for the comment tab and 1 for the video tab to every ObjectNotifier
            // observer, including HotArticleFragment.onChanged.
            com.braderio.m9ikandian.base.observer.ObjectNotifier.getInstance().notifyObservers(2);
		    long diff = currentTime - startTime;
            reportEvent(ClientConfig.deviceId, TYPE_COMMENT, MODULE_FIND, NetworkUtils.isWifi(getActivity()),
                    "0", "" + diff, "" +
                            currentTime, currentTabType, "");
            startTime = currentTime;
            currentTabType = TYPE_COMMENT;
        } else if (position == TAB_VIDEO) {
            com.braderio.m9ikandian.base.observer.ObjectNotifier.getInstance().notifyObservers(1);
            long diff = currentTime - startTime;
            reportEvent(ClientConfig.deviceId, TYPE_VIDEO, MODULE_FIND, NetworkUtils.isWifi(getActivity()),
                    "0", "" + diff, "" +
                            currentTime, currentTabType, "");
            startTime = currentTime;
            currentTabType = TYPE_VIDEO;
        }
    }

    /**
     * Converts the Wi-Fi flag to "1" or "0" and passes every other argument through in order,
     * using a new proxy over the shared StatisticsRemote instance on each call.
     */
    private void reportEvent(String deviceToken, String
            firstModuleId, String pageName, boolean isWifi, String
                                     extraFlag, String duration, String timestamp, String
                                     lastModuleId, String remark) {
        String flag = isWifi ? "1" : "0";
        new CommonApiProxy(StatisticsRemote.getInstance()).uploadLogs(
                deviceToken, firstModuleId, pageName, flag, extraFlag, duration, timestamp, lastModuleId, remark);
    }
}

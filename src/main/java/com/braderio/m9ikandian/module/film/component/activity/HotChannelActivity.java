/*
 * Shows hot channels as swipeable pages with a tab strip above them. initPage takes a channel id
 * out of the launching URL, binds the views, then asks HomeApiProxy for the channel list. The
 * success callback fills tabTitles and fragments side by side, one HotChannelFragment per channel,
 * and only then creates the pager adapter and the tab navigator, which both read those lists. Both
 * adapters index the lists by position, so titles and fragments must stay the same length and in
 * the same order. Last, the pager moves to the tab whose id matches the URL's channel id, or to
 * the first tab.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.HomeApiProxy;
import com.braderio.m9ikandian.base.remote.VideoRepository;
import com.braderio.m9ikandian.base.entity.HotChannelTabInfo;
import com.braderio.m9ikandian.base.entity.HotspotInfoModel;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.module.film.component.fragment.HotChannelFragment;
import com.braderio.m9ikandian.uikit.tablayout.ColorTransitionTitleView;
import com.braderio.m9ikandian.uikit.tablayout.CommonNavigator;
import com.braderio.m9ikandian.util.net.DensityUtil;
import com.braderio.m9ikandian.uikit.tablayout.LinePagerIndicator;
import com.braderio.m9ikandian.uikit.tablayout.MagicIndicator;
import com.braderio.m9ikandian.uikit.tablayout.NavigatorAdapter;
import com.braderio.m9ikandian.uikit.tablayout.PagerIndicator;
import com.braderio.m9ikandian.uikit.tablayout.PagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.ViewPagerHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 热点频道Activity
 * <p/>
 */
public class HotChannelActivity extends BaseActivity {

    public static final String LOG_TAG = "HotChannelActivity";
    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private ViewPager viewPager;
    private ImageView backButton;
    private List<String> tabTitles;
    private List<Fragment> fragments;
    private List<HotChannelTabInfo> tabInfos;
    /**
     * Last page index reported by the tab strip's selection listener; starts at 0.
     */
    private int currentPage = 0;
    private ChannelPagerAdapter pagerAdapter;
    /**
     * Channel id taken from the launching URL. It stays "0" when the URL has no "id=" part, which
     * leaves the first tab selected unless some channel's id is also "0".
     */
    private String channelId = "0";

    @Override
    protected View createTitleBar() {
        // No separate title bar; the layout carries its own back button.
        return null;
    }

    @Override
    public int getLayoutResId() {
        return FilmResources.LayoutRes.activity_hot_channel;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // The launching URL must be present, because Pattern.matcher throws on a null string.
        String url = getIntent().getStringExtra("extra_navigate_url");
        // With matches() the whole string must match, so the greedy ".*" runs to the last "id="
        // and the lazy group still has to take all that follows. For example "hot?id=42" gives
        // "42", and "hot?id=42&x=1" gives "42&x=1".
        Pattern pattern = Pattern.compile(".*id=(.*?)");
        Matcher matcher = pattern.matcher(url);
        if (matcher.matches()) {
            channelId = matcher.group(1);
        }
        // Views must be bound before the tab request is sent, because its callback writes to
        // viewPager and magicIndicator.
        findViews();
        initTabLists();
    }

    /**
     * 视图初始化
     */
    private void findViews() {
        magicIndicator = (MagicIndicator) findView(FilmResources.IdRes.magic_indicator);
        viewPager = (ViewPager) findView(FilmResources.IdRes.vp_find);
        backButton = (ImageView) findView(FilmResources.IdRes.iv_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The lists are created before the request so the success callback always has lists to append
     * to.
     */
    private void initTabLists() {
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        tabInfos = new ArrayList<>();
        loadHotspotTabs();
    }

    private void loadHotspotTabs() {
        // A new proxy is made on each call; the result only arrives through the callback below.
        final HomeApiProxy service = new HomeApiProxy(VideoRepository.getInstance());
        service.getHotspotInfo(new ResultCallback<HotspotInfoModel>() {
            @Override
            public void onSuccess(HotspotInfoModel result) {
                onHotspotsLoaded(result);
            }

            public void onHotspotsLoaded(HotspotInfoModel result) {
                // A null result or a null list leaves the pager with no adapter and no tabs, the
                // same as an error.
                if (result != null) {
                    List<HotspotInfoModel.ResultBean> data = result.getResult();
                    if (data != null) {
                        // Defaults to the first tab. If several channels share the URL's id, the
                        // later one wins because the loop keeps overwriting; ids ["5","7","5"]
                        // with channelId "5" select index 2.
                        int selectedPos = 0;
                        for (int i = 0; i < data.size(); i++) {
                            tabTitles.add(data.get(i).getName());
                            // Title and fragment are added in the same iteration, which keeps the
                            // two lists index-aligned for both adapters.
                            fragments.add(HotChannelFragment.newInstance(
                                    new HotChannelTabInfo(data.get(i).getName(), data.get(i).getBasicdataId())));
                            if (data.get(i).getBasicdataId().equals(channelId)) {
                                selectedPos = i;
                            }
                        }
                        // The adapter is built only after the loop, since its getCount reads the
                        // finished tabTitles.
                        pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(pagerAdapter);
                        initTabNavigator();
                        // The jump happens after initTabNavigator has bound the tab strip to the
                        // pager; a selectedPos of 0 leaves the pager on its first page.
                        viewPager.setCurrentItem(selectedPos);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Failures are only logged, and the screen keeps an empty pager with no tabs.
                Log.i(LOG_TAG, errorCode + " error ==> " + errorMessage);
            }
        });
    }

    private void initTabNavigator() {
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count comes from tabTitles, the same source as the pager adapter, so tabs
                // and pages match one to one.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionTitleView colorTransitionTitleView = new ColorTransitionTitleView(context, 6);
                colorTransitionTitleView.setText(tabTitles.get(position));
                colorTransitionTitleView.setTextSize(14);
                colorTransitionTitleView.setNormalColor(HotChannelActivity.this.getResources().getColor(
                        FilmResources.Color2.text_color_very_light));
                colorTransitionTitleView.setSelectedColor(HotChannelActivity.this.getResources().getColor(
                        FilmResources.Color2.main));
                colorTransitionTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the final parameter captured by this listener, so each title
                        // selects its own page.
                        viewPager.setCurrentItem(position);
                    }
                });
                return colorTransitionTitleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator lineIndicator = new LinePagerIndicator(context);
                lineIndicator.setMode(2);
                // Line sizes are given in dp and converted to pixels for the current screen: 2 dp
                // high, 15 dp wide, with a 1 dp corner radius.
                lineIndicator.setLineHeight(DensityUtil.dpToPx(context, 2.0));
                lineIndicator.setLineWidth(DensityUtil.dpToPx(context, 15.0));
                lineIndicator.setRoundRadius(DensityUtil.dpToPx(context, 1.0));
                lineIndicator.setStartInterpolator(new AccelerateInterpolator());
                lineIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                lineIndicator.setColors(HotChannelActivity.this.getResources().getColor(FilmResources.Color2.main));
                return lineIndicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager, new ViewPagerHelper.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                // Only records the index of the newly selected page.
                currentPage = position;
            }
        });
        // The guard keeps getTitleView from running on an empty list, where tabTitles.get(0) would
        // throw.
        if (!tabTitles.isEmpty()) {
            commonNavigator.getAdapter().getTitleView(this, 0);
        }
    }

    /**
     * Serves the fragments built in the load callback. The page count comes from tabTitles and the
     * pages from fragments, so the two lists must stay the same size.
     */
    private class ChannelPagerAdapter extends FragmentPagerAdapter {

        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return tabTitles == null ? 0 : tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}

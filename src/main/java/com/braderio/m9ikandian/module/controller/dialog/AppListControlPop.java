/*
 * A bottom-anchored dialog that asks the TV for its installed apps and shows them in pages of
 * eight in a swipeable pager. loadApps calls TvApiProxy, and its callback parses the JSON, works
 * out the page count and only then attaches AppPagerAdapter. The adapter creates one
 * AppListFragment per page and hands each one the whole list. Scroll events drive the
 * PageSlidePoint indicator. A wait overlay covers the content from the start of the request until
 * it succeeds or fails.
 */
package com.braderio.m9ikandian.module.controller.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.entity.AppFromTvModel;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.module.controller.ControllerResources;
import com.braderio.m9ikandian.module.controller.fragment.AppListFragment;
import com.braderio.m9ikandian.module.controller.view.PageSlidePoint;

import java.util.ArrayList;
import java.util.List;

public class AppListControlPop extends DialogFragment implements View.OnClickListener {
    /**
     * Despite its name, this holds the host activity; it is used as the context for toasts.
     */
    private FragmentActivity fragmentManager;
    private ViewPager viewPager;

    private AppPagerAdapter pagerAdapter;

    /**
     * Page fragments cached by page index; getItem fills this list as pages are requested.
     */
    private List<Fragment> fragments = new ArrayList();
    /**
     * Replaced with the list parsed from the TV response; every page fragment receives this same
     * full list.
     */
    private List<AppInfoModel> mList = new ArrayList();

    /**
     * Number of eight-app pages; getCount returns it, so it must be set before the adapter is
     * attached.
     */
    private int pageCount;
    private PageSlidePoint pageIndicator;

    private RelativeLayout waitView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*与dialog属性相关*/
        getDialog().getWindow().setBackgroundDrawableResource(ControllerResources.ColorRes.Transparent); // 去掉界面背景
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        getDialog().getWindow().setWindowAnimations(ControllerResources.StyleRes.AnimBottom);
        // The activity is stored before loadApps runs, because the callbacks use it for toasts.
        fragmentManager = getActivity();
        View v = inflater.inflate(ControllerResources.LayoutRes.app_list_control_pop, container, false);
        // initViews must come before loadApps, because loadApps immediately shows waitView and its
        // callbacks use viewPager and pageIndicator.
        initViews(v);
        loadApps();
        return v;
    }

    @Override
    public void onStart() {
        // The window is pinned to the bottom edge at full screen width, with its height wrapping
        // the content.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        super.onStart();
    }

    private void loadApps() {
        showWaitView();
        TvInfoRemoteSource instance = TvInfoRemoteSource.getInstance();
        TvApiProxy proxy = new TvApiProxy(instance);
        proxy.getTvNames(new ResultCallback() {

            // A null result does nothing, so the wait view stays visible. Unparsable JSON shows a
            // toast and hides the wait view. Otherwise pages are rounded up: for 19 apps, 19 / 8 =
            // 2 with remainder 3, which gives 3 pages.
            public void handleAppListJson(String result) {
                if (result != null) {
                    AppFromTvModel model = JsonUtils.fromJsonOrNull(result, AppFromTvModel.class);
                    if (model == null) {
                        ToastUtils.showToast(fragmentManager, "获取电视端应用失败，请重新尝试");
                        hideWaitView();
                        return;
                    }
                    mList = model.getData();
                    pageCount = mList.size() / 8;
                    if (mList.size() % 8 > 0) {
                        pageCount++;
                    }
                    // The adapter is attached only now, so the pager first queries getCount after
                    // pageCount is known.
                    viewPager.setAdapter(pagerAdapter);
                    pageIndicator.setPageSize(pageCount);
                    hideWaitView();
                }
            }

            @Override
            public void onSuccess(Object t) {
                // The success payload is expected to be the raw JSON string; any other type fails
                // this cast.
                handleAppListJson((String) t);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.showToast(fragmentManager, "获取电视端应用失败，请重新尝试");
                hideWaitView();
            }
        });
    }

    private void initViews(View v) {
        v.findViewById(ControllerResources.IdRes.iv_back_app_list_control_pop).setOnClickListener(this);
        waitView = (RelativeLayout) v.findViewById(ControllerResources.IdRes.rl_wait_app_list_control_pop);
        pageIndicator = (PageSlidePoint) v.findViewById(ControllerResources.IdRes.psp_app_list_control_pop);
        viewPager = (ViewPager) v.findViewById(ControllerResources.IdRes.vp_app_list_control_pop);
        pagerAdapter = new AppPagerAdapter(getChildFragmentManager());
        // Only onPageScrolled matters here: it passes the page and its fractional offset so the
        // indicator follows the finger.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pageIndicator.setPageAndOffset(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ControllerResources.IdRes.iv_back_app_list_control_pop) {
            dismiss();
        }
    }

    private void showWaitView() {
        waitView.setVisibility(View.VISIBLE);
    }

    private void hideWaitView() {
        waitView.setVisibility(View.GONE);
    }

    private class AppPagerAdapter extends FragmentPagerAdapter {
        public AppPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A fragment is created only the first time its index is requested. It gets the full
            // list rather than a slice and works out its own offset from the page index.
            if (fragments.size() <= position) {
                fragments.add(AppListFragment.newInstance(position));
                ((AppListFragment) fragments.get(position)).setAppList(mList);
            }
            return fragments.get(position);

        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }
}

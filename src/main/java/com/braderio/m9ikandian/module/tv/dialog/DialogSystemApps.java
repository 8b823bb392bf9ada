/*
 * Shows a list of app models as pages in a ViewPager, with up to three indicator bars beneath it.
 * The caller hands the list in through setData. initData then derives the page count, hides unused
 * bars and attaches a SystemAppsAdapter. onPageSelected afterwards highlights the bar that matches
 * the current page. If no list was set before initData, no adapter is attached and all three bars
 * stay visible.
 */
package com.braderio.m9ikandian.module.tv.dialog;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.braderio.m9ikandian.base.dialog.BaseDialog;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.SystemAppsAdapter;

import java.util.List;

public class DialogSystemApps extends BaseDialog implements ViewPager.OnPageChangeListener {

    private List<AppInfoModel> apps;
    /**
     * Page indicator bars; only three exist, so pages beyond the third have no bar of their own.
     */
    private ImageView tabOne,tabTwo,tabThree;
    private ViewPager pager;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_system_apps;
    }

    @Override
    protected void initViews() {
        getDialog().setCanceledOnTouchOutside(true);
        tabOne = (ImageView) findView(R.id.iv_bottom_one);
        tabTwo = (ImageView) findView(R.id.iv_bottom_two);
        tabThree = (ImageView) findView(R.id.iv_bottom_three);
        pager = (ViewPager) findView(R.id.vp_tv_sys_apps_dialog);
        pager.setOnPageChangeListener(this);
    }

    @Override
    protected void initData() {

        if (apps != null){
            // Ceiling division: 9 apps give 1 page, 10 give 2 and 20 give 3. An empty list gives 0
            // pages, which matches neither branch below, so all bars remain visible.
            int size = 0;
            // nine apps per page
            if (apps.size()%9==0){
                size =apps.size() / 9;
            }else {
                size =apps.size() / 9 + 1;
            }

            if (size == 1){
                tabTwo.setVisibility(View.GONE);
                tabThree.setVisibility(View.GONE);
            } else if (size == 2){
                tabThree.setVisibility(View.GONE);
            }

            SystemAppsAdapter adapter = new SystemAppsAdapter(getContext(),apps);
            pager.setAdapter(adapter);
        }
    }

    /**
     * Must be called before initData runs; the list is kept by reference, not copied.
     */
    public void setData(List<AppInfoModel> apps){
        this.apps = apps;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateTabs(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Exactly one bar gets the green drawable and the others get the gray one. Positions other
     * than 0, 1 or 2 leave the bars as they were.
     */
    private void updateTabs(int position){
        if (position==0){
            tabOne.setImageResource(R.drawable.shape_my_tv_apps_sys_dialog_grenn_bar);
            tabTwo.setImageResource(R.drawable.shape_my_tv_apps_sys_dialog_gay_bar);
            tabThree.setImageResource(R.drawable.shape_my_tv_apps_sys_dialog_gay_bar);
        } else if (position==1){
            tabOne.setImageResource(R.drawable.shape_my_tv_apps_sys_dialog_gay_bar);
            tabTwo.setImageResource(R.drawable.shape_my_tv_apps_sys_dialog_grenn_bar);
            tabThree.setImageResource(R.drawable.shape_my_tv_apps_sys_dialog_gay_bar);
        } else if (position==2){
            tabOne.setImageResource(R.drawable.shape_my_tv_apps_sys_dialog_gay_bar);
            tabTwo.setImageResource(R.drawable.shape_my_tv_apps_sys_dialog_gay_bar);
            tabThree.setImageResource(R.drawable.shape_my_tv_apps_sys_dialog_grenn_bar);
        }
    }
}

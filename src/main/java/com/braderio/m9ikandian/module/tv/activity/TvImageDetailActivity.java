/*
 * Pages through TV image files, starting at the position passed in by the screen that launched it.
 * Each page the user settles on sends a TvFileOperateReq with operateType 1 for that file and
 * retitles the screen with the file's name.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.packet.requst.TvFileOperateReq;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.ImageDetailPagerAdapter;

import java.util.List;

/**
 * 电视图片显示界面
 */
public class TvImageDetailActivity extends BaseActivity {
    private ViewPager viewPager;
    private ImageDetailPagerAdapter pagerAdapter;
    private List<TvFileInfo> list;
    public static String extraList = "Extra_list"; //图片list
    public static String extraPosition = "extra_position"; //图片所在的位置
    public static String extraIsMusic = "extra_is_music"; //是否为音乐
    private int position;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tv_image_detail;
    }


    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // list comes from the parcelable list extra, and position defaults to 0 when absent.
        // position must be a valid index into list.
        list = getIntent().getParcelableArrayListExtra(extraList);
        position = getIntent().getIntExtra(extraPosition, 0);
        initViews();
        initData();
        addPageListener();
    }

    private void initViews() {
        viewPager = (ViewPager) findView(R.id.vp_iamge_detail);
    }

    private void initData() {
        // With no list extra, no adapter is attached and the title stays unset. setCurrentItem
        // runs before addPageListener, so the opening image sends no request here;
        // TvImageActivity.onItemClick has already sent it.
        if (list != null) {
            pagerAdapter = new ImageDetailPagerAdapter(this, list);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position);
            setTitle(list.get(position).getFileName());
        }
    }

    private void addPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) { //当页面滑动到某个图片上
                // Builds the same request the grid sends on a tap, so swiping to the fourth image
                // asks the TV to open the fourth image's path.
                TvFileInfo fileInfo = list.get(pos);
                TvFileOperateReq req = new TvFileOperateReq();
                req.fileType = fileInfo.getFileType();
                req.operateType = 1;
                req.filePath = fileInfo.getFilePath();
                ConnectionManager.getInstance().sendPacket(req);
                setTitle(fileInfo.getFileName());
            }

            @Override
            public void onPageScrollStateChanged(int value) {
            }
        });
    }
}

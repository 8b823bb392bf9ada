/*
 * Lets the user pick a file type through four fragments in a ViewPager, with four text tabs kept
 * in step both ways. initPager fixes the page order: 0 video, 1 picture, 2 music, 3 all. Tapping a
 * tab moves the pager to that index. Each page change calls updateTabSelection, which marks the
 * matching tab selected and enlarges its text. initViews runs first, so the tab views exist before
 * the pager listener can use them.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.FragmentListPagerAdapter;
import com.braderio.m9ikandian.module.tv.fragment.UpFileAllFragment;
import com.braderio.m9ikandian.module.tv.fragment.UpFileMusicFragment;
import com.braderio.m9ikandian.module.tv.fragment.UpFilePictureFragment;
import com.braderio.m9ikandian.module.tv.fragment.UpFileVideoFragment;

import java.util.ArrayList;

public class UpFileActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private UpFilePictureFragment pictureFragment;
    private UpFileMusicFragment musicFragment;
    private UpFileVideoFragment videoFragment;
    private UpFileAllFragment  allFragment ;
    private ViewPager viewPager;

    private FragmentListPagerAdapter pagerAdapter;
    private TextView tvVideo;
    private TextView tvPicture;
    private TextView tvAllFile;
    private TextView tvMusic;
    /**
     * The order of this list defines the page indices that onClick and updateTabSelection both
     * hard-code.
     */
    private ArrayList<Fragment> fragments;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_upfile_tv;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        initViews();
        initPager();
    }

    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.flt_upnp_content);
        tvMusic = (TextView) findViewById(R.id.tv_upnp_music);
        tvVideo = (TextView) findViewById(R.id.tv_upnp_video);
        tvPicture = (TextView) findViewById(R.id.tv_upnp_picture);
        tvAllFile = (TextView) findViewById(R.id.tv_all_file);

        tvMusic.setOnClickListener(this);
        tvVideo.setOnClickListener(this);
        tvPicture.setOnClickListener(this);
        tvAllFile.setOnClickListener(this);

        // Video starts selected to match page 0. updateTabSelection is not run at start, so text
        // sizes come from the layout until the first page change.
        tvVideo.setSelected(true);

        setTitle(getResources().getString(R.string.select_file));
    }

    protected void initPager() {
        fragments=new ArrayList<Fragment>();
        pictureFragment = new UpFilePictureFragment();
        musicFragment = new UpFileMusicFragment();
        videoFragment = new UpFileVideoFragment();
        allFragment=new UpFileAllFragment();

        // Insertion order sets the indices: video 0, picture 1, music 2, all 3. Changing it means
        // updating onClick and updateTabSelection too.
        fragments.add(videoFragment);
        fragments.add(pictureFragment);
        fragments.add(musicFragment);
        fragments.add(allFragment);

        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        // Called before the listener is added, and item 0 is already current, so no onPageSelected
        // fires for the first page.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * First deselects all four tabs, then selects one and sets it to 16 and the rest to 14
     * (setTextSize uses sp). For example, index 2 selects music at 16. The default branch selects
     * video without changing sizes, and is reached only for an index outside 0–3.
     */
    private void updateTabSelection(int index) {

        tvPicture.setSelected(false);
        tvVideo.setSelected(false);
        tvMusic.setSelected(false);
        tvAllFile.setSelected(false);

        switch (index) {
            case 0:
                tvVideo.setSelected(true);
                tvPicture.setTextSize(14);
                tvMusic.setTextSize(14);
                tvAllFile.setTextSize(14);
                tvVideo.setTextSize(16);
                break;
            case 1:
                tvPicture.setSelected(true);
                tvPicture.setTextSize(16);
                tvMusic.setTextSize(14);
                tvVideo.setTextSize(14);
                tvAllFile.setTextSize(14);
                break;
            case 2:
                tvMusic.setSelected(true);
                tvPicture.setTextSize(14);
                tvMusic.setTextSize(16);
                tvVideo.setTextSize(14);
                tvAllFile.setTextSize(14);
                break;
            case 3:
                tvAllFile.setSelected(true);
                tvPicture.setTextSize(14);
                tvMusic.setTextSize(14);
                tvVideo.setTextSize(14);
                tvAllFile.setTextSize(16);
                break;
            default:
                tvVideo.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each tab id to its page index; clicks from any other view are ignored.
        int id=v.getId();
        if (id == R.id.tv_upnp_picture) {
            viewPager.setCurrentItem(1);

        } else if (id == R.id.tv_upnp_music) {
            viewPager.setCurrentItem(2);

        } else if (id == R.id.tv_upnp_video) {
            viewPager.setCurrentItem(0);
        }else if (id == R.id.tv_all_file) {
            viewPager.setCurrentItem(3);
            }

    }
}

/*
 * Displays one page of the guide pager. newInstance stores an image resource id and a last-page
 * flag in the fragment arguments. setupView reads them back, sets up the views, then shows the
 * image. Only the last page shows the start view. Clicking it sends the host GuideActivity to the
 * main screen, finishes the activity and records guide version 1 through AppUtils.
 */
package com.braderio.m9ikandian.component.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.component.activity.GuideActivity;

public class GuideFragment extends BaseFragment implements View.OnClickListener {

    private static final String imageArgKey = "extra_img";
    private static final String lastPageArgKey = "extra_is_last";

    private int imageResId;
    private boolean isLastPage;
    private ImageView guideImage;
    private GuideActivity guideActivity;

    /**
     * The values travel in the arguments bundle rather than in fields, so they are still there
     * when the system recreates the fragment.
     */
    public static GuideFragment newInstance(int imageResId, boolean isLast) {
        Bundle bundle = new Bundle();
        GuideFragment fragment = new GuideFragment();
        bundle.putInt(imageArgKey, imageResId);
        bundle.putBoolean(lastPageArgKey, isLast);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_guide;
    }

    @Override
    public void setupView(View view, @Nullable Bundle savedInstanceState) {
        // Order matters here: initViews needs isLastPage, and bindData needs the guideImage that
        // initViews finds.
        readArguments(savedInstanceState);
        initViews();
        bindData();
    }

    /**
     * savedInstanceState is not read. Both values always come from the arguments set by
     * newInstance.
     */
    protected void readArguments(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        imageResId = arguments.getInt(imageArgKey);
        isLastPage = arguments.getBoolean(lastPageArgKey);
    }

    protected void initViews() {
        guideImage = (ImageView) findView(R.id.iv_guide_fr);
        TextView startButton = (TextView) findView(R.id.tv_start_guide_fr);
        if (isLastPage) {
            startButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.GONE);
        }
        // The listener is attached even when the view is hidden, but a GONE view receives no
        // clicks.
        startButton.setOnClickListener(this);
    }

    protected void bindData() {
        guideImage.setImageResource(imageResId);
        // The cast requires the fragment to be hosted by GuideActivity, which onClick relies on.
        guideActivity = (GuideActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_guide_fr:
                guideActivity.skipToMain();
                guideActivity.finish();
                // Runs after finish, because finish only schedules the close.
                AppUtils.setGuideVersion(guideActivity,1);
                break;
        }
    }

}

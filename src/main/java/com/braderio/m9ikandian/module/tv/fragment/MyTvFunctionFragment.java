/*
 * Shows a card whose whole root view opens a help web page. A tap sets tvFucnWeight to 1 in the
 * stored TvTipsEntity, saves it, turns tips off with setShowTips(false), and starts
 * SimpleWebActivity on UrlConstants.TV_FUNCTION_URL.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.TvTipsStore;
import com.braderio.m9ikandian.base.UrlConstants;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.containers.SimpleWebActivity;
import com.braderio.m9ikandian.base.entity.TvTipsEntity;
import com.braderio.m9ikandian.util.net.DensityUtil;
import com.braderio.m9ikandian.module.tv.R;

public class MyTvFunctionFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MyTvFunctionFragment";
    private TextView contentView;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tv_function;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        DensityUtil.dpToPx(getContext(), 21.0F);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        contentView.setText("点击了解常用电视助手功能");
        // The root view is the click target, so a tap anywhere on the card runs onClick.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        TvTipsEntity entity = TvTipsStore.getTvTips(getContext());
        // The entity is updated and saved before tips are switched off.
        entity.tvFucnWeight = 1;
        TvTipsStore.saveTvTips(getContext(), entity);
        TvTipsStore.setShowTips(false);
        Intent intent = new Intent(getContext(), SimpleWebActivity.class);
        intent.putExtra("extra_navigate_url", UrlConstants.TV_FUNCTION_URL);
        // An empty title is passed with the URL.
        intent.putExtra("extra_title", "");
        getContext().startActivity(intent);
    }
}

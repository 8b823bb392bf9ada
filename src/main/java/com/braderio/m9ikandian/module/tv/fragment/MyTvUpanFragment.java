/*
 * Shows a single panel that, when tapped, opens UpFileActivity through an explicit intent. The
 * fragment itself is the click listener for that panel.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.activity.UpFileActivity;

public class MyTvUpanFragment extends BaseFragment implements View.OnClickListener{

    private LinearLayout panLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tv_upan;
    }

    @Override
    public void setupView(View rootView, @Nullable Bundle savedInstanceState) {
        panLayout = (LinearLayout) findView(R.id.ll_pan);
        panLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only ll_pan is registered with this listener; the id check keeps any other view from
        // starting the activity.
        if (view.getId() == R.id.ll_pan) {
            Intent intent = new Intent();
            intent.setClass(getContext(), UpFileActivity.class);
            startActivity(intent);
        }
    }
}

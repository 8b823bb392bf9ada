/*
 * Inflates the fragment_tv_remove layout and attaches no behaviour to its views.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.module.tv.R;

public class MyTvRemoveFragment extends BaseFragment{

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tv_remove;
    }

    @Override
    public void setupView(View rootView, @Nullable Bundle savedInstanceState) {

    }
}

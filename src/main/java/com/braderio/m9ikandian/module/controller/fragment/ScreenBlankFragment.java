/*
 * Fragment that only inflates a fixed blank layout and does nothing in setupView.
 */
package com.braderio.m9ikandian.module.controller.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.module.controller.ControllerResources.LayoutRes;

public class ScreenBlankFragment extends BaseFragment {

    @Override
    public int getLayoutResId() {
        return LayoutRes.fragment_screen_blank;
    }

    @Override
    public void setupView(View rootView, @Nullable Bundle savedInstanceState) {

    }

}

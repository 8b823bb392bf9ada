/*
 * Base fragment that inflates the layout from getLayoutId as its view and then passes that view to
 * initViews for setup.
 */
package com.braderio.framework.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment的默认父类，约定Fragment加载Layout的方式及初始化UI对象的方法
 */
public abstract class WrapperFragment extends Fragment {
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Called right after onCreateView returns, so the view is already inflated when initViews
     * receives it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initViews(view, savedInstanceState);
    }

    public abstract void initViews(View contentView, @Nullable Bundle savedInstanceState);

    public <T extends View> T findView(@IdRes int resId) {
        // getView is null before onCreateView and after the view is destroyed, and in those cases
        // this returns null in place of throwing.
        return getView() != null ? getView().findViewById(resId) : null;
    }
}

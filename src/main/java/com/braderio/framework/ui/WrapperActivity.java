/*
 * Base activity that fixes the startup order: the layout from getLayoutId becomes the content
 * view, and then subclasses set up their views in initViews.
 */
package com.braderio.framework.ui;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Activity的默认父类，约定Activity加载Layout的方式及初始化UI对象的方法
 */

public abstract class WrapperActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initViews so that findView calls inside initViews can find the views.
        setContentView(getLayoutId());
        initViews(savedInstanceState);
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void initViews(@Nullable Bundle savedInstanceState);

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the caller uses the result.
     */
    public <T extends View> T findView(@IdRes int resId) {
        return (T) findViewById(resId);
    }
}

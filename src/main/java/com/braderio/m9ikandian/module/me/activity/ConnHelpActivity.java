/*
 * Shows a help page by placing a HelpNormalFragment into the layout's content container and
 * setting the screen title to the help string.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.module.me.MeResource;
import com.braderio.m9ikandian.module.me.fragment.HelpNormalFragment;

/**
 * 功能：连接帮助界面
 */
@Route(path = "/lib_connect/conn_help")
public class ConnHelpActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return MeResource.LayoutRes.activity_conn_help;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        initViews();
        setTitle(getString(MeResource.StringRes.title_help));
    }

    private void initViews() {
        // replace swaps out any fragment already in the container rather than adding another on
        // top of it.
        getSupportFragmentManager().beginTransaction()
                .replace(MeResource.IdRes.fl_content_conn_help_ac, new HelpNormalFragment())
                .commit();
    }
}

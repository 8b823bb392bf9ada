/*
 * Opens a look-back web page. handleIntent takes the URL from the intent extra and appends default
 * parameters through UrlUtils, then loadContent loads it into the WebComponent and sets the title.
 * initViews must run before loadContent because it assigns webComponent, and the control button
 * routes to the remote-control screen.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.module.film.R;

public class LookBackActivity extends BaseActivity implements View.OnClickListener {

    private String mBaseUrl;

    private WebComponent webComponent;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_look_back;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        handleIntent(getIntent());
        initViews();
        loadContent();
    }

    private void initViews() {
        findView(R.id.iv_show_ctrl_look_back_ac).setOnClickListener(this);
        webComponent = (WebComponent) findView(R.id.web_look_back_ac);
    }

    private void handleIntent(Intent intent) {
        mBaseUrl = intent.getStringExtra("extra_navigate_url");
        // A missing or empty URL makes the activity call finish.
        if (TextUtils.isEmpty(mBaseUrl)) finish();
        mBaseUrl = UrlUtils.addDefaultParams(mBaseUrl);
    }

    private void loadContent() {
        webComponent.loadUrl(mBaseUrl);
        setTitle(getString(R.string.title_look_back));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_show_ctrl_look_back_ac) {
            ARouter.getInstance().build("/module_control/control").navigation();
        }
    }
}

/*
 * Displays a feedback web page from the "extra_navigate_url" extra in a WebComponent, under a
 * title bar holding the feedback title and a right-side text button that closes the screen. The
 * URL gets the shared default parameters before loading; without an intent, the field's initial
 * value is what gets loaded.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.widget.titlebar.TitleBar;
import com.braderio.m9ikandian.module.me.MeResource;

/**
 * Describe:反馈意见的事件界面
 */
public class FeedBackSuccessActivity extends BaseActivity {
    private String url = "";

    @Override
    public int getLayoutResId() {
        return MeResource.LayoutRes.activity_com_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            url = UrlUtils.addDefaultParams(intent.getStringExtra("extra_navigate_url"));
        }

        WebComponent component = (WebComponent) findView(MeResource.IdRes.web_com_web);
        // Logs the final URL at debug level under the tag demouser before it is loaded.
        Log.d("demouser",url);
        component.loadUrl(url);
    }


    @Override
    protected View createTitleBar() {
        // Plain TextView used as the right-hand close button; it is built before the bar so it can
        // be passed to addRightView, and its click listener is attached after the bar is built.
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setText("关闭");
        TitleBar titleBar = new TitleBar.TitleBarBuilder(this)
                .setTitle(getString(MeResource.StringRes.title_feed_back))
                .addRightView(tv, "TV")
                .setStyle(0)
                .build();
        // show is called on the bar here, before it is returned to the base class.
        titleBar.show();
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackSuccessActivity.this.finish();
            }
        });
        return titleBar;
    }

}

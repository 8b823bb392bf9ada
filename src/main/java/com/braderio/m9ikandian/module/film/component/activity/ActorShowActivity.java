/*
 * Shows an actor's list of works in a web view, with its own back button in place of a title bar.
 * initPage runs three steps in order: it reads the target URL from the launching Intent and adds
 * the common query parameters, binds the back button and web view from the layout, then loads the
 * URL. That order matters, because loadPage reads navigateUrl and webComponent, which the first
 * two steps set.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.module.film.FilmResources;

/**
 * 参演作品展示页
 */
public class ActorShowActivity extends BaseActivity {

    private final String LOG_TAG = "ActorShowActivity";//log标签

    private ImageView backButton;//返回按钮

    private WebComponent webComponent;//内容展示

    /**
     * 跳转链接信息 从导航页传递过来的
     */
    public String navigateUrl;

    @Override
    public int getLayoutResId() {
        return FilmResources.LayoutRes.activity_actor_show;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        loadNavigateUrl();

        initViews();

        loadPage();
    }

    @Override
    protected View createTitleBar() {
        // Returning null means no title bar is built; the layout's own back button handles leaving
        // the page.
        return null;
    }

    private void loadNavigateUrl() {
        Intent intent = getIntent();
        navigateUrl = intent.getStringExtra("extra_navigate_url");
        navigateUrl = UrlUtils.addCommonParams(navigateUrl, true);
    }

    private void initViews() {
        backButton = (ImageView) findView(FilmResources.IdRes.iv_movie_back);
        webComponent = (WebComponent) findView(FilmResources.IdRes.wc_content_activity_base_web);
        //添加点击事件监听
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen started this one; no result is set.
                finish();
            }
        });
    }

    private void loadPage() {
        webComponent.loadUrl(navigateUrl);
    }
}

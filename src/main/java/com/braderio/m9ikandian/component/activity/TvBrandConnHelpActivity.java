/*
 * Displays a TV connection help web page whose URL comes from the extra_navigate_url intent extra.
 * Two routes lead back to device search: a view below the page, and a title-bar click that reports
 * state 53. Both routes call openMainSearch. The page title replaces the activity title only when
 * it is non-empty and at most 15 characters long.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.widget.titlebar.ConnectStatusCallback;
import com.braderio.m9ikandian.base.widget.titlebar.TitleBar;
import com.braderio.m9ikandian.base.web.WebViewCallback;

public class TvBrandConnHelpActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.actvity_tv_brand_conn_help;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        Intent mIntent = getIntent();
        String url = mIntent.getStringExtra("extra_navigate_url");

        WebComponent webComponent = (WebComponent) findView(R.id.web_jump_out_tv_help_ac);
        // Progress and page-finished callbacks have empty bodies, so those events change nothing
        // on this screen.
        webComponent.setWebViewCallback(new WebViewCallback(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title of exactly 15 characters is still shown. Longer or empty titles leave
                // the current title in place.
                if (title.length() <= 15 && !TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
        webComponent.loadUrl(url);

        View jumpOutTvConn = findViewById(R.id.tv_jump_out_tv_help_ac);
        jumpOutTvConn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainSearch();
            }
        });
    }

    /**
     * Replaces the default title bar with one built from the inherited title text. Its listener
     * opens device search only when the click state is 53.
     */
    @Override
    protected View createTitleBar() {
        return new TitleBar.TitleBarBuilder(this)
                .setListener(new ConnectStatusCallback() {
                    @Override
                    public boolean onTitleBarClick(int state) {
                        if (state == 53) {
                            openMainSearch();
                        }
                        // Returns false for every state, 53 included.
                        return false;
                    }
                })
                .setTitle(title)
                .build();
    }

    /**
     * Starts MainActivity with extra_can_search set to true. This activity is not finished, so it
     * stays on the back stack behind the main screen.
     */
    private void openMainSearch() {
        Intent openMain = new Intent(this, MainActivity.class);
        openMain.putExtra("extra_can_search", true);
        startActivity(openMain);
    }
}

/*
 * Shows a brand-selection web page and returns the user's choice to the caller. initPage loads the
 * URL from the "extra_navigate_url" extra with a MeJsBridge that routes page calls to dispatch.
 * Once the page reports its own title, it replaces the fixed initial title. When the page calls
 * tvBrand, its parameter string is returned under EXTRA_BRAND_DATA with RESULT_CODE_BRAND, and the
 * activity closes.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.base.web.jsbridge.MeJsBridge;
import com.braderio.m9ikandian.module.me.MeResource;

public class SelectBrandActivity extends BaseActivity implements JsCallback {

    private final String LOG_TAG = "SelectBrandActivity";
    public static final String EXTRA_BRAND_DATA = "extra_brand_data";
    public static final int RESULT_CODE_BRAND = 12312;

    @Override
    public int getLayoutResId() {
        return MeResource.LayoutRes.activity_com_web;
    }

    @Override
    public void initPage(@Nullable Bundle saveBundle) {
        String url = getIntent().getStringExtra("extra_navigate_url");
        WebComponent web = (WebComponent) findView(MeResource.IdRes.web_com_web);
        web.addPlugin(new MeJsBridge(this));
        web.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                SelectBrandActivity.this.setTitle(title);
            }
        });
        web.loadUrl(url);
        // Shown until the page reports a title, which onReceivedTitle then puts in its place.
        setTitle("品牌选择");
    }

    @Override
    public Object dispatch(String function, String param) {
        // Only tvBrand is handled; all other functions are ignored, and the result is always null.
        if("tvBrand".equals(function)){
            Intent intent = new Intent();
            intent.putExtra(EXTRA_BRAND_DATA, param);
            setResult(RESULT_CODE_BRAND, intent);
            finish();
        }
        return null;
    }
}

/*
 * Loads a signature-editing web page from the "extra_navigate_url" extra, with default parameters
 * added, into a WebComponent fitted with a login JS bridge, and tells the caller whether a
 * refreshSign command arrived. dispatch records that command in signUpdated, and finish turns the
 * flag into the result code RESULT_SIGN_UPDATED.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.base.web.jsbridge.LoginJsBridge;
import com.braderio.m9ikandian.module.me.MeResource;

public class EditSignActivity extends BaseActivity implements JsCallback {
    /**
     * Result code the caller can check in onActivityResult; set only when refreshSign was
     * dispatched before finishing.
     */
    public static final int RESULT_SIGN_UPDATED = 1000;
    private boolean signUpdated;
    @Override
    public int getLayoutResId() {
        return MeResource.LayoutRes.activity_com_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("extra_navigate_url");
        url = UrlUtils.addDefaultParams(url);
        WebComponent webComponent = (WebComponent) findView(MeResource.IdRes.web_com_web);
        webComponent.addPlugin(new LoginJsBridge(this));
        webComponent.loadUrl(url);
    }

    @Override
    protected View createTitleBar() {
        // Supplies no title bar view.
        return null;
    }

    @Override
    public Object dispatch(String cmd, String param) {
        // Any other command is ignored, every call returns null, and once set the flag is never
        // cleared.
        if ("refreshSign".equals(cmd)){
            signUpdated = true;
        }
        return null;
    }

    @Override
    public void finish() {
        // setResult has to run before super.finish for the result to be delivered; without the
        // command no result is set here.
        if (signUpdated)
            setResult(RESULT_SIGN_UPDATED);
        super.finish();
    }
}

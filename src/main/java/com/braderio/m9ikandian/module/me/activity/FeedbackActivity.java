/*
 * Hosts the feedback web page in a WebComponent and pushes app and device details into it by
 * calling page-side JavaScript functions. initUrl builds the URL, initViews finds the component,
 * and after each page load the callback passes the app name plus version to getAPPVersion and the
 * last device name to tuijianTV. Brand data from a later activity result is forwarded to tvbrands.
 * Every value goes through escapeJsString before it is placed inside a single-quoted JavaScript
 * string literal.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.module.me.MeResource;
import com.braderio.m9ikandian.util.net.AppVersionUtils;

@Route(path = "/lib_base/feed_back")
public class FeedbackActivity extends BaseActivity {
    private WebComponent webComponent;

    /**
     * Injected from the intent extra, but initUrl overwrites it from the same extra and appends
     * parameters, so its final value is the decorated URL.
     */
    @Autowired(name = "extra_navigate_url")
    public String mBaseUrl;
    @Override
    public int getLayoutResId() {
        return MeResource.LayoutRes.activity_com_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // initViews must run before setWebViewCallback, because webComponent is null until it is
        // found.
        initUrl(getIntent());
        initViews();
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // App name and version name are joined with no separator, then escaped and sent as
                // a single string argument.
                String appVersion=FeedbackActivity.this.getString(MeResource.StringRes.app_name)+ AppVersionUtils.getVersionName(FeedbackActivity.this);
                webComponent.evaluateScript("javascript: getAPPVersion('"+escapeJsString(appVersion)+"')");
                String tvName= AppUtils.getLastDevName(FeedbackActivity.this);
                webComponent.evaluateScript("javascript: tuijianTV('"+escapeJsString(tvName)+"')");

            }
        });
        webComponent.loadUrl(mBaseUrl);
        setTitle("意见与反馈");
    }

    private void initUrl(Intent intent) {
        mBaseUrl = intent.getStringExtra("extra_navigate_url");
        mBaseUrl = UrlUtils.addDefaultParams(mBaseUrl);
        // Appends deviceType as the literal Android followed directly by the OS release, so
        // release 9 gives deviceType=Android9.
        mBaseUrl = mBaseUrl+"&deviceType=Android"+ Build.VERSION.RELEASE;
        Log.d("url",mBaseUrl);
    }

    private void initViews() {
        webComponent = (WebComponent) findView(MeResource.IdRes.web_com_web);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only result code 12312 with a non-null intent is handled; the brand string may still be
        // null, which escapeJsString turns into the text null.
        if (resultCode==12312 && intent!=null){
            String data = intent.getStringExtra("extra_brand_data");
            webComponent.evaluateScript("javascript: tvbrands('"+escapeJsString(data)+"')");

        }

    }

    /**
     * Escapes a value for a quoted JavaScript string: backslash and both quote marks get a
     * preceding backslash, CR and LF become their letter escapes, angle brackets and the Unicode
     * line and paragraph separators become six-character unicode escapes, and other characters
     * below 0x20 become unicode escapes with four hex digits. For example, it's becomes it\'s, and
     * a tab becomes the escape for 0009. Null yields the four letters null, so the script receives
     * that text as a string.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        // Sixteen spare characters of capacity leave room for a few escapes before the builder has
        // to grow.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04X", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}

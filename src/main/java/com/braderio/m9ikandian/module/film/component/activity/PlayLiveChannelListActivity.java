/*
 * Loads the URL passed in the launching Intent into the shared WebComponent and titles the screen
 * from that URL's name query parameter. initPage first stores the URL with default parameters
 * appended, then loads it and builds the title. getQueryParam finds the parameter by splitting the
 * query on '&'.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.module.film.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * des:频道列表
 */
public class PlayLiveChannelListActivity extends BaseActivity {

    private WebComponent webComponent;
    private String mBaseUrl;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_com_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedState) {
        parseIntent(getIntent());
        initWebView();
        setupWebComponent();
    }

    private void parseIntent(Intent intent) {
        mBaseUrl = intent.getStringExtra("extra_navigate_url");
        mBaseUrl = UrlUtils.addDefaultParams(mBaseUrl);
    }

    private void initWebView() {
        webComponent = (WebComponent) findView(R.id.web_com_web);
        webComponent.loadUrl(mBaseUrl);
        String title = getQueryParam(mBaseUrl, "name");
        try {
            title = URLDecoder.decode(title, "utf-8");
            // Decoding twice gives plain text for a value that was encoded twice, e.g. %2541
            // becomes %41 and then A; an empty string stays empty.
            title = URLDecoder.decode(title, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty title, as when the URL has no name parameter, falls back to the fixed list
        // title; otherwise a fixed suffix is appended to the decoded name.
        if (TextUtils.isEmpty(title)) {
            setTitle("频道列表");
        } else {
            setTitle(title + "频道");
        }
    }

    private void setupWebComponent() {
    }

    /**
     * 获取 URL 参数
     */
    public String getQueryParam(String url, String param){
        String value = "";
        // With no '?', indexOf gives -1 and the whole URL is split; for a?id=3&name=X the pieces
        // are id=3 and name=X, and the first piece containing the parameter yields X.
        String[] params = url.substring(url.indexOf("?") + 1).split("&");
        for(String s : params) {
            if(s.contains(param)) {
                value = s.replace(param + "=", "");
                break;
            }
        }
        // Returns an empty string when no piece matches.
        return value;
    }

}

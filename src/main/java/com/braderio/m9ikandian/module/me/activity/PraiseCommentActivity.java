/*
 * Shows the user's praises and comments as a web page and opens native video screens when the page
 * asks for them. initPage rebuilds the URL with common parameters, finds the web component,
 * registers the bridge and loads the page, in that order, because loading uses both the rebuilt
 * URL and the component. dispatch handles two bridge actions: one sends the raw video JSON to the
 * short-video screen, and the other parses a highlights item and opens its detail screen with a
 * page URL built from it.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.entity.VideoTadbitsInfo;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.base.web.jsbridge.PraiseCommentJsBridge;
import com.braderio.m9ikandian.module.me.R;

/**
 * 用户中心点赞评论
 */
@Route(path = "/module_me/admire_comment")
public class PraiseCommentActivity extends BaseActivity implements JsCallback {
    private final String LOG_TAG = "PraiseCommentActivity";

    private WebComponent webComponent;

    @Autowired(name = "extra_navigate_url")
    public String navigateUrl;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_base_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        parseNavigateUrl();
        initWebView();
        bindJsBridge();
        setTitle(getString(R.string.title_my_praise_comment));
    }

    private void parseNavigateUrl() {
        // Reads the extra again instead of using the injected field, and overwrites navigateUrl
        // with the version that has common parameters added.
        String url = getIntent().getStringExtra("extra_navigate_url");
        navigateUrl = UrlUtils.addCommonParams(url, true);
    }

    private void initWebView() {
        webComponent = (WebComponent) findView(R.id.wc_content_activity_base_web);
    }

    private void bindJsBridge() {
        webComponent.addPlugin(new PraiseCommentJsBridge(this));
        webComponent.loadUrl(navigateUrl);
    }

    @Override
    public Object dispatch(String actionName, String param) {
        // The param is not parsed here; it is passed on unchanged as smallVideoInfo.
        if ("smallfilmUrl".equals(actionName)) { // 播放小视频
            Log.d(LOG_TAG, "onMethodCall: " + param);
            ARouter.getInstance().build("/module_discovery/short_video_detail")
                    .withBoolean("native", true)
                    .withString("smallVideoInfo", param).navigation();
        } else if ("highlightsUrl".equals(actionName)) {
            Log.d(LOG_TAG, "onMethodCall: " + param);
            VideoTadbitsInfo videoInfo = JsonUtils.fromJsonOrNull(param, VideoTadbitsInfo.class);
            // Unparseable JSON gives null, and the action is then ignored.
            if (videoInfo == null) {
                return null;
            }
            // For example, id 5, relationId 7, title A and cover c give CLOUD_URL +
            // "/newPage/highlights/highlights.html?id=5&relationId=7&title=A&videoCover=c".
            String url = ApiUrls.CLOUD_URL + "/newPage/highlights/highlights.html?id=" + videoInfo.getId()
                    + "&relationId=" + videoInfo.getRelationId() + "&title=" + videoInfo.getTitle()
                    + "&videoCover=" + videoInfo.getVideoCover();
            ARouter.getInstance().build("/module_discovery/short_tadbits_detail")
                    .withBoolean("native", true)
                    .withSerializable("videoInfo", videoInfo)
                    .withString("extra_navigate_url", url)
                    .navigation();
        }
        return null;
    }
}

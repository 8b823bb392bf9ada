package com.braderio.m9ikandian.module.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.base.web.WebConstants;
import com.braderio.m9ikandian.module.film.discovery.activity.ShortTadbitsDetailActivity;
import com.braderio.m9ikandian.module.film.discovery.activity.ShortVideoDetailActivity;
import com.braderio.m9ikandian.module.me.MeScreens;
import com.braderio.m9ikandian.module.me.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * "My likes and comments": the page's short videos and highlights open their detail screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class PraiseCommentTest {

    @Test
    public void theListOpensShortVideosAndHighlights() throws Exception {
        MeScreens.network(true);
        ARouter.getInstance().build("/module_me/admire_comment").withString("extra_navigate_url", WebConstants.commentUrl).navigation();
        Intent started = MeScreens.nextStarted();
        assertEquals(PraiseCommentActivity.class.getName(), started.getComponent().getClassName());
        PraiseCommentActivity comments = MeScreens.open(started);
        assertTrue(FeedbackTest.withText(comments.getWindow().getDecorView(), "赞和评论") != null);
        WebView page = MeScreens.webView(comments.findViewById(R.id.wc_content_activity_base_web));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(WebConstants.commentUrl + "?uniqueIdentifier="));

        MeScreens.follow(page, "jitvappclass://smallfilmUrl//%7B%22id%22%3A%2231%22%7D");
        Intent video = MeScreens.nextStarted();
        assertEquals(ShortVideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getBooleanExtra("native", false));
        assertEquals("%7B%22id%22%3A%2231%22%7D", video.getStringExtra("smallVideoInfo"));

        MeScreens.follow(page, "jitvappclass://highlightsUrl//{\"id\":\"8\",\"relationId\":\"80\",\"title\":\"t\",\"videoCover\":\"c.png\"}");
        Intent highlights = MeScreens.nextStarted();
        assertEquals(ShortTadbitsDetailActivity.class.getName(), highlights.getComponent().getClassName());
        assertEquals(ApiUrls.CLOUD_URL + "/newPage/highlights/highlights.html?id=8&relationId=80&title=t&videoCover=c.png",
                highlights.getStringExtra("extra_navigate_url"));
    }
}

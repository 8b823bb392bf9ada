package com.braderio.m9ikandian.module.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.base.web.WebConstants;
import com.braderio.m9ikandian.module.film.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.module.film.component.activity.MovieTidbitsActivity;
import com.braderio.m9ikandian.module.film.component.activity.SportDetailActivity;
import com.braderio.m9ikandian.module.me.MeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A film or sports detail page's link to a highlights clip opens the clip player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class ClipLinkTest {

    @Test
    public void aHighlightsLinkOnADetailPageOpensTheClipPlayer() throws Exception {
        MeScreens.network(true);
        String[] pages = {WebConstants.videoDetailsUrl, WebConstants.sportsLiveUrl};
        Class<?>[] screens = {MovieDetailActivity.class, SportDetailActivity.class};
        for (int i = 0; i < pages.length; i++) {
            Activity detail = MeScreens.open(new Intent(RuntimeEnvironment.getApplication(), screens[i])
                    .putExtra("extra_navigate_url", pages[i] + "?videoId=5&id=1"));
            WebView page = MeScreens.webView(detail.getWindow().getDecorView());
            assertTrue(MeScreens.follow(page, WebConstants.highlightsPlayUrl + "?id=3&videoId=9"));
            Intent clip = shadowOf(detail).getNextStartedActivity();
            assertEquals(MovieTidbitsActivity.class.getName(), clip.getComponent().getClassName());
            assertEquals("9", clip.getStringExtra("videoId"));
            MeScreens.open(clip);
        }
    }
}

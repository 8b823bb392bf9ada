package com.braderio.m9ikandian.module.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.base.web.WebConstants;
import com.braderio.m9ikandian.module.film.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.module.film.discovery.activity.ShortTadbitsDetailActivity;
import com.braderio.m9ikandian.module.me.MeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * A discovery highlight's detail screen: the highlight plays, and its page's "play on TV" opens
 * the title's detail page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class TidbitsDetailTest {

    @Test
    public void playOnTvOpensTheTitlesDetailPage() throws Exception {
        ShortTadbitsDetailActivity detail = open();
        MeScreens.follow(MeScreens.webView(detail.getWindow().getDecorView()), "jitvappclass://tvPlaysfilm");
        Intent movie = MeScreens.nextStarted();
        assertEquals(MovieDetailActivity.class.getName(), movie.getComponent().getClassName());
        String url = movie.getStringExtra("extra_navigate_url");
        assertTrue(url, url.startsWith(WebConstants.videoDetailsUrl + "?id=1001&fastPlay=1"));
    }

    /** Opens a highlight of title 1001 as the highlights list does, and waits until it plays. */
    private static ShortTadbitsDetailActivity open() throws Exception {
        MeScreens.network(true);
        ShortTadbitsDetailActivity detail = MeScreens.open(new Intent(RuntimeEnvironment.getApplication(), ShortTadbitsDetailActivity.class)
                .putExtra("extra_navigate_url", ApiUrls.webBaseUrl + "/newPage/highlights/highlights.html?id=s1&relationId=1001&title=t&videoCover=c.png&fastGo=1"));
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) detail.findViewById(R.id.video_player);
        MeScreens.await(() -> player.currentState == JCVideoPlayerStandard.STATE_PLAYING);
        return detail;
    }
}

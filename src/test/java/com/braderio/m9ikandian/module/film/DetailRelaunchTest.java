package com.braderio.m9ikandian.module.film;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.base.web.WebConstants;
import com.braderio.m9ikandian.module.film.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.module.film.component.activity.SportDetailActivity;
import com.braderio.m9ikandian.module.me.MeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Base64;

/**
 * A film or sports detail screen on top, opened again offline with a title seen before, shows
 * that title's page. Opened with no page link, it closes; it closes on back also when its page
 * gave no collection state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class DetailRelaunchTest {

    @Test
    public void theFilmDetailOnTopLoadsTheNewTitle() throws Exception {
        relaunchLoadsTheNewTitle(MovieDetailActivity.class, WebConstants.videoDetailsUrl);
    }

    @Test
    public void theSportsDetailOnTopLoadsTheNewTitle() throws Exception {
        relaunchLoadsTheNewTitle(SportDetailActivity.class, WebConstants.sportsLiveUrl);
    }

    @Test
    public void aDetailOpenedWithoutALinkClosesForASignedInUser() {
        AppUtils.setToken(RuntimeEnvironment.getApplication(), "token-7");
        for (Class<? extends Activity> screen : Arrays.asList(MovieDetailActivity.class, SportDetailActivity.class)) {
            ActivityController<? extends Activity> detail = Robolectric.buildActivity(screen,
                    new Intent(RuntimeEnvironment.getApplication(), screen)).create();
            assertTrue(detail.get().isFinishing());
            detail.destroy();
        }
    }

    @Test
    public void aDetailWhosePageGaveNoCollectionStateClosesOnBack() throws Exception {
        MeScreens.network(true);
        String info = Base64.getEncoder().encodeToString(URLEncoder.encode("{\"name\":\"山间小路\"}", "UTF-8").getBytes());
        for (Class<? extends Activity> screen : Arrays.asList(MovieDetailActivity.class, SportDetailActivity.class)) {
            Activity detail = MeScreens.open(new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("extra_navigate_url", "http://127.0.0.1/page/film/detail.html?videoId=5&id=1"));
            WebView page = MeScreens.webView(detail.getWindow().getDecorView());
            MeScreens.follow(page, "jitvappclass://videoInfo//" + info);
            MeScreens.follow(page, "jitvappclass://navGoBack//");
            assertTrue(detail.isFinishing());
        }
    }

    private static void relaunchLoadsTheNewTitle(Class<? extends Activity> screen, String page) throws Exception {
        MeScreens.network(true);
        Intent seen = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("extra_navigate_url", page + "?videoId=7&id=1");
        Robolectric.buildActivity(screen, seen).setup().pause().stop().destroy();
        ActivityController<? extends Activity> detail = Robolectric.buildActivity(screen,
                new Intent(seen).putExtra("extra_navigate_url", page + "?videoId=5&id=1")).setup();
        MeScreens.network(false);
        detail.newIntent(seen);
        String loaded = shadowOf(MeScreens.webView(detail.get().getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page + "?videoId=7&"));
    }
}

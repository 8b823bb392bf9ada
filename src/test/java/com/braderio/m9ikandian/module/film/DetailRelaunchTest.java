package com.braderio.m9ikandian.module.film;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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

import java.util.Arrays;

/**
 * A film or sports detail screen on top, opened again offline with a title seen before, shows
 * that title's page. Opened with no page link, it closes.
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

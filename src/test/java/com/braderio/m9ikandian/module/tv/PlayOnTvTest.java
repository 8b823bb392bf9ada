package com.braderio.m9ikandian.module.tv;

import static com.braderio.m9ikandian.module.tv.TvLink.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.component.Phone;
import com.braderio.m9ikandian.model.connect.ConnectTestApp;
import com.braderio.m9ikandian.model.connect.ScaledSleepClock;
import com.braderio.m9ikandian.module.film.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.module.film.component.activity.SportDetailActivity;
import com.braderio.m9ikandian.module.film.component.dialog.InstallPlayDialog;
import com.braderio.m9ikandian.module.film.web.jsbridge.FilmJsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import standin.tv.StandInTv;

/**
 * A film played on the stand-in TV on 127.0.0.2 (linked and logged in): the detail page's play
 * button, through its bridge, has the backend make the play list, and the TV plays it, or, without
 * the player, asks for it and the film and sports detail pages offer to install it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConnectTestApp.class, shadows = ScaledSleepClock.class)
public class PlayOnTvTest {

    private StandInTv tv;
    private ActivityController<MovieDetailActivity> page;

    @Before
    public void setUp() throws Exception {
        Phone.onWifi("127.0.0.1");
        ClientConfig.init(Phone.app());
        tv = StandInTv.start();
    }

    @After
    public void tearDown() {
        page.pause().stop().destroy();
        tv.stop();
    }

    @Test
    public void theTvPlaysTheFilmThePageAsksFor() throws Exception {
        // The player app the backend names for this TV is on the TV.
        tv.state().apps.add(new StandInTv.App("1", "standin.tv.player", "看点播放器", 10, "1.0", 1024));
        TvLink.connect(tv);
        Intent intent = new Intent(Phone.app(), MovieDetailActivity.class)
                .putExtra("extra_navigate_url", "http://127.0.0.1/page/film/detail.html?videoId=1001&a=1");
        page = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup();
        AppGlobals.playSucceeded = false;

        String film = "{\"id\":\"1001\",\"type\":\"电影\",\"playName\":\"山间小路\"}";
        new FilmJsBridge(page.get(), null).appPlay(URLEncoder.encode(film, "UTF-8"));
        await(() -> AppGlobals.playSucceeded);
        assertEquals("山间小路", tv.state().playItem.optString("playName"));
        assertEquals("standin.tv.player", tv.state().foregroundApp);
        assertEquals("准备播放，请观看电视", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.braderio.m9ikandian.base.R.id.tv_msg_toast)).getText().toString());
    }

    @Test
    public void thePagesOfferToInstallAPlayerTheTvLacksBeforeTheyListTheirSources() throws Exception {
        TvLink.connect(tv);
        Intent intent = new Intent(Phone.app(), MovieDetailActivity.class)
                .putExtra("extra_navigate_url", "http://127.0.0.1/page/film/detail.html?videoId=1001&a=1");
        page = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup();
        ActivityController<SportDetailActivity> sports = Robolectric.buildActivity(SportDetailActivity.class,
                new Intent(intent).setClass(Phone.app(), SportDetailActivity.class)).setup();

        String film = "{\"id\":\"1001\",\"type\":\"电影\",\"playName\":\"山间小路\"}";
        new FilmJsBridge(page.get(), null).appPlay(URLEncoder.encode(film, "UTF-8"));
        await(() -> page.get().getSupportFragmentManager().findFragmentByTag("看点播放器") instanceof InstallPlayDialog
                && sports.get().getSupportFragmentManager().findFragmentByTag("看点播放器") instanceof InstallPlayDialog);
        sports.pause().stop().destroy();
    }
}

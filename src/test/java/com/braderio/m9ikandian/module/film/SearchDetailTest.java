package com.braderio.m9ikandian.module.film;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.entity.WholeNetSearchModel;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.module.film.component.activity.LocalWebPlayActivity;
import com.braderio.m9ikandian.module.film.component.activity.SearchDetailActivity;
import com.braderio.m9ikandian.module.me.MeScreens;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

/**
 * The whole-net search's site page, opened from a search result, and the local play page a film
 * page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class SearchDetailTest {

    @Test
    public void aClosedSitePageCastsNothingWhenATvConnects() {
        WholeNetSearchModel sites = new Gson().fromJson("{\"list\":[{\"name\":\"看点影视\","
                + "\"homepageLink\":\"http://127.0.0.1/site/1/index.html\"}]}", WholeNetSearchModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class)
                .putExtra("extra_name", "山间小路").putExtra("extra_list", (Serializable) sites.getList())
                .putExtra("extra_index", 0).putExtra("extra_req_url", "http://127.0.0.1/site/1/index.html")
                .putExtra("extra_type", false);
        assertClosedPageCastsNothing(Robolectric.buildActivity(SearchDetailActivity.class, intent));
    }

    @Test
    public void aClosedLocalPlayPageCastsNothingWhenATvConnects() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalWebPlayActivity.class)
                .putExtra("extra_navigate_url", "http://127.0.0.1/site/1/index.html");
        assertClosedPageCastsNothing(Robolectric.buildActivity(LocalWebPlayActivity.class, intent));
    }

    /** The page is given a clip, then closed; a TV connecting afterwards gets no cast. */
    private static void assertClosedPageCastsNothing(ActivityController<?> site) {
        site.setup();
        WebView page = MeScreens.webView(site.get().getWindow().getDecorView());
        MeScreens.follow(page, "jitvappclass://giveVideoUrl//http://127.0.0.1/site/1/clip.mp4");
        site.pause().stop().destroy();
        int toasts = ShadowToast.shownToastCount();

        ConnectEventManager.getInstance().notifyObservers(ConnectEventManager.EVENT_TYPE_1);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}

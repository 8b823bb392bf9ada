package com.braderio.m9ikandian.module.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.module.film.view.MoreMenuPopup;
import com.braderio.m9ikandian.module.me.MeResource;
import com.braderio.m9ikandian.module.me.MeScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Favourites and bookings: three tabs of pages each, reached from the "more" menu of a signed-in
 * user; the "my" page's entry (no fromMy extra) asks for its own list type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class CollectionsTest {

    @Before
    public void signedIn() {
        MeScreens.network(true);
        AppUtils.setToken(RuntimeEnvironment.getApplication(), "token-7");
    }

    private static Intent fromMoreMenu(int item) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MoreMenuPopup(host).getContentView().findViewById(item).performClick();
        return MeScreens.nextStarted();
    }

    private static String tabPage(FragmentActivity screen, int tab) {
        ViewPager pager = (ViewPager) screen.findViewById(MeResource.IdRes.vp_collection_pager);
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + tab);
        return shadowOf(MeScreens.webView(page.getView())).getLastLoadedUrl();
    }

    private static View tabTitle(FragmentActivity screen, int tab) {
        int[] ids = {com.braderio.m9ikandian.base.R.id.tv_tab_first_base_tab_title_bar,
                com.braderio.m9ikandian.base.R.id.tv_tab_second_base_tab_title_bar,
                com.braderio.m9ikandian.base.R.id.tv_tab_third_base_tab_title_bar};
        return screen.findViewById(ids[tab]);
    }

    @Test
    public void favouritesSwitchTabsBothWays() throws Exception {
        Intent started = fromMoreMenu(R.id.ll_collection_more_menu_ppw);
        assertEquals(NewCollectActivity.class.getName(), started.getComponent().getClassName());
        NewCollectActivity collect = MeScreens.open(started);
        ViewPager pager = (ViewPager) collect.findViewById(MeResource.IdRes.vp_collection_pager);
        String films = tabPage(collect, 0);
        assertTrue(films, films.startsWith(ApiUrls.favoriteFilmPageUrl + "?uniqueIdentifier="));
        assertFalse("the menu's entry is not the my page's", films.contains("typeId"));
        assertTrue(tabPage(collect, 1).startsWith(ApiUrls.favoriteTvPageUrl));

        tabTitle(collect, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabTitle(collect, 2).isSelected());
        String albums = tabPage(collect, 2);
        assertTrue(albums, albums.startsWith(ApiUrls.albumPageUrl) && albums.contains("&deviceid="));

        // A page change from the pager itself moves the title bar's mark.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabTitle(collect, 0).isSelected());
        assertFalse(tabTitle(collect, 2).isSelected());
    }

    @Test
    public void bookingsOfTheMyPageAskForItsListType() throws Exception {
        Intent menuEntry = fromMoreMenu(R.id.ll_reserve_more_menu_ppw);
        assertEquals(BespokeActivity.class.getName(), menuEntry.getComponent().getClassName());
        BespokeActivity fromMenu = MeScreens.open(menuEntry);
        assertFalse(tabPage(fromMenu, 0).contains("typeId"));

        BespokeActivity fromMy = MeScreens.open(new Intent(RuntimeEnvironment.getApplication(), BespokeActivity.class));
        assertTrue(tabPage(fromMy, 0).startsWith(ApiUrls.bespokeFilm));
        assertTrue(tabPage(fromMy, 0).endsWith("&typeId=13"));
        assertTrue(tabPage(fromMy, 1).endsWith("&typeId=13"));
        tabTitle(fromMy, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabPage(fromMy, 2).startsWith(ApiUrls.bespokeWantSee));
        assertFalse("want-see keeps its list", tabPage(fromMy, 2).contains("typeId"));
    }

    @Test
    public void aTabsHomeLinkTellsTheHomeTabAndCloses() throws Exception {
        NewCollectActivity collect = MeScreens.open(fromMoreMenu(R.id.ll_collection_more_menu_ppw));
        ViewPager pager = (ViewPager) collect.findViewById(MeResource.IdRes.vp_collection_pager);
        Fragment page = collect.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0");
        MeScreens.follow(MeScreens.webView(page.getView()), "jitvappclass://toHomePage//film");
        assertTrue(collect.isFinishing());
        Intent told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(PlayRecordActivity.ACTION_RESULT_PLAYRECORD, told.getAction());
        assertEquals("film", told.getStringExtra(PlayRecordActivity.EXTRA_HOME_TAB));
    }
}

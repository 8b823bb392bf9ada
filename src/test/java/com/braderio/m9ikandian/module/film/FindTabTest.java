package com.braderio.m9ikandian.module.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.PlaybackPrefs;
import com.braderio.m9ikandian.base.entity.HotArticleInfo;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.base.observer.ObjectNotifier;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.me.MeScreens;
import com.braderio.m9ikandian.module.film.discovery.adapter.HotArticleAdapter;
import com.braderio.m9ikandian.module.film.discovery.fragment.FindFragment;
import com.braderio.m9ikandian.module.film.discovery.fragment.ShortTidbitsFragment;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import standin.backend.StandInBackend;

/**
 * The main screen's discovery tab: hot articles and short videos, each tab switch reported as the
 * module being left; after the day's first requests the later ones still bring them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class FindTabTest {

    @Test
    public void theFindTabShowsArticlesAndVideosAndReportsTheTabLeft() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_find_tab_main_ac).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_find_tab_main_ac));
        assertTrue(shown instanceof FindFragment);
        assertTrue(shown.isVisible());
        assertEquals(FindFragment.TYPE_COMMENT, FindFragment.currentTabType);

        ViewPager pages = (ViewPager) shown.getView().findViewById(R.id.vp_find);
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(FindFragment.TAB_VIDEO);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FindFragment.TYPE_VIDEO, FindFragment.currentTabType);
    }

    @Test
    public void laterTheSameDayTheFindTabStillShowsArticlesAndVideos() throws Exception {
        PlaybackPrefs.instance = null; // no tab date kept from an earlier test's phone
        StandInBackend backend = StandInBackend.start();
        String articles = "/jitvui/action/HotPage/selectByIndex.action";
        String videos = "/jitvui/action/shortVideo/getShortVideoInfo.action";
        int articlesAsked = backend.requests(articles).size();
        int videosAsked = backend.requests(videos).size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager home = (ViewPager) main.findViewById(R.id.vp_re_home_fragment);
        MeScreens.await(() -> home.getAdapter() != null);
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            if ("大咖说".equals(home.getAdapter().getPageTitle(i))) {
                home.setCurrentItem(i);
            }
        }
        MeScreens.await(() -> backend.requests(articles).size() > articlesAsked
                && backend.requests(videos).size() > videosAsked);

        main.findViewById(R.id.rb_find_tab_main_ac).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View find = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_find_tab_main_ac)).getView();
        MeScreens.await(() -> shown(find, R.id.rv_hot_article) > 0 && shown(find, R.id.rv_video_list) > 0);
    }

    /** Opens the find tab and gives its hot-article list. */
    private static RecyclerView hotArticles(MainActivity main) {
        main.findViewById(R.id.rb_find_tab_main_ac).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) main.findViewById(R.id.rv_hot_article);
    }

    @Test
    public void aTappedArticleTitleTurnsToTheReadColour() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = hotArticles(main);
        MeScreens.await(() -> list.getChildCount() > 0);
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.tv_art_title);
        assertEquals(0xFF333333, title.getCurrentTextColor());

        list.getChildAt(0).findViewById(R.id.rl_item_frame).performClick();
        MeScreens.await(() -> ((TextView) list.getChildAt(0).findViewById(R.id.tv_art_title)).getCurrentTextColor() != 0xFF333333);
        assertEquals(0xFF9E9E9E, ((TextView) list.getChildAt(0).findViewById(R.id.tv_art_title)).getCurrentTextColor());
    }

    @Test
    public void aRecycledArticleRowShowsNoIconTitleOrAuthorTheNextArticleLacks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = hotArticles(main);
        MeScreens.await(() -> list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.iv_art_icon)).getDrawable() instanceof GlideDrawable);
        View row = list.getChildAt(0);

        HotArticleInfo plain = new HotArticleInfo("a2", "", "", "", "", Collections.<String>emptyList(), "", 0, "", 0, false, "");
        new HotArticleAdapter(main, Collections.singletonList(plain), null).onBindViewHolder(list.getChildViewHolder(row), 0);
        assertNull(((ImageView) row.findViewById(R.id.iv_art_icon)).getDrawable());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_art_title)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_art_author)).getText().toString());
    }

    @Test
    public void aRecycledThreeImageArticleRowShowsNoThirdImageForATwoImageArticle() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = hotArticles(main);
        String image = StandInBackend.start().baseUrl() + "/jitvui/images/a1.png";
        list.setAdapter(new HotArticleAdapter(main, Collections.singletonList(new HotArticleInfo("a3", "三图", "", "", "看点",
                Arrays.asList(image, image, image), "", 0, "", 3, false, "")), null));
        MeScreens.await(() -> list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.iv_art_image_right)).getDrawable() instanceof GlideDrawable);
        View row = list.getChildAt(0);

        new HotArticleAdapter(main, Collections.singletonList(new HotArticleInfo("a4", "两图", "", "", "看点",
                Arrays.asList(image, image), "", 0, "", 2, false, "")), null).onBindViewHolder(list.getChildViewHolder(row), 0);
        assertNull(((ImageView) row.findViewById(R.id.iv_art_image_right)).getDrawable());
    }

    @Test
    public void aClosedHighlightsListNoLongerFollowsTheNetworkState() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.rb_find_tab_main_ac).performClick();
        MeScreens.await(() -> find(screen.get().getSupportFragmentManager(), ShortTidbitsFragment.class) != null);
        ShortTidbitsFragment highlights = find(screen.get().getSupportFragmentManager(), ShortTidbitsFragment.class);
        screen.pause().stop().destroy();

        ObjectNotifier.getInstance().notifyObservers(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, highlights.playerState);
    }

    @Test
    public void closedVideoListsNoLongerWatchThePhonesTurns() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.rb_find_tab_main_ac).performClick();
        SensorManager sensors = (SensorManager) screen.get().getSystemService(Context.SENSOR_SERVICE);
        MeScreens.await(() -> !shadowOf(sensors).getListeners().isEmpty());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /** The fragment of that type shown under the manager, at any depth. */
    private static <T extends Fragment> T find(FragmentManager fragments, Class<T> type) {
        if (fragments.getFragments() != null) {
            for (Fragment fragment : fragments.getFragments()) {
                if (type.isInstance(fragment)) {
                    return type.cast(fragment);
                }
                T inner = fragment != null && fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    private static int shown(View screen, int listId) {
        RecyclerView list = (RecyclerView) screen.findViewById(listId);
        return list == null ? 0 : list.getAdapter().getItemCount();
    }
}

package com.braderio.m9ikandian.module.film;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.entity.HomeTabInfo;
import com.braderio.m9ikandian.base.PlaybackPrefs;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.base.proxy.HomeApiProxy;
import com.braderio.m9ikandian.base.remote.VideoRepository;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.film.component.activity.FilmTabModuleActivity;
import com.braderio.m9ikandian.module.film.component.activity.ReserveActivity;
import com.braderio.m9ikandian.module.film.component.activity.SectionActivity;
import com.braderio.m9ikandian.module.me.MeScreens;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.backend.StandInBackend;

/**
 * The film home on the main screen and the channel module screen, each showing the tabs the
 * backend keeps for the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class FilmHomeTest {

    /**
     * A phone of its own (statics outlive a test): a new device id with no tabs saved, and no tab
     * date kept from an earlier test's phone.
     */
    @Before
    public void freshPhone() {
        ClientConfig.init(RuntimeEnvironment.getApplication());
        PlaybackPrefs.instance = null;
    }

    @Test
    public void theFilmHomeOpensOnTheBackendsChannels() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_re_home_fragment);
        MeScreens.await(() -> pages.getAdapter() != null);
        assertEquals("[热点, 影视TV, 高清直播, 淘视频, 大咖说]", titles(pages.getAdapter()).toString());
    }

    @Test
    public void theChannelModuleScreenShowsTheDevicesTabs() throws Exception {
        StandInBackend backend = StandInBackend.start();
        int saved = backend.requests("/jitvui/action/updateTag.action").size();
        new HomeApiProxy(VideoRepository.getInstance()).reportEvent("", ClientConfig.deviceId,
                "[{\"id\":\"4\",\"name\":\"体育\",\"resourceId\":\"104\"},{\"id\":\"2\",\"name\":\"精选\",\"resourceId\":\"102\"}]",
                "[{\"id\":\"1\",\"name\":\"热点\",\"resourceId\":\"101\"}]");
        MeScreens.await(() -> backend.requests("/jitvui/action/updateTag.action").size() > saved);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilmTabModuleActivity.class)
                .putExtra("extra_navigate_url", ApiUrls.appPath + "/index2.html?poltId=2");
        FilmTabModuleActivity module = Robolectric.buildActivity(FilmTabModuleActivity.class, intent).setup().get();
        ViewPager pages = (ViewPager) module.findViewById(R.id.vp_re_home_fragment);
        MeScreens.await(() -> pages.getAdapter() != null);
        assertEquals("[体育, 精选]", titles(pages.getAdapter()).toString());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void theHotSectionsReserveButtonOpensTheReserveScreen() {
        HomeTabInfo hot = new Gson().fromJson("{\"id\":\"1\",\"name\":\"热点\",\"resourceId\":\""
                + FilmTabModuleActivity.HOT_TAB_ID + "\",\"url\":\"" + ApiUrls.appPath + "/index.html\"}", HomeTabInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SectionActivity.class)
                .putExtra(SectionActivity.EXTRA_TAB_INFO, hot);
        SectionActivity section = Robolectric.buildActivity(SectionActivity.class, intent).setup().get();
        section.findViewById(R.id.rl_reserve_re_section_ac).performClick();
        assertEquals(ReserveActivity.class.getName(),
                shadowOf(section).getNextStartedActivity().getComponent().getClassName());
    }

    private static List<CharSequence> titles(PagerAdapter adapter) {
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i));
        }
        return titles;
    }
}

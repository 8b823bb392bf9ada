package com.braderio.m9ikandian.module.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.film.discovery.fragment.FindFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The main screen's discovery tab: hot articles and short videos, each tab switch reported as the
 * module being left.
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
}

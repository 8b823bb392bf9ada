package com.braderio.m9ikandian.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.me.activity.PlayRecordActivity;
import com.braderio.m9ikandian.router.MainActivityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Other modules read and change the main screen's state through the route
 * /module_app/main_service (MainServiceImpl), which finds the main screen as the current activity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    private static final String TABS = "{\"title\":[{\"name\":\"推荐\"}],\"deleteTitle\":[]}";

    private MainActivityService service() {
        return (MainActivityService) ARouter.getInstance().build("/module_app/main_service").navigation();
    }

    @Test
    public void readsAndWritesTheMainScreensState() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("extra_tabinfos", TABS)
                .putExtra("extra_can_search", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        assertSame(main, AppContext.getInstance().getCurrentActivity());

        MainActivityService service = service();
        assertSame(service.getClass(), ARouter.getInstance().navigation(MainActivityService.class).getClass());
        assertEquals(TABS, service.getTabInfosJson());
        // The film tab takes the search request up: it refreshes its hint once and clears the flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(main.canSearch());
        assertFalse(service.canSearch());

        service.setCanSearch(true);
        assertTrue(main.canSearch());

        assertFalse(service.isDisplayFind());
        service.setDisplayFind(true);
        assertTrue(main.isDisplayFind());
        assertTrue(service.isDisplayFind());
        service.setSelectSum(3);

        // Opened again on top (singleTask), e.g. from a brand's help page: search is on again and
        // the tabs stay.
        service.setCanSearch(false);
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("extra_can_search", true));
        assertTrue(service.canSearch());
        assertEquals(TABS, service.getTabInfosJson());
    }

    @Test
    public void withoutTabsOrMainScreenTheTabsAreNullSoTheFilmPageAsksTheBackend() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(service().getTabInfosJson());

        AppContext.getInstance().setCurrentActivity(null);
        MainActivityService service = service();
        assertNull(service.getTabInfosJson());
        assertFalse(service.canSearch());
        service.setCanSearch(true);
        assertFalse(service.canSearch());
    }

    @Test
    public void theRecordsHomeLinkBringsBackTheFirstTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_tab_main_ac);
        tabs.check(R.id.rb_my_tab_main_ac);
        main.sendBroadcast(new Intent(PlayRecordActivity.ACTION_RESULT_PLAYRECORD).putExtra(PlayRecordActivity.EXTRA_HOME_TAB, "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.rb_film_tab_main_ac, tabs.getCheckedRadioButtonId());
    }
}

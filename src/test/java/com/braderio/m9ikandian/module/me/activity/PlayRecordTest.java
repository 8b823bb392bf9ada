package com.braderio.m9ikandian.module.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.entity.PlayRecordDBInfo;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.proxy.HomeApiProxy;
import com.braderio.m9ikandian.base.remote.VideoRepository;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.film.view.MoreMenuPopup;
import com.braderio.m9ikandian.module.me.MeScreens;
import com.braderio.m9ikandian.module.me.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Play history: the records page, kept in the DB for offline use; records deleted on it are
 * reloaded on the "my" page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class PlayRecordTest {

    private static PlayRecordActivity openFromMoreMenu() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MoreMenuPopup(host).getContentView().findViewById(com.braderio.m9ikandian.module.film.R.id.ll_play_history).performClick();
        Intent started = MeScreens.nextStarted();
        assertEquals(PlayRecordActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ApiUrls.RECORD_PAGE_URL, started.getStringExtra("extra_navigate_url"));
        return MeScreens.open(started);
    }

    private static WebView page(PlayRecordActivity records) {
        return MeScreens.webView(records.findViewById(R.id.rl_wrapper));
    }

    private static PlayRecordDBInfo cached() {
        return AppDbManager.getInstance(RuntimeEnvironment.getApplication()).getPlayRecordByIndexId("cache_playrecord");
    }

    @Test
    public void recordsAreKeptForOfflineAndADeletionReloadsTheMyPage() throws Exception {
        MeScreens.network(true);
        // The TV played a title for this phone.
        final boolean[] added = {false};
        new HomeApiProxy(VideoRepository.getInstance()).submitAccount(ClientConfig.getDeviceId(), "", "1001", "1",
                new ResultCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        added[0] = true;
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
        MeScreens.await(() -> added[0]);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(com.braderio.kangjiakandian.R.id.rb_my_tab_main_ac)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment my = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(com.braderio.kangjiakandian.R.id.rb_my_tab_main_ac));
        WebView myPage = MeScreens.webView(my.getView());

        PlayRecordActivity records = openFromMoreMenu();
        assertTrue(shadowOf(page(records)).getLastLoadedUrl().startsWith(ApiUrls.RECORD_PAGE_URL + "?uniqueIdentifier="));
        MeScreens.await(() -> cached() != null && cached().getmPlayRecordData().contains("1001"));

        // The page deleted some records: the my page reloads its list.
        MeScreens.follow(page(records), "jitvappclass://deleteRecordResult");
        assertEquals("javascript: refreshRecord()", MeScreens.lastScript(myPage));

        // Offline, the page gets the kept records.
        MeScreens.network(false);
        PlayRecordActivity offline = openFromMoreMenu();
        assertEquals(View.GONE, offline.findViewById(R.id.network_no_access).getVisibility());
        MeScreens.pageFinished(page(offline));
        String script = MeScreens.lastScript(page(offline));
        assertTrue(script, script.startsWith("javascript: getRecordByCache({") && script.contains("1001"));
    }

    @Test
    public void offlineWithNothingKeptShowsTheNoNetworkPanel() throws Exception {
        MeScreens.network(false);
        PlayRecordActivity records = openFromMoreMenu();
        assertEquals(View.VISIBLE, records.findViewById(R.id.network_no_access).getVisibility());

        MeScreens.network(true);
        records.findViewById(R.id.rl_net_press).performClick();
        assertEquals(View.GONE, records.findViewById(R.id.network_no_access).getVisibility());
    }

    @Test
    public void aSignInElsewhereHidesThePagesSignInAndReloadsItOnReturn() throws Exception {
        MeScreens.network(true);
        org.robolectric.android.controller.ActivityController<PlayRecordActivity> controller =
                Robolectric.buildActivity(PlayRecordActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlayRecordActivity.class)
                        .putExtra("extra_navigate_url", ApiUrls.RECORD_PAGE_URL)).setup();
        WebView web = page(controller.get());
        web.loadUrl("about:blank");
        controller.pause().stop();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_login_success").putExtra("extra_token", "t"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript: hiddenLogin()", MeScreens.lastScript(web));
        controller.restart().resume();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ApiUrls.RECORD_PAGE_URL + "?uniqueIdentifier="));
    }

    @Test
    public void theHomeLinkTellsTheHomeTabAndCloses() throws Exception {
        MeScreens.network(true);
        PlayRecordActivity records = openFromMoreMenu();
        MeScreens.follow(page(records), "jitvappclass://toHomePage//tv");
        assertTrue(records.isFinishing());
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("tv", sent.get(sent.size() - 1).getStringExtra(PlayRecordActivity.EXTRA_HOME_TAB));
    }
}

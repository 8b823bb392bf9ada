package com.braderio.m9ikandian.module.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.base.web.WebConstants;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.me.MeResource;
import com.braderio.m9ikandian.module.me.MeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * "About us", a link of the "my" page: it shows the app's version and checks the backend for a
 * newer one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class AboutTest {

    @Test
    public void theMyPagesAboutLinkShowsTheVersionAndOffersTheUpdate() throws Exception {
        MeScreens.network(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.rb_my_tab_main_ac)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment my = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_my_tab_main_ac));
        WebView myPage = MeScreens.webView(my.getView());

        assertTrue(MeScreens.follow(myPage, WebConstants.aboutUrl));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        AboutActivity about = MeScreens.open(started);
        WebView page = MeScreens.webView(about.findViewById(MeResource.IdRes.wc_content_activity_base_web));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(WebConstants.aboutUrl + "?uniqueIdentifier="));
        MeScreens.pageFinished(page);
        assertEquals("javascript: getVersionName('1.0')", MeScreens.lastScript(page));

        // The backend has 1.1 (code 2) for this 1.0 (code 1).
        MeScreens.follow(page, "jitvappclass://checkUpdate");
        MeScreens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(FeedbackTest.withText(offer.getWindow().getDecorView(), "最新版本：1.1") != null);
    }
}

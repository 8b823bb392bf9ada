package com.braderio.m9ikandian.module.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.base.web.WebConstants;
import com.braderio.m9ikandian.component.Phone;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.me.MeResource;
import com.braderio.m9ikandian.module.me.MeScreens;
import com.braderio.m9ikandian.module.tv.TvLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

/**
 * "About us", a link of the "my" page: it shows the app's version, checks the backend for a
 * newer one and downloads and installs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class AboutTest {

    @Test
    public void theMyPagesAboutLinkShowsTheVersionAndInstallsTheUpdate() throws Exception {
        MeScreens.network(true);
        Phone.mountSdCard(); // the update goes to the SD card's downloads folder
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
        // "正在检查新版本.." shows first; the offer replaces it when the backend answers.
        MeScreens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && FeedbackTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新") != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(FeedbackTest.withText(offer.getWindow().getDecorView(), "最新版本：1.1") != null);

        // "Update now": FileDownloader fetches the package from the stand-in, then the installer opens on it.
        FeedbackTest.withText(offer.getWindow().getDecorView(), "立即更新").performClick();
        TvLink.await(() -> {
            Phone.runStartedServices();
            return shadowOf(about).peekNextStartedActivity() != null;
        });
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        InputStream apk = about.getContentResolver().openInputStream(install.getData());
        assertTrue(apk.read(new byte[64]) > 0);
    }

    @Test
    public void backFromTheBackgroundCheckingForUpdatesStillShowsItsDialog() throws Exception {
        MeScreens.network(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)
                .putExtra("extra_navigate_url", WebConstants.aboutUrl);
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class, intent).setup();
        controller.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
        WebView page = MeScreens.webView(controller.get().findViewById(MeResource.IdRes.wc_content_activity_base_web));

        MeScreens.follow(page, "jitvappclass://checkUpdate");
        MeScreens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}

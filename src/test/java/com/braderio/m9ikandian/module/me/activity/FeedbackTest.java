package com.braderio.m9ikandian.module.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.base.web.WebConstants;
import com.braderio.m9ikandian.module.me.MeResource;
import com.braderio.m9ikandian.module.me.MeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Feedback: the help popup opens the feedback page; the page picks a TV brand on the brand page,
 * and after sending it goes on to the success page, which its title bar closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class FeedbackTest {

    @Test
    public void feedbackPageTakesABrandAndEndsOnTheSuccessPage() throws Exception {
        MeScreens.network(true);
        ARouter.getInstance().build("/lib_base/feed_back").withString("extra_navigate_url", ApiUrls.feedbackPageUrl).navigation();
        Intent started = MeScreens.nextStarted();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        FeedbackActivity feedback = MeScreens.open(started);
        WebView page = MeScreens.webView(feedback.findViewById(MeResource.IdRes.web_com_web));
        String loaded = shadowOf(page).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(ApiUrls.feedbackPageUrl + "?uniqueIdentifier="));
        assertTrue(loaded, loaded.endsWith("&deviceType=Android" + Build.VERSION.RELEASE));
        MeScreens.pageFinished(page);
        assertEquals("javascript: tuijianTV('智能电视或盒子')", MeScreens.lastScript(page));

        // The brand page answers with the brand the user tapped.
        assertTrue(MeScreens.follow(page, WebConstants.feedbackBrandUrl));
        ShadowActivity.IntentForResult brandPage = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(SelectBrandActivity.class.getName(), brandPage.intent.getComponent().getClassName());
        SelectBrandActivity brand = MeScreens.open(brandPage.intent);
        MeScreens.follow(MeScreens.webView(brand.findViewById(MeResource.IdRes.web_com_web)), "jitvappclass://tvBrand//%E7%B4%A2%E5%B0%BC");
        assertTrue(brand.isFinishing());
        shadowOf(feedback).receiveResult(brandPage.intent, shadowOf(brand).getResultCode(), shadowOf(brand).getResultIntent());
        assertEquals("javascript: tvbrands('索尼')", MeScreens.lastScript(page));

        // Sent: the page goes to the success page.
        String success = WebConstants.feedbackSuccessUrl + "?type=1";
        assertTrue(MeScreens.follow(page, success));
        Intent done = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(FeedBackSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(success, done.getStringExtra("extra_navigate_url"));
        FeedBackSuccessActivity thanks = MeScreens.open(done);
        String shown = shadowOf(MeScreens.webView(thanks.findViewById(MeResource.IdRes.web_com_web))).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith(success + "&uniqueIdentifier="));
        withText(thanks.getWindow().getDecorView(), "关闭").performClick();
        assertTrue(thanks.isFinishing());
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

package com.braderio.m9ikandian.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.CookieSyncManager;

import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.component.service.InitPushService;
import com.braderio.m9ikandian.component.service.MyIntentService;
import com.braderio.m9ikandian.module.me.activity.LoginActivity;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Push on the main screen: it starts the push SDK, and a forced logout the SDK hands on leaves the
 * next sign-in screen open.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void theMainScreenStartsThePushSdk() {
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> started = new ArrayList<>();
        for (Intent service; (service = shadowOf(Phone.app()).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(InitPushService.class.getName()));
        assertTrue(started.toString(), started.contains(MyIntentService.class.getName()));
    }

    @Test
    public void aSignInScreenOpenedAfterAForcedLogoutStaysOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A phone's WebView allows CookieSyncManager.getInstance once one is made; Robolectric's doesn't.
        CookieSyncManager.createInstance(main);
        Robolectric.setupService(MyIntentService.class)
                .onReceiveMessageData(main, new GTTransmitMessage("{\"type\":\"cleanCookies\"}".getBytes()));
        Intent signIn = new Intent(main, LoginActivity.class).putExtra("extra_navigate_url", ApiUrls.REGISTER_PAGE_URL);
        assertFalse(Robolectric.buildActivity(LoginActivity.class, signIn).setup().get().isFinishing());
    }

    @Test
    public void aForcedLogoutWithNoScreenInFrontSignsOut() {
        CookieSyncManager.createInstance(Phone.app());
        Robolectric.setupService(MyIntentService.class)
                .onReceiveMessageData(Phone.app(), new GTTransmitMessage("{\"type\":\"cleanCookies\"}".getBytes()));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(Phone.app()).getString("token", null));
    }
}

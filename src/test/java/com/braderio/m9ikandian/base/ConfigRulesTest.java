package com.braderio.m9ikandian.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.SoundPool;

import com.apk.channel.reader.InstallInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the start-up and settings jobs rest on: the first-run guide is shown once, every web
 * page gets the common parameters, the install channel comes from the APK before the manifest,
 * and the voice-prompt switch decides whether tips speak.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshConfig() {
        ClientConfig.deviceId = null;
        ClientConfig.installResourceType = null;
        ClientConfig.installResourceNumber = 0;
    }

    // ---- first-run guide ----

    @Test
    public void guideIsShownUntilAGuideScreenSavesItsState() {
        // SplashActivity opens the guide while getGuideVersion < 1; the guide screens save 1.
        assertTrue(AppUtils.getGuideVersion(context) < 1);
        AppUtils.setGuideVersion(context, 1);
        assertFalse(AppUtils.getGuideVersion(context) < 1);
    }

    // ---- common URL parameters ----

    @Test
    public void pageUrlsGetDeviceTokenChannelVersionAndPackage() {
        AppUtils.setToken(context, "tk1");
        String url = UrlUtils.addDefaultParams("http://127.0.0.1/page.html");

        assertTrue(url, url.startsWith("http://127.0.0.1/page.html?uniqueIdentifier=" + ClientConfig.deviceId + "&"));
        assertTrue(url, url.contains("&userToken=tk1"));
        assertTrue(url, url.contains("&firstN=official&secondNum=1"));
        assertTrue(url, url.contains("&appVersion="));
        assertTrue(url, url.endsWith("&packageName=" + context.getPackageName()));
    }

    @Test
    public void parametersAlreadyInTheUrlAreNotAddedAgainAndTheTokenCanBeLeftEmpty() {
        AppUtils.setToken(context, "tk1");
        String url = UrlUtils.addCommonParams("http://127.0.0.1/p?id=5&userToken=old", true);
        assertTrue(url, url.startsWith("http://127.0.0.1/p?id=5&userToken=old&uniqueIdentifier="));
        assertFalse(url, url.contains("tk1"));

        String anonymous = UrlUtils.addCommonParams("http://127.0.0.1/p", false);
        assertTrue(anonymous, anonymous.contains("&userToken=&"));
    }

    // ---- install channel ----

    @Test
    public void channelComesFromTheManifestWhenTheApkCarriesNone() {
        ClientConfig.init(context);
        assertEquals("official", ClientConfig.installResourceType);
        assertEquals(1, ClientConfig.installResourceNumber);
        assertEquals("com.braderio.t9ikandian", ClientConfig.mainPackageName);
    }

    @Test
    public void channelWrittenIntoTheApkWinsOverTheManifest() throws Exception {
        File apk = new File(context.getCacheDir(), "channel.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry(InstallInfoUtil.ENTRY_NAME));
        zip.write("installResourceType=market\ninstallResourceNumber=7\n".getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        context.getApplicationInfo().sourceDir = apk.getPath();

        ClientConfig.init(context);
        assertEquals("market", ClientConfig.installResourceType);
        assertEquals(7, ClientConfig.installResourceNumber);
    }

    // ---- voice prompt switch ----

    @Test
    public void tipsSpeakOnlyWhileTheVoicePromptSwitchIsOn() throws Exception {
        PrefKeys prefKeys = PrefKeys.getInstance(context);
        prefKeys.init();
        Field poolField = PrefKeys.class.getDeclaredField("soundPool");
        poolField.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) poolField.get(prefKeys));

        NotificationSettings.putBoolean2(NotificationSettings.VOICE_REMIND, false);
        prefKeys.refreshVoiceRemind();
        TipUtils.showMessage(context, PrefKeys.SOUND_CONN_TV_SUCCESS, "已连接电视");
        assertEquals(1, ShadowToast.shownToastCount());
        Thread.sleep(300);
        assertFalse(pool.wasResourcePlayed(R.raw.raw_voice_conn_tv_success));

        NotificationSettings.putBoolean2(NotificationSettings.VOICE_REMIND, true);
        prefKeys.refreshVoiceRemind();
        TipUtils.showMessage(context, PrefKeys.SOUND_CONN_TV_SUCCESS, "已连接电视");
        assertEquals(2, ShadowToast.shownToastCount());
        for (int i = 0; i < 50 && !pool.wasResourcePlayed(R.raw.raw_voice_conn_tv_success); i++) {
            Thread.sleep(20);
        }
        assertTrue(pool.wasResourcePlayed(R.raw.raw_voice_conn_tv_success));
    }
}

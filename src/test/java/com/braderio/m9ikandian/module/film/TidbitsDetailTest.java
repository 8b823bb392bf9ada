package com.braderio.m9ikandian.module.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.webkit.WebView;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.base.web.WebConstants;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.film.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.module.film.discovery.activity.ShortTadbitsDetailActivity;
import com.braderio.m9ikandian.module.me.MeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * A discovery highlight's detail screen: the highlight plays, full screen while the phone is held
 * sideways, and its page's "play on TV" opens the title's detail page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class TidbitsDetailTest {

    @Test
    public void playOnTvOpensTheTitlesDetailPage() throws Exception {
        ShortTadbitsDetailActivity detail = open();
        MeScreens.follow(MeScreens.webView(detail.getWindow().getDecorView()), "jitvappclass://tvPlaysfilm");
        Intent movie = MeScreens.nextStarted();
        assertEquals(MovieDetailActivity.class.getName(), movie.getComponent().getClassName());
        String url = movie.getStringExtra("extra_navigate_url");
        assertTrue(url, url.startsWith(WebConstants.videoDetailsUrl + "?id=1001&fastPlay=1"));
    }

    @Test
    public void turnedSidewaysTheHighlightPlaysFullScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_find_tab_main_ac).performClick();
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        MeScreens.await(() -> !shadowOf(sensors).getListeners().isEmpty()); // the video lists watch the phone's turns
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) open().findViewById(R.id.video_player);

        tilt(sensors, 0.5f, 9.8f); // upright
        assertFalse(player.getFullScreenStatus());
        tilt(sensors, 9.8f, 0.5f); // sideways
        assertTrue(player.getFullScreenStatus());
    }

    private static void tilt(SensorManager sensors, float x, float y) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, y, 0f}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a highlight of title 1001 as the highlights list does, and waits until it plays. */
    private static ShortTadbitsDetailActivity open() throws Exception {
        MeScreens.network(true);
        ShortTadbitsDetailActivity detail = MeScreens.open(new Intent(RuntimeEnvironment.getApplication(), ShortTadbitsDetailActivity.class)
                .putExtra("extra_navigate_url", ApiUrls.webBaseUrl + "/newPage/highlights/highlights.html?id=s1&relationId=1001&title=t&videoCover=c.png&fastGo=1"));
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) detail.findViewById(R.id.video_player);
        MeScreens.await(() -> player.currentState == JCVideoPlayerStandard.STATE_PLAYING);
        return detail;
    }
}

package com.braderio.m9ikandian.module.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.module.film.component.activity.MovieTidbitsActivity;
import com.braderio.m9ikandian.module.me.MeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import standin.backend.StandInBackend;

/**
 * A film's clips: the clip the detail page names plays the video its clip page holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class MovieTidbitsTest {

    @Test
    public void aClipPlaysTheVideoItsPageHolds() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieTidbitsActivity.class)
                .putExtra("id", "t1").putExtra("videoId", "1001");
        MovieTidbitsActivity clips = Robolectric.buildActivity(MovieTidbitsActivity.class, intent).setup().get();
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) clips.findViewById(R.id.video_player);
        MeScreens.await(() -> player.currentState == JCVideoPlayerStandard.STATE_PLAYING);

        assertTrue(player.url, player.url.startsWith(StandInBackend.start().baseUrl()));
        HttpURLConnection video = (HttpURLConnection) new URL(player.url).openConnection();
        assertEquals("video/mp4", video.getContentType());
        try (InputStream in = video.getInputStream()) {
            byte[] head = new byte[8];
            assertEquals(8, in.read(head));
            assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
        }
    }
}

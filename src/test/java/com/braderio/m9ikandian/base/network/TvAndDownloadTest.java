package com.braderio.m9ikandian.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braderio.m9ikandian.base.entity.AppTvUpdateModel;
import com.braderio.m9ikandian.base.entity.MyTvTabModel;
import com.braderio.m9ikandian.base.network.response.TvDownloadUrlResponse;
import com.braderio.m9ikandian.base.proxy.DownloadUrlProxy;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.StandInBackend;

/**
 * The backend side of the TV tools (TvApiProxy over TvInfoRemoteSource) and the TV app's download
 * address (DownloadUrlProxy over RemoteDownloadSource), through the real NetworkClient.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class TvAndDownloadTest {

    private final TvApiProxy tv = new TvApiProxy(TvInfoRemoteSource.getInstance());

    @Test
    public void storeCountsTheTvAppsItCanUpdate() throws Exception {
        Answers.Result<AppTvUpdateModel> result = new Answers.Result<>();
        tv.getAppTvUpdate("[{\"packageName\":\"com.elinkway.tvlive2\",\"versionCode\":300},"
                + "{\"packageName\":\"standin.tv.player\",\"versionCode\":12}]", result);
        assertEquals(1, result.await().value.getUpdateNum());
    }

    @Test
    public void appCentreTabsFailure() throws Exception {
        StandInBackend.start().failNext("/jitvui/appliction/center/tag.action", 500);
        Answers.Result<MyTvTabModel> failed = new Answers.Result<>();
        tv.getMyTvTabs("1", "1", "0", "tv-device", "Android", "1", "1", failed);
        assertEquals(500, failed.await().errorCode);
    }

    @Test
    public void tvAppDownloadAndItsFailure() throws Exception {
        Answers.Result<TvDownloadUrlResponse> result = new Answers.Result<>();
        new DownloadUrlProxy().getDownloadUrlDetail("standin.tv.server", "com.braderio.kangjiakandian", "1", result);
        assertTrue(result.await().value.getMap().url.endsWith("/tv_server.apk"));

        StandInBackend.start().failNext("/jitvui/app/tv/lastest/version.action", 500);
        Answers.Result<TvDownloadUrlResponse> failed = new Answers.Result<>();
        new DownloadUrlProxy().getDownloadUrlDetail("standin.tv.server", "com.braderio.kangjiakandian", "1", failed);
        assertEquals("RemoteDownloadSource reports every error as -1", -1, failed.await().errorCode);
    }
}

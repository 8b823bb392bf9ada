package com.braderio.m9ikandian.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.entity.AdvertInfoModel;
import com.braderio.m9ikandian.base.network.response.GetDevicesResponse;
import com.braderio.m9ikandian.base.proxy.DeviceApiProxy;
import com.braderio.m9ikandian.base.remote.RemoteDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.backend.StandInBackend;

/**
 * Start-up config through DeviceApiProxy, RemoteDataSource and the real NetworkClient, against
 * the backend stand-in that the ip:port setting names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class StartupConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void onCreatePointsTheClientAtTheSetting() throws Exception {
        String ipPort = StandInBackend.start().ipPort();
        assertEquals(ipPort, NotificationSettings.getIpPort(context, null));
        assertEquals("http://" + ipPort, ApiUrls.HOST);
        assertTrue(ApiUrls.searchPageUrl.startsWith("http://" + ipPort + "/"));
    }

    @Test
    public void appConfigFillsTheBoxIds() throws Exception {
        ClientConfig.boxIds.clear();
        AppConfig.getInstance().fetchMarketBoxIds();
        Answers.await(() -> !ClientConfig.boxIds.isEmpty());
        assertEquals(Arrays.asList(1, 2, 5), ClientConfig.boxIds);
        assertTrue(AppConfig.getInstance().isVoiceEnabled());
    }

    @Test
    public void brandListArrives() throws Exception {
        Answers.Result<GetDevicesResponse> result = new Answers.Result<>();
        new DeviceApiProxy(RemoteDataSource.getInstance()).getDeviceList(result);
        GetDevicesResponse devices = result.await().value;
        assertEquals("看点盒子", devices.getHeZiList().get(0).getBoxName());
        assertEquals(2, devices.getTvList().size());
    }

    @Test
    public void advertFailureReachesOnError() throws Exception {
        StandInBackend.start().failNext("/jitvui/action/ad/get.action", 500);
        Answers.Result<AdvertInfoModel> result = new Answers.Result<>();
        new DeviceApiProxy(RemoteDataSource.getInstance()).getAdvertInfo("tv", 1, "1", result);
        assertEquals(500, result.await().errorCode);
    }
}

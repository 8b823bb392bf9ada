package com.braderio.m9ikandian.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braderio.m9ikandian.base.network.response.PushMsgSumResponse;
import com.braderio.m9ikandian.base.network.response.UpdateResponse;
import com.braderio.m9ikandian.base.proxy.HomeApiProxy;
import com.braderio.m9ikandian.base.proxy.UpdateInfoProxy;
import com.braderio.m9ikandian.base.remote.MiscRepository;
import com.braderio.m9ikandian.base.remote.VideoRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.StandInBackend;

/**
 * Play records (HomeApiProxy.submitAccount adds, UpdateInfoProxy reads) and the update check
 * (UpdateInfoProxy over MiscRepository), through the real NetworkClient.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class RecordsAndUpdateTest {

    @Test
    public void addedRecordIsReadBack() throws Exception {
        String device = "records-device";
        HomeApiProxy home = new HomeApiProxy(VideoRepository.getInstance());

        Answers.Result<String> none = new Answers.Result<>();
        home.checkUpdate("1", device, none);
        assertEquals("no last play yet", 404, none.await().errorCode);

        Answers.Result<BaseResponse> added = new Answers.Result<>();
        home.submitAccount(device, "", "1001", "1", added);
        added.await();

        Answers.Result<String> records = new Answers.Result<>();
        new UpdateInfoProxy(MiscRepository.getInstance()).getLiveSourceUrl(device, "", "1", "10", records);
        assertTrue(records.await().value, records.value.contains("山间小路"));

        Answers.Result<String> last = new Answers.Result<>();
        home.checkUpdate("1", device, last);
        assertTrue(last.await().value.contains("1001"));
    }

    @Test
    public void updateCheckAndItsFailure() throws Exception {
        UpdateInfoProxy proxy = new UpdateInfoProxy(MiscRepository.getInstance());
        Answers.Result<UpdateResponse> update = new Answers.Result<>();
        proxy.getUpdateInfo(1, "1", 1, "com.braderio.kangjiakandian", update);
        assertEquals(2, update.await().value.getInfo().getVersionCode());
        assertTrue(update.value.getInfo().getAddress().startsWith(StandInBackend.start().baseUrl()));

        StandInBackend.start().failNext("/jitvui/version/channel/latestversion.action", 503);
        Answers.Result<UpdateResponse> failed = new Answers.Result<>();
        proxy.getUpdateInfo(1, "1", 1, "com.braderio.kangjiakandian", failed);
        assertEquals(503, failed.await().errorCode);
    }

    @Test
    public void pushCountAndItsFailure() throws Exception {
        UpdateInfoProxy proxy = new UpdateInfoProxy(MiscRepository.getInstance());
        Answers.Result<PushMsgSumResponse> sum = new Answers.Result<>();
        proxy.getPushSummary("user", "token", sum);
        assertEquals(2, sum.await().value.getSum());

        StandInBackend.start().failNext("/jitvui/action/pushSave/selectSumInfo2.action", 500);
        Answers.Result<PushMsgSumResponse> failed = new Answers.Result<>();
        proxy.getPushSummary("user", "token", failed);
        assertEquals(500, failed.await().errorCode);
    }
}

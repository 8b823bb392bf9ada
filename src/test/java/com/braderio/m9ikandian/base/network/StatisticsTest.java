package com.braderio.m9ikandian.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.backend.StandInBackend;

/**
 * Statistics (CommonApiProxy over StatisticsRemote and BehaviorReportApi): reports reach the
 * stand-in; the one report with a callback hears of success and of an HTTP error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class StatisticsTest {

    private final CommonApiProxy stats = new CommonApiProxy(StatisticsRemote.getInstance());

    @Test
    public void pageVisitIsRecorded() throws Exception {
        StandInBackend backend = StandInBackend.start();
        String path = "/jitvui/action/insertRecordingByPage.action";
        int before = backend.requests(path).size();
        stats.reportPlaySummary("stats-device", "set.html", "user-1");
        Answers.await(() -> backend.requests(path).size() > before);
        List<StandInBackend.Request> sent = backend.requests(path);
        StandInBackend.Request last = sent.get(sent.size() - 1);
        assertEquals("set.html", last.param("pageId"));
        assertEquals("stats-device", last.param("deviceId"));
    }

    @Test
    public void reportWithCallbackAndItsFailure() throws Exception {
        Answers.Result<BaseResponse> sent = new Answers.Result<>();
        stats.getUserProfile("{\"packageName\":\"standin.tv.player\"}", sent);
        assertNotNull(sent.await().value);

        StandInBackend.start().failNext("/jitvui/action/insertUpdateInfo.action", 500);
        Answers.Result<BaseResponse> failed = new Answers.Result<>();
        stats.getUserProfile("{}", failed);
        assertEquals(500, failed.await().errorCode);
    }
}

package com.braderio.m9ikandian.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.PlaybackPrefs;
import com.braderio.m9ikandian.base.entity.HotWordModel;
import com.braderio.m9ikandian.base.entity.ThirdLoginModel;
import com.braderio.m9ikandian.base.entity.WholeNetSearchModel;
import com.braderio.m9ikandian.base.proxy.HomeApiProxy;
import com.braderio.m9ikandian.base.proxy.WholeNetSearchProxy;
import com.braderio.m9ikandian.base.remote.MiscRepository;
import com.braderio.m9ikandian.base.remote.SearchRepository;
import com.braderio.m9ikandian.base.remote.VideoRepository;
import com.braderio.m9ikandian.util.net.Base64Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.StandInBackend;

/**
 * Home tabs and content (HomeApiProxy over VideoRepository), third-party sign-in, and the whole-net
 * search sources (WholeNetSearchProxy over SearchRepository), through the real NetworkClient.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class HomeContentTest {

    private final HomeApiProxy home = new HomeApiProxy(VideoRepository.getInstance());

    private String fetchTabs(String ifModifiedSince, String device) throws Exception {
        Answers.Result<String> result = new Answers.Result<>();
        home.fetchPageList(ifModifiedSince, device, "1", "1", 1, 1, result);
        return result.await().value;
    }

    @Test
    public void savedTabOrderComesBackWithLastModified() throws Exception {
        String device = "home-device";
        PlaybackPrefs prefs = PlaybackPrefs.getInstance(AppContext.mContext);
        assertTrue(fetchTabs(null, device).contains("热点"));
        String firstDate = prefs.getHomeTabDate();

        home.reportEvent("", device, "[{\"id\":\"4\",\"name\":\"体育\"}]", "[{\"id\":\"1\",\"name\":\"热点\"}]");
        Answers.await(() -> StandInBackend.start().requests("/jitvui/action/updateTag.action").stream()
                .anyMatch(saved -> device.equals(saved.param("deviceId")))); // not another test's device

        String tabs = fetchTabs(firstDate, device);
        assertTrue(tabs, tabs.indexOf("体育") < tabs.indexOf("deleteTitle"));
        String secondDate = prefs.getHomeTabDate();
        assertTrue(!secondDate.equals(firstDate));
        assertNull("unchanged tabs answer 304 without a body", fetchTabs(secondDate, device));
    }

    @Test
    public void thirdPartySignInMakesAUserThatMyInitKnows() throws Exception {
        String platformUser = Base64Utils.encode("{\"uid\":\"qq-42\",\"name\":\"小明\"}".getBytes("UTF-8"));
        Answers.Result<ThirdLoginModel> login = new Answers.Result<>();
        home.thirdLogin(platformUser, 2, "Android", "third-device", login);
        assertEquals("1", login.await().value.getOk());

        Answers.Result<String> me = new Answers.Result<>();
        MiscRepository.getInstance().fetchByUrl(login.value.getToken(), me);
        assertTrue(me.await().value, me.value.contains("小明"));
    }

    @Test
    public void hotWordsAndTheirFailure() throws Exception {
        Answers.Result<HotWordModel> words = new Answers.Result<>();
        home.getHotWords(words);
        assertTrue(words.await().value.getHotWord().contains("打开电视"));

        StandInBackend.start().failNext("/jitvui/action/VoicePromptWordAction/selectAllHotWord.action", 503);
        Answers.Result<HotWordModel> failed = new Answers.Result<>();
        home.getHotWords(failed);
        assertEquals(503, failed.await().errorCode);
    }

    @Test
    public void searchSourcesAndTheirFailure() throws Exception {
        WholeNetSearchProxy search = new WholeNetSearchProxy(SearchRepository.getInstance());
        Answers.Result<WholeNetSearchModel> sources = new Answers.Result<>();
        search.getWholeNetSearch(sources);
        WholeNetSearchModel.ListBean first = sources.await().value.getList().get(0);
        assertTrue(first.getHomepageLink().startsWith(StandInBackend.start().baseUrl()));

        StandInBackend.start().failNext("/jitvui/action/networkvs/getlist.action", 500);
        Answers.Result<WholeNetSearchModel> failed = new Answers.Result<>();
        search.getWholeNetSearch(failed);
        assertEquals(500, failed.await().errorCode);
    }
}

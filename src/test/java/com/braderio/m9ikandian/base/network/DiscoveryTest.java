package com.braderio.m9ikandian.base.network;

import static org.junit.Assert.assertEquals;

import com.braderio.m9ikandian.base.entity.HotArticleData;
import com.braderio.m9ikandian.base.entity.ShortVideoTableModel;
import com.braderio.m9ikandian.base.entity.WantSeeInfo;
import com.braderio.m9ikandian.base.proxy.VideoInfoProxy;
import com.braderio.m9ikandian.base.remote.RemoteVideoSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.backend.StandInBackend;

/**
 * Discovery articles and short videos (VideoInfoProxy over RemoteVideoSource and ShortVideoApi),
 * through the real NetworkClient.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class DiscoveryTest {

    private final VideoInfoProxy proxy = new VideoInfoProxy(RemoteVideoSource.getInstance());

    @Test
    public void channelsAndWantSee() throws Exception {
        Answers.Result<ShortVideoTableModel> channels = new Answers.Result<>();
        proxy.getShortVideoTable(channels);
        List<ShortVideoTableModel.ListBean> list = channels.await().value.getList();
        assertEquals("片花", list.get(0).getName());

        Answers.Result<WantSeeInfo> mark = new Answers.Result<>();
        proxy.getWantSeeInfo("discovery-device", "s1", "1", mark);
        assertEquals("1", mark.await().value.getOk());
        assertEquals("s1", StandInBackend.start().requests("/jitvui/action/shortVideo/wantsee.action").get(0)
                .param("shortVideoId"));
    }

    @Test
    public void articleAndAMissingOne() throws Exception {
        Answers.Result<HotArticleData> article = new Answers.Result<>();
        proxy.getHotArticleData("a1", article);
        assertEquals("看点", article.await().value.getDto().getAuthor());

        Answers.Result<HotArticleData> missing = new Answers.Result<>();
        proxy.getHotArticleData("no-such-article", missing);
        assertEquals(404, missing.await().errorCode);
    }
}

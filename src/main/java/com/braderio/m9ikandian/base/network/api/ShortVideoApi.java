package com.braderio.m9ikandian.base.network.api;

import com.braderio.m9ikandian.base.entity.HotArticleData;
import com.braderio.m9ikandian.base.entity.HotArticleModel;
import com.braderio.m9ikandian.base.entity.PlaySourceInfo;
import com.braderio.m9ikandian.base.entity.ShortVideoData;
import com.braderio.m9ikandian.base.entity.ShortVideoTableModel;
import com.braderio.m9ikandian.base.entity.VideoListModel;
import com.braderio.m9ikandian.base.entity.VideoTadbitsModel;
import com.braderio.m9ikandian.base.entity.WantSeeInfo;

import d.b.f;
import d.b.s;
import d.b.t;
import d.b_2;

/**
 * Short-video and hot-article endpoints; both paged calls share one path template.
 */
public interface ShortVideoApi {

    @f("/jitvui/action/shortVideo/channelList.action")
    b_2<ShortVideoTableModel> getChannelList();

    /**
     * shortVideoUrl fills the path segment, so one method serves several list actions.
     */
    @f("/jitvui/action/shortVideo/{shortVideoUrl}.action")
    b_2<VideoTadbitsModel> getShortVideoPage(@s("shortVideoUrl") String shortVideoUrl, @t("pageIndex") int pageIndex,
                                             @t("isRefresh") String isRefresh, @t("deviceId") String deviceId,
                                             @t("appVersion") int appVersion, @t("poltId") int poltId);

    /**
     * Same template as getShortVideoPage but parsed as VideoListModel and carrying userToken.
     */
    @f("/jitvui/action/shortVideo/{shortVideoUrl}.action")
    b_2<VideoListModel> getShortVideoListForUser(@s("shortVideoUrl") String shortVideoUrl, @t("pageIndex") int pageIndex,
                                                 @t("isRefresh") String isRefresh, @t("deviceId") String deviceId,
                                                 @t("appVersion") int appVersion, @t("poltId") int poltId,
                                                 @t("userToken") String userToken);

    /**
     * The path segment is filled from horArticleUrl under HotPage, while getHotArticleInfo uses
     * lowercase hotPage.
     */
    @f("/jitvui/action/HotPage/{horArticleUrl}.action")
    b_2<HotArticleModel> getHotArticles(@s("horArticleUrl") String horArticleUrl, @t("pageIndex") int pageIndex,
                                        @t("isRefresh") String isRefresh);

    /**
     * Looks up a single hot article by id.
     */
    @f("/jitvui/action/hotPage/getInfoById.action")
    b_2<HotArticleData> getHotArticleInfo(@t("id") String id);

    /**
     * Looks up a single short video by id.
     */
    @f("/jitvui/action/shortVideo/getInfoById.action")
    b_2<ShortVideoData> getShortVideoInfo(@t("id") String id);

    /**
     * Resolves a playable source from the video's link string and source name.
     */
    @f("/jitvui/action/shortVideo/playVideo.action")
    b_2<PlaySourceInfo> getPlaySource(@t("shortVideoLinks") String shortVideoLinks, @t("source") String source,
                                      @t("deviceId") String deviceId);

    /**
     * wantsee is sent as a string flag together with device and user identity.
     */
    @f("/jitvui/action/shortVideo/wantsee.action")
    b_2<WantSeeInfo> addWantSee(@t("deviceId") String deviceId, @t("shortVideoId") String shortVideoId,
                                @t("wantsee") String wantsee, @t("userToken") String userToken);

}

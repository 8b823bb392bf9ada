/*
 * Declares Retrofit calls for short-video channels, pages, details, play sources and want-see
 * requests, plus hot article pages. Two path templates take their last segment from the caller
 * through @Path, so one method can reach several list actions.
 */
package com.braderio.m9ikandian.base.network.api;

import com.braderio.m9ikandian.base.entity.HotArticleData;
import com.braderio.m9ikandian.base.entity.HotArticleModel;
import fm.jiecao.jcvideoplayer_lib.component.bean.PlaySourceInfo;
import com.braderio.m9ikandian.base.entity.ShortVideoData;
import com.braderio.m9ikandian.base.entity.ShortVideoTableModel;
import com.braderio.m9ikandian.base.entity.VideoListModel;
import com.braderio.m9ikandian.base.entity.VideoTadbitsModel;
import com.braderio.m9ikandian.base.entity.WantSeeInfo;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.Call;

public interface ShortVideoApi {

    @GET("/jitvui/action/shortVideo/channelList.action")
    Call<ShortVideoTableModel> getChannelList();

    @GET("/jitvui/action/shortVideo/{shortVideoUrl}.action")
    Call<VideoTadbitsModel> getShortVideoPage(@Path("shortVideoUrl") String shortVideoUrl, @Query("pageIndex") int pageIndex,
                                             @Query("isRefresh") String isRefresh, @Query("deviceId") String deviceId,
                                             @Query("appVersion") int appVersion, @Query("poltId") int poltId);

    /**
     * Uses the same path template as getShortVideoPage, but adds userToken and parses the body as
     * VideoListModel instead.
     */
    @GET("/jitvui/action/shortVideo/{shortVideoUrl}.action")
    Call<VideoListModel> getShortVideoListForUser(@Path("shortVideoUrl") String shortVideoUrl, @Query("pageIndex") int pageIndex,
                                                 @Query("isRefresh") String isRefresh, @Query("deviceId") String deviceId,
                                                 @Query("appVersion") int appVersion, @Query("poltId") int poltId,
                                                 @Query("userToken") String userToken);

    /**
     * horArticleUrl fills the segment before .action under HotPage, and is encoded the same way as
     * the short-video path.
     */
    @GET("/jitvui/action/HotPage/{horArticleUrl}.action")
    Call<HotArticleModel> getHotArticles(@Path("horArticleUrl") String horArticleUrl, @Query("pageIndex") int pageIndex,
                                        @Query("isRefresh") String isRefresh);

    @GET("/jitvui/action/hotPage/getInfoById.action")
    Call<HotArticleData> getHotArticleInfo(@Query("id") String id);

    @GET("/jitvui/action/shortVideo/getInfoById.action")
    Call<ShortVideoData> getShortVideoInfo(@Query("id") String id);

    /**
     * Returns PlaySourceInfo from the player library's bean package rather than an app entity.
     */
    @GET("/jitvui/action/shortVideo/playVideo.action")
    Call<PlaySourceInfo> getPlaySource(@Query("shortVideoLinks") String shortVideoLinks, @Query("source") String source,
                                      @Query("deviceId") String deviceId);

    /**
     * wantsee is a String, so the caller controls its exact text; null values drop their key.
     */
    @GET("/jitvui/action/shortVideo/wantsee.action")
    Call<WantSeeInfo> addWantSee(@Query("deviceId") String deviceId, @Query("shortVideoId") String shortVideoId,
                                @Query("wantsee") String wantsee, @Query("userToken") String userToken);

}

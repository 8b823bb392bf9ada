/*
 * Declares Retrofit calls behind the home screen: tabs and tags, hot words, recommendations,
 * playback lists and records, third-party login, plugin info and search hints. Some pairs share
 * one endpoint and differ only in an extra header or in how the Java parameters are named, for
 * example getTagSelection and getTagSelectionCached, or getNewRecommend and getRecommendByPolt.
 * The three POST methods are form-encoded, so each @Field becomes a key=value pair in the body.
 */
package com.braderio.m9ikandian.base.network.api;

import com.braderio.m9ikandian.base.entity.HomePageTabModel;
import com.braderio.m9ikandian.base.entity.HotWordModel;
import com.braderio.m9ikandian.base.entity.HotspotInfoModel;
import com.braderio.m9ikandian.base.entity.PlayLiveInfoModel;
import com.braderio.m9ikandian.base.entity.PluginInfoModel;
import com.braderio.m9ikandian.base.entity.RegulationModel;
import com.braderio.m9ikandian.base.entity.ThirdLoginModel;
import com.braderio.m9ikandian.base.entity.TidbitsModel;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.network.response.PlayResponse;
import com.braderio.m9ikandian.base.network.response.TabHintResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;
import retrofit2.Call;

/**
 * @Description <首页接口>
 */
public interface HomeApi {
    //获取热词
    @GET("/jitvui/action/VoicePromptWordAction/selectAllHotWord.action")
    Call<HotWordModel> getHotWords();

    //获取首页tag
    @GET("/jitvui/action/homeAction/getTagByAll.action")
    Call<String> getHomeTags();

    @GET("/jitvui/action/regulation/brands.action")
    Call<RegulationModel> getRegulationBrands();

    @GET("/jitvui/action/recommend/hot/getTag.action")
    Call<HotspotInfoModel> getHotspotTags();

    //获得首页tab列表
    @GET("/jitvui/action/homeAction/selectTagList.action")
    Call<HomePageTabModel> getHomeTabList();

    /**
     * The int fields boxId and versionCode are always sent; each String field is omitted from the
     * form when null.
     */
    @FormUrlEncoded
    @POST("/jitvui/action/mobile/play/list.action")
    Call<PlayResponse> postPlayList(@Field("boxId") int boxId, @Field("playInfo") String playInfo,
                                   @Field("ctrlType") String ctrlType, @Field("channelType") String channelType,
                                   @Field("channelNumber") String channelNumber,
                                   @Field("phoneChannelType") String phoneChannelType,
                                   @Field("phoneChannelNumber") String phoneChannelNumber,
                                   @Field("versionCode") int versionCode, @Field("deviceId") String deviceId);

    //获取首页tab
    @GET("/jitvui/action/selectTag.action")
    Call<String> getTagSelection(@Query("deviceId") String deviceId, @Query("boxId") String boxId,
                                @Query("channelType") String channelType, @Query("channelNumber") int channelNumber,
                                @Query("versionCode") int versionCode);

    /**
     * Uses the same endpoint and queries as getTagSelection, plus an If-Modified-Since header. A
     * null header value is omitted, which makes the request identical to getTagSelection. A 304
     * reply falls outside 200–299, so Retrofit reports it as unsuccessful with no parsed body.
     */
    @GET("/jitvui/action/selectTag.action")
    Call<String> getTagSelectionCached(@Header("If-Modified-Since") String cacheTime, @Query("deviceId") String deviceId,
                                      @Query("boxId") String boxId, @Query("channelType") String channelType,
                                      @Query("channelNumber") int channelNumber, @Query("versionCode") int versionCode);

    @GET("/jitvui/mobile/playrecord/lastplay.action")
    Call<String> getLastPlay(@Query("boxId") String boxId, @Query("deviceId") String deviceId);


    /**
     * Hits the same endpoint as getRecommendByPolt with an added If-Modified-Since header; the
     * Java parameter deviceId is sent as the poltId query.
     */
    @GET("/jitvui/action/tv/selectNewRecommendByPoltId.action")
    Call<String> getNewRecommend(@Header("If-Modified-Since") String changed, @Query("poltId") String deviceId,
                                @Query("pageIndex") int pageIndex, @Query("pageSum") int pageSum);

    //第三方登录
    @GET("/jitvui/third/platform/login.action")
    Call<ThirdLoginModel> thirdPartyLogin(@Query("data") String baseS, @Query("platformType") int type,
                                         @Query("osType") String osType, @Query("deviceId") String deviceId);

    @GET
    Call<String> fetchRaw(@Url String url);

    @GET("/jitvui/action/selectLMDefaultSearch.action")
    Call<TabHintResponse> getSearchHint(@Query("type") String type);

    @GET("/jitvui/action/tv/ondemandDetails/getDetails.action")
    Call<String> getOnDemandDetails(@Query("resourceId") String resourceId);

    /**
     * The Java parameter id is sent as the videoId query.
     */
    @GET("/jitvui/action/DoubanResource/selectDouBanVideoByVideoId.action")
    Call<TidbitsModel> getDoubanVideo(@Query("videoId") String id);

    /**
     * The query key myUserToKen is sent with exactly that capitalization, and maxCount goes out as
     * pageSum.
     */
    @GET("/jitvui/action/Recommend/selectPlaybackRecordList.action")
    Call<PlayLiveInfoModel> getPlaybackRecords(@Query("myUserToKen") String myUserToKen, @Query("deviceId") String deviceId,
                                              @Query("pageSum") int maxCount);

    @GET("/jitvui/sdkfile/get.action")
    Call<PluginInfoModel> getPluginInfo(@Query("sdk_name") String sdkName, @Query("cpu") String cpu,
                                       @Query("packageName") String packageName);

    @FormUrlEncoded
    @POST("/jitvui/action/updateTag.action")
    Call<BaseResponse> updateTags(@Field("userToken") String userToken, @Field("deviceId") String deviceId,
                                 @Field("title") String addTitle, @Field("deleteTitle") String deleteTitle);

    /**
     * Parameter names do not match their keys: userToken is sent as poltId, and the int deviceId
     * is sent as pageIndex.
     */
    @GET("/jitvui/action/tv/selectNewRecommendByPoltId.action")
    Call<String> getRecommendByPolt(@Query("poltId") String userToken, @Query("pageIndex") int deviceId,
                                   @Query("pageSum") int maxCount);

    /**
     * articleId is sent as the form field id; null Strings are left out of the form.
     */
    @FormUrlEncoded
    @POST("/jitvui/action/mobile/play/addplay.action")
    Call<BaseResponse> addToPlayList(@Field("deviceId") String deviceId,
                                    @Field("userToken") String userToken, @Field("id") String articleId,
                                    @Field("vType") String vType);
}

/*
 * Declares Retrofit endpoints that report client behavior to the server: page visits, load times,
 * network type, app installs and starts, TV behavior, video format and screen-projection playback.
 * Each method only describes an HTTP request; the Retrofit instance that creates the interface
 * supplies the host and converts each response into BaseResponse. Many methods target the same
 * insertRecordingByPage.action path with different parameter sets. They mix GET queries,
 * form-encoded POST fields and POSTs that carry only query parameters, so which values reach the
 * server depends on the method chosen. The methods share no state and may be called in any order.
 */
package com.braderio.m9ikandian.base.network.api;

import com.braderio.m9ikandian.base.network.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BehaviorReportApi {

    /**
     * 上报输出视频的格式到服务器
     * deviceId（设备Id） videoFormat（视频格式）
     */
    @FormUrlEncoded
    @POST("/jitvui/action/insert/phone/videoformat.action")
    Call<BaseResponse> insertVideoFormat(@Field("deviceId") String deviceId, @Field("videoFormat") String videoFormat);

    /**
     * 通过用户输入关键字进行行为上报
     */
    @FormUrlEncoded
    @POST("/jitvui/action/insertRecordingByPage.action")
    Call<BaseResponse> insertPageRecordWithSearch(
        @Field("deviceId") String deviceId, @Field("pageId") int pageId,
        @Field("pageType") String pageType, @Field("pageName") String pageName, @Field("searchName") String searchName);

    /**
     * 上报页面访问量
     */
    @GET("/jitvui/action/insertRecordingByPage.action")
    Call<BaseResponse> reportPageRecordByToken(@Query("deviceId") String deviceId,
                                        @Query("pageId") int pageId,
                                        @Query("pageType") String pageType,
                                        @Query("userToken") String userToken,
                                        @Query("pageName") String pageName);

    /**
     * 上报页面访问量
     */
    @FormUrlEncoded
    @POST("/jitvui/action/insertRecordingByPage.action")
    Call<BaseResponse> reportPageRecordWithMac(
        @Field("userToken") String userToken, @Field("pageId") String pageId,
        @Field("deviceId") String deviceId, @Field("pageName") String pageName, @Field("mac") String macAddress);

    /**
     * 上报页面访问量
     * isWifi(1：wifi，0：4g数据) loadTime（加载时长,ms）continued（停留时长，以毫秒为单位）
     * clickTime（停留点击次数）jumpId（跳转的页面id）exitPageName（退出页面名称）
     */
    @GET("/jitvui/action/insertRecordingByPage.action")
    Call<BaseResponse> reportPageLoadDetail(@Query("deviceId") String deviceId,
                                         @Query("pageId") String pageId,
                                         @Query("pageType") String pageType,
                                         @Query("isWifi") String isWifi,
                                         @Query("loadTime") String loadTime,
                                         @Query("continued") String continued,
                                         @Query("clickTime") String clickTime,
                                         @Query("jumpId") String jumpId,
                                         @Query("exitPageName") String exitPageName
    );

    /**
     * 上报行为
     */
    @GET("/jitvui/action/behavior/installApp.action")
    Call<BaseResponse> reportInstallApp(@Query("device") String device, @Query("behavior") String behavior,
                                  @Query("packName") String packName, @Query("appName") String appName,
                                  @Query("deviceCode") String deviceCode, @Query("useId") String useId, @Query("tvDeviceId") String tvDeviceId);

    /**
     * 上报行为
     */
    @FormUrlEncoded
    @POST("/jitvui/action/behavior/tv/manager.action")
    Call<BaseResponse> reportAppBehavior(@Field("deviceId") String deviceId,
                                        @Field("appName") String appName,
                                        @Field("pageType") String pageType,
                                        @Field("pageId") int pageId,
                                        @Field("numerical") long numerical);

    /**
     * 行为上报
     */
    @FormUrlEncoded
    @POST("/jitvui/action/behavior/play/installedapp.action")
    Call<BaseResponse> reportInstalledApp(
        @Field("tId") String tId,
        @Field("behavior") String behavior,
        @Field("packName") String packName,
        @Field("appName") String appName,
        @Field("userId") String userId,
        @Field("pId") String pId);

    @FormUrlEncoded
    @POST("/jitvui/action/systemInfo/tv/tvbehaviorrecord.action")
    Call<BaseResponse> reportTvBehaviorRecord(@Query("firstN") String firstN,
                                            @Field("secondNum") String secondNum,
                                            @Field("tvDeviceId") String tvDeviceId,
                                            @Field("behavior") String behavior,
                                            @Field("pushState") String pushState,
                                            @Field("deviceId") String deviceId);

    /**
     * 行为上报
     */
    @FormUrlEncoded
    @POST("/jitvui/action/insertNetwork.action")
    Call<BaseResponse> insertNetworkInfo(@Field("info") String info);

    /**
     * 电视应用行为日志
     */
    @FormUrlEncoded
    @POST("/jitvui/action/appInfo/tv/start.action")
    Call<BaseResponse> reportTvAppStart(@Field("info") String info);

    /**
     * 上报
     */
    @FormUrlEncoded
    @POST("/jitvui/action/insertUpdateInfo.action")
    Call<BaseResponse> insertUpdateInfo(@Field("info") String info);

    /**
     * Sends the whole record as one form field named info, so the caller must serialize the
     * payload into that string beforehand. Form encoding escapes characters such as &, = and
     * spaces so they cannot split the field.
     */
    @FormUrlEncoded
    @POST("/jitvui/action/insertRecording.action")
    Call<BaseResponse> insertRecording(@Field("info") String info);

    /**
     * 上报电视系统信息
     */
    @FormUrlEncoded
    @POST("/jitvui/tv/addsysteminfodocking.action")
    Call<BaseResponse> addSystemInfoDocking(@Field("info") String info);

    /**
     * 上报手机应用行为日志
     */
    @FormUrlEncoded
    @POST("/jitvui/action/appInfo/startapp.action")
    Call<BaseResponse> reportAppStart(@Field("info") String info);

    /**
     * 访问
     */
    @GET("/jitvui/action/insertRecordingByPage.action")
    Call<BaseResponse> recordPageVisit(@Query("deviceId") String str, @Query("pageId") int page,
                                    @Query("userToken") String token, @Query("pageName") String pageName);

    /**
     * 上报页面加载时长（做行为日志）
     */
    @FormUrlEncoded
    @POST("/jitvui/action/pageload/insert/behavior.action")
    Call<BaseResponse> reportPageLoadBehavior(@Field("userToken") String userTojen,
                                          @Field("pageType") String pageType,
                                          @Field("deviceId") String deviceId,
                                          @Field("name") String name,
                                          @Field("loadTime") String loadTime,
                                          @Field("url") String url);

    /**
     * 上报web页面id
     *
     * @param deviceId
     * @param pageId
     */
    @POST("/jitvui/action/insertRecordingByPage.action")
    Call<BaseResponse> insertPageRecord(@Query("deviceId") String deviceId, @Query("pageId") int pageId,
                                    @Query("userToken") String userTojen);


    /**
     * A GET, so all four values are placed in the query string in parameter order: deviceId,
     * pageId, userToken, pageName. For example, a pageId of 12 yields pageId=12.
     */
    @GET("/jitvui/action/insertRecordingByPage.action")
    Call<BaseResponse> insertPageRecordWithName(@Query("deviceId") String deviceId, @Query("pageId") int pageId,
                                             @Query("userToken") String userTojen, @Query("pageName") String pageName);


    /**
     * Uses the same page-record path without a page name. The query string lists userToken first
     * because Retrofit appends query pairs in the order the parameters are declared.
     */
    @GET("/jitvui/action/insertRecordingByPage.action")
    Call<BaseResponse> insertPageRecordByUser(@Query("userToken") String token,
                                           @Query("deviceId") String deviceId,
                                           @Query("pageId") int pageId);

    /**
     * 上传web页面访问记录
     *
     * @param deviceId
     * @param pageId
     */
    @POST("/jitvui/action/insertRecordingByPage.action")
    Call<BaseResponse> uploadPageRecord(@Query("deviceId") String deviceId, @Query("pageId") int pageId,
                                      @Query("userToken") String userToken, @Query("pageName") String pageName);


    @POST("/jitvui/action/insertRecordingByPage.action")
    Call<BaseResponse> uploadPageVisit(@Query("deviceId") String str, @Query("pageId") int page,
                                    @Query("userToken") String token, @Query("pageName") String pageName);

    /**
     * 上报页面访问记录
     *
     * @param deviceId
     * @param token
     */
    @GET("/jitvui/action/insertRecordingByPage.action")
    Call<BaseResponse> queryPageRecord(@Query("deviceId") String deviceId,
                                    @Query("pageId") String pageId,
                                    @Query("userToken") String token);

    /**
     * 上报页面wifi情况
     *
     * @param deviceId
     * @param pageId
     */
    @FormUrlEncoded
    @POST("/jitvui/action/insertRecordingByPage.action")
    Call<BaseResponse> insertPageWifiRecord(@Field("deviceId") String deviceId,
                                          @Field("pageId") String pageId,
                                          @Field("isWifi") String isWifi);

    /**
     * 新增品牌安装查询
     *
     * @param mac
     * @param brand
     * @param version
     */
    @FormUrlEncoded
    @POST("/jitvui/action/insert/brand/docking/search.action")
    Call<BaseResponse> searchBrandDocking(@Field("tId") String mac,
                                        @Field("brand") String brand,
                                        @Field("pId") String version);

    /**
     * 刷屏上报
     *
     * @param deviceId
     * @param pageId
     */
    @GET("/jitvui/action/insert/paper/refresh.action")
    Call<BaseResponse> refreshPaper(@Query("pageId") String pageId,
                                  @Query("isWifi") String isWifi,
                                  @Query("deviceId") String deviceId,
                                  @Query("pageType") String pageType);

    /**
     * Uses the projection-specific recording path and passes pageId as a String, so the caller
     * controls its text rather than relying on int formatting.
     */
    @FormUrlEncoded
    @POST("/jitvui/action/insertProjectionRecordingByPage.action")
    Call<BaseResponse> insertProjectionRecord(@Field("deviceId") String deviceId,
                                            @Field("pageId") String pageId,
                                            @Field("pageType") String pageType,
                                            @Field("pageName") String pageName);

    /**
     * Records a page by id, type and name without any user token; the page parameter is sent under
     * the query name pageId.
     */
    @GET("/jitvui/action/insertRecordingByPage.action")
    Call<BaseResponse> recordPageName(@Query("deviceId") String deviceId, @Query("pageId") String page,
                                    @Query("pageType") String pageType, @Query("pageName") String pageName);

    /**
     * 投屏行为
     */
    @FormUrlEncoded
    @POST("/jitvui/action/statistics/insert/playvideo/behavior.action")
    Call<BaseResponse> insertPlayVideoBehavior(
        @Field("deviceId") String deviceId, @Field("type") String type, @Field("videoId") String videoId,
        @Field("playState") String playState);
}

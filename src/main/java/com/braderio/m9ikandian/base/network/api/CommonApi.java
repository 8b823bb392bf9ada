/*
 * Declares Retrofit calls for app-wide services: version checks, push content and summaries, live
 * sources, profile updates, play records and raw URL fetches. Every fixed path starts with "/", so
 * it resolves from the host root and any path in the base URL is dropped, keeping only its scheme
 * and host. Retrofit leaves out a @Query or @Field whose value is null, while int parameters are
 * always sent as their decimal text.
 */
package com.braderio.m9ikandian.base.network.api;

import okhttp3.RequestBody;

import com.braderio.m9ikandian.base.entity.BaiduYunDownLoadModel;
import com.braderio.m9ikandian.base.entity.YkPushMsgResponse;
import com.braderio.m9ikandian.base.network.response.LiveSourceResponse;
import com.braderio.m9ikandian.base.network.response.PushMsgSumResponse;
import com.braderio.m9ikandian.base.network.response.UpdateResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;
import retrofit2.Call;

public interface CommonApi {

    /**
     * The body comes back as a String, and the converter that produces it follows the factory
     * order set in NetworkClient.
     */
    @GET("/jitvui/webresources/js/baiduScript.js")
    Call<String> getBaiduScript();

    //检测最新版本更新
    @GET("/jitvui/version/channel/latestversion.action")
    Call<UpdateResponse> checkLatestVersion(@Query("mVersion") int mVersion, @Query("channelType") String channelType,
                                           @Query("channelNumber") int channelNumber, @Query("packageName") String packageName,
                                           @Query("sdkVersionCode") int sdkVersionCode, @Query("deviceId") String deviceId);

    @POST
    Call<String> postToUrl(@Url String versionUrl, @retrofit2.http.Body RequestBody body);

    @GET("/jitvui/action/DepthAppAdmin/getContentByBackageVersionCode.action")
    Call<YkPushMsgResponse> getPushContent(@Query("packageName") String packageName, @Query("versionCode") String versionCode);

    //更新头像
    @FormUrlEncoded
    @POST("/jitvui/action/updateHead.action")
    Call<String> updateHead(@Field("head") String head, @Field("userToken") String userToken);

//  获取推送信息总数
    @GET("/jitvui/action/pushSave/selectSumInfo2.action")
    Call<PushMsgSumResponse> getPushSummary(@Query("userId") String userId,@Query("userToken") String userToken);

    //获取直播源
    @GET("/jitvui/action/get/tvsourceslist.action")
    Call<LiveSourceResponse> getTvSourceList(@Query("boxId") String boxId, @Query("oneChannel") String channelType,
                                            @Query("twoChannel") String channelNumber, @Query("deviceId") String deviceId,
                                            @Query("versionCode") int versionCode);

    /**
     * Returns the same UpdateResponse type as checkLatestVersion, but sends versionCode as a
     * String and the channel number under the key channelNum.
     */
    @GET("/jitvui/action/channel/downloadWaistcoatDrainageUrl.action")
    Call<UpdateResponse> getDrainageUrl(@Query("versionCode") String versionCode, @Query("channelType") String channelType,
                                       @Query("channelNum") String channelNum, @Query("packageName") String packageName,
                                       @Query("sdkVersionCode") int sdkVersionCode);

    @GET("/jitvui/action/my/init.action")
    Call<String> initMyPage(@Query("userToken") String userToken);

    //获得随机使用者名
    @GET("/jitvui/action/user/randomname.action")
    Call<String> getRandomName(@Query("deviceId") String deviceId);

    /**
     * All four keys are Strings, so any of them passed as null is dropped from the query.
     */
    @GET("/jitvui/action/updateStatus.action")
    Call<String> updateStatus(@Query("deviceId") String deviceId, @Query("status") String status, @Query("userId") String userId,
                             @Query("phoneType") String phoneType);

    //获取播放记录
    @GET("/jitvui/action/playRecord/getPlayRecordByDIdOrUId.action")
    Call<String> getPlayRecords(@Query("deviceId") String deviceId, @Query("userToken") String userToken,
                               @Query("pageIndex") String pageIndex, @Query("pageSum") String pageSum);

    //获取百度云的下载信息
    @GET("/jitvui/action/aggregated/BaiDuCloud.action")
    Call<BaiduYunDownLoadModel> getBaiduYunLinks(@Query("system") String system,
                                                @Query("versionCode") int versionCode);

    //获取迅雷的下载信息
    @GET("/jitvui/action/aggregated/XunLei.action")
    Call<BaiduYunDownLoadModel> getXunLeiLinks(@Query("system") String system,
                                              @Query("versionCode") int versionCode);

    /**
     * The citykey query is appended to whatever URL is passed in, after any query that URL already
     * has.
     */
    @GET
    Call<String> getWeatherByCity(@Url String base, @Query("citykey") int key);


}

/*
 * Declares Retrofit endpoints for reading TV state and for exchanging data with the TV or the
 * server: screen recording, volume, about information, network and flow statistics, file lists and
 * downloads, notices, app sorting, update counts, tab data and posted payloads. Most methods take
 * their target through @Url, so the caller builds the address for each call. When that address is
 * absolute, Retrofit uses it instead of the base URL. The other methods use fixed server paths.
 * Responses are parsed into model classes, returned as a String, or kept as a raw ResponseBody
 * that the caller must read and close.
 */
package com.braderio.m9ikandian.base.network.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.braderio.m9ikandian.base.entity.AboutTvModel;
import com.braderio.m9ikandian.base.entity.AppTvUpdateModel;
import com.braderio.m9ikandian.base.entity.FlowListEntity;
import com.braderio.m9ikandian.base.entity.MyTvTabModel;
import com.braderio.m9ikandian.base.entity.ScreenRecordingModel;
import com.braderio.m9ikandian.base.entity.TvFileListModel;
import com.braderio.m9ikandian.base.entity.TvFlowMonitorModel;
import com.braderio.m9ikandian.base.entity.TvVolume;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.network.response.TvAppSortResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 电视系统信息接口
 */

public interface TvInfoApi {
    /**
     * 获取app/tv内相关系统信息
     *
     * @param type  请求类型
     * @return
     */
    @GET
    Call<ScreenRecordingModel> getScreenRecording(@Url String url, @Query("type") String type);

    /**
     * 获取app/tv内相关系统信息
     *
     * @return
     */
    @GET
    Call<String> queryTvData(@Url String url, @Query("") String str);


    /**
     * Calls a fixed server path with no parameters. The body arrives as a String, so parsing is
     * left to the caller and depends on the converter registered on the Retrofit instance.
     */
    @GET("/jitvui/action/DepthAppAdmin/getDepthAppAdmin.action")
    Call<String> getDepthAppAdmin();
    /**
     * 获取app/tv内相关系统信息
     *
     * @return
     */

    @GET
    Call<TvAppSortResponse> getAppSort(@Url String url, @Query("deviceId") String type);

    /**
     * 获取app/tv内相关系统信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseResponse> postDataList(@Url String url, @Field("dataList") String dataList);

    /**
     * The caller supplies the endpoint, and packageName is appended to it as a query pair; a null
     * packageName is left out of the URL entirely.
     */
    @GET
    Call<String> getAppByPackage(@Url String url, @Query("packageName") String packageName);

    /**
     * 获取app/tv内相关系统信息
     *
     * @return
     */
    @POST
    Call<ResponseBody> postBody(@Url String url, @Body RequestBody body);

    /**
     * 携带 Authorization 请求头提交请求体
     */
    @POST
    Call<ResponseBody> postWithAuth(@Url String url, @Body RequestBody body,
                                                 @Header("Authorization") String authorization);

    /**
     * 用于中心
     *
     * @return
     */
    @GET("/jitvui/appliction/center/tag.action")
    Call<MyTvTabModel> getMyTvTabs(@Query("channelType") String channelType,
                               @Query("channelNumber") String channelNumber,
                               @Query("isKangShang") String isKangShang,
                               @Query("deviceId") String deviceId,
                               @Query("systemType") String systemType,
                               @Query("boxId") String boxId,
                               @Query("versionCode") String versionCode);

    /**
     * 获取电视当前音量设置情况
     *
     * @param rootUrl
     * @return
     */
    @GET()
    Call<TvVolume> getTvVolume(@Url String rootUrl);

    /**
     * 获取电视关于信息
     */
    @GET()
    Call<AboutTvModel> getAboutTv(@Url String rootUrl);

    /**
     * 获取电视当前网络状态
     */
    @GET
    Call<String> getTvStatus(@Url String rootUrl);

    /**
     * 获取电视流量排行的List
     */
    @GET
    Call<FlowListEntity> getFlowList(@Url String rootUrl);

    /**
     * Issues a GET to whatever address the caller passes and returns the body as a String, leaving
     * interpretation of the device data to the caller.
     */
    @GET
    Call<String> getTvDeviceInfo(@Url String rootUrl);

    /**
     * Has the same shape as getTvDeviceInfo: the caller supplies the complete address for the
     * configuration request, and no query parameters are added.
     */
    @GET
    Call<String> getTvConfig(@Url String rootUrl);

    /**
     * 获取电视当前通知
     */
    @GET
    Call<String> getTvNotice(@Url String rootUrl);


    /**
     * 获取电视上的文件信息
     */
    @GET()
    Call<ResponseBody> downloadTvFile(@Url String rootUrl);

    /**
     * 获取应用商店更新数量
     *
     * @param packageName 应用包名
     * @return
     */
    @FormUrlEncoded
    @POST("/jitvui/appliction/get/appupdatenum.action")
    Call<AppTvUpdateModel> getAppUpdateNum(@Field("list") String packageName);

    /**
     * 获取电视文件列表
     */
    @GET
    Call<TvFileListModel> getTvFileList(@Url String rootUrl, @Query("catalogType") int catalogType, @Query("fileDirPath") String path);

    /**
     * 获取电视流量信息
     */
    @GET
    Call<TvFlowMonitorModel> getFlowMonitor(@Url String rootUrl, @Query("flowType") int flowType, @Query("sFirst") int sFirst);

    /***
     * 向电视投屏
     * @param filePath
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseResponse> postDeviceData(@Url String filePath, @Field("deviceId") String token, @Field("data") String data);

    /**
     * 获取电视当前垃圾状态
     */
    @GET
    Call<String> cleanGarbage(@Url String url, @Query("garbageType") int garbageType, @Query("operateType") int operateType);
}

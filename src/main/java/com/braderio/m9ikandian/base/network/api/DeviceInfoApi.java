/*
 * Declares Retrofit calls for device registration, brand lists, menus, boot images, adverts, and
 * window and market settings. The query keys sent on the wire come from the annotation values, not
 * from the Java parameter names.
 */
package com.braderio.m9ikandian.base.network.api;

import com.braderio.m9ikandian.base.entity.AdvertInfoModel;
import com.braderio.m9ikandian.base.entity.BootGraphModel;
import com.braderio.m9ikandian.base.entity.GetDeviceInfoModel;
import com.braderio.m9ikandian.base.entity.MarketBoxIdModel;
import com.braderio.m9ikandian.base.entity.YkRegulationModel;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.network.response.GetDevicesResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

public interface DeviceInfoApi {
    //获取所有的品牌和图片
    @GET("/jitvui/action/BrandImgAction/selectAllJson.action")
    Call<GetDeviceInfoModel> getAllBrandJson();

    //获取品牌list
    @GET("/jitvui/action/BrandImgAction/selectList.action")
    Call<GetDevicesResponse> getBrandList();
    //设备注册
    @GET("/jitvui/action/DeviceRegister/addOrUpDeviceRegisterByDeviceId.action")
    Call<BaseResponse> registerDevice(@Query("deviceId") String deviceId, @Query("deviceType") String deviceType);

    /**
     * Returns the body as a String rather than a model type, so callers parse it themselves.
     */
    @GET("/jitvui/dic/menu/get.action")
    Call<String> getMenu(@Query("sizeType") String sizeType, @Query("deviceType") String deviceType);

    /**
     * versionCode is an int and is always sent; the three String keys are left out when null.
     */
    @GET("/jitvui/action/device/infos.action")
    Call<BaseResponse> getDeviceInfo(@Query("deviceId") String deviceId, @Query("phoneType") String phoneType,
                                    @Query("packageName") String packageName, @Query("versionCode") int versionCode);

    @GET("/jitvui/action/StartPageAction/getImgByChannel.action")
    Call<BootGraphModel> getBootGraph(@Query("firstN") String firstN, @Query("secondNum") int secondNum,
                                     @Query("type") String type);

    /**
     * The Java parameter named type is sent under the query key versionCode.
     */
    @GET("/jitvui/action/ad/get.action")
    Call<AdvertInfoModel> getAdvert(@Query("firstN") String firstN, @Query("secondNum") int secondNum,
                                   @Query("versionCode") String type);

    /**
     * isIos is passed as a String, not a boolean, so the caller chooses its exact text.
     */
    @GET("/jitvui/action/app/selectWindow_FloatingOrPopup.action")
    Call<YkRegulationModel> getWindowRegulation(@Query("packageName") String packageName, @Query("versionCode") String versionCode,
                                               @Query("isIos") String isIos);

    /**
     * appVersion goes out under the key versionCode; all four keys are Strings and are dropped
     * when null.
     */
    @GET("/jitvui/action/regulation/appconfig.action")
    Call<MarketBoxIdModel> getMarketBoxId(@Query("channelType") String channelType, @Query("channelNumber") String channelNumber,
                               @Query("deviceId") String deviceId, @Query("versionCode") String appVersion);



}

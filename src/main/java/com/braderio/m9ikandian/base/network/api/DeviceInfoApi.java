package com.braderio.m9ikandian.base.network.api;

import com.braderio.m9ikandian.base.entity.AdvertInfoModel;
import com.braderio.m9ikandian.base.entity.BootGraphModel;
import com.braderio.m9ikandian.base.entity.GetDeviceInfoModel;
import com.braderio.m9ikandian.base.entity.MarketBoxIdModel;
import com.braderio.m9ikandian.base.entity.YkRegulationModel;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.network.response.GetDevicesResponse;

import d.b.f;
import d.b.t;
import d.b_2;

/**
 * Brand, device registration, menu, boot image, advert and app-config endpoints.
 */
public interface DeviceInfoApi {
    //获取所有的品牌和图片
    @f("/jitvui/action/BrandImgAction/selectAllJson.action")
    b_2<GetDeviceInfoModel> getAllBrandJson();

    //获取品牌list
    @f("/jitvui/action/BrandImgAction/selectList.action")
    b_2<GetDevicesResponse> getBrandList();
    //设备注册
    @f("/jitvui/action/DeviceRegister/addOrUpDeviceRegisterByDeviceId.action")
    b_2<BaseResponse> registerDevice(@t("deviceId") String deviceId, @t("deviceType") String deviceType);

    /**
     * Menu data is returned as a raw string.
     */
    @f("/jitvui/dic/menu/get.action")
    b_2<String> getMenu(@t("sizeType") String sizeType, @t("deviceType") String deviceType);

    /**
     * Reports device info and returns only the BaseResponse status.
     */
    @f("/jitvui/action/device/infos.action")
    b_2<BaseResponse> getDeviceInfo(@t("deviceId") String deviceId, @t("phoneType") String phoneType,
                                    @t("packageName") String packageName, @t("versionCode") int versionCode);

    /**
     * Startup image for the given channel pair and type.
     */
    @f("/jitvui/action/StartPageAction/getImgByChannel.action")
    b_2<BootGraphModel> getBootGraph(@t("firstN") String firstN, @t("secondNum") int secondNum,
                                     @t("type") String type);

    /**
     * Parameter type is sent as versionCode.
     */
    @f("/jitvui/action/ad/get.action")
    b_2<AdvertInfoModel> getAdvert(@t("firstN") String firstN, @t("secondNum") int secondNum,
                                   @t("versionCode") String type);

    /**
     * isIos is sent as a string flag.
     */
    @f("/jitvui/action/app/selectWindow_FloatingOrPopup.action")
    b_2<YkRegulationModel> getWindowRegulation(@t("packageName") String packageName, @t("versionCode") String versionCode,
                                               @t("isIos") String isIos);

    /**
     * appVersion is sent as versionCode.
     */
    @f("/jitvui/action/regulation/appconfig.action")
    b_2<MarketBoxIdModel> getMarketBoxId(@t("channelType") String channelType, @t("channelNumber") String channelNumber,
                               @t("deviceId") String deviceId, @t("versionCode") String appVersion);



}

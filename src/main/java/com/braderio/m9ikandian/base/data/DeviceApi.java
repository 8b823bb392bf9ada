package com.braderio.m9ikandian.base.data;

import com.braderio.m9ikandian.base.entity.AdvertInfoModel;
import com.braderio.m9ikandian.base.entity.BootGraphModel;
import com.braderio.m9ikandian.base.entity.GetDeviceInfoModel;
import com.braderio.m9ikandian.base.entity.MarketBoxIdModel;
import com.braderio.m9ikandian.base.entity.YkRegulationModel;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.network.response.GetDevicesResponse;

/**
 * Brands, device registration, menu, boot image, advert and app config, as the screens ask for them
 * (DeviceApiProxy).
 */
public interface DeviceApi {

    void getDeviceInfo(ResultCallback<GetDeviceInfoModel> callback);

    void getDeviceBinding(String box_name, String code, ResultCallback<BaseResponse> callback);

    void getDeviceToken(String pi, String pt, ResultCallback<String> callback);

    void getDeviceList(ResultCallback<GetDevicesResponse> callback);

    void getYkRegulation(ResultCallback<YkRegulationModel> callback);

    void getMarketBoxId(String channelcode, String ycCode, String machineVersion, String androidVersion, ResultCallback<MarketBoxIdModel> callback);

    void getBootGraph(String requestString, int userId, String version, ResultCallback<BootGraphModel> callback);

    void getAdvertInfo(String requestString, int userId, String version, ResultCallback<AdvertInfoModel> callback);

    void unbindDevice(String code, String userId, ResultCallback<BaseResponse> callback);
}

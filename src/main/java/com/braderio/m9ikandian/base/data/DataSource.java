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
 * Backend source of DeviceApiProxy (RemoteDataSource).
 */
public interface DataSource {

    void fetchDeviceInfo(ResultCallback<GetDeviceInfoModel> callback);

    void fetchAccountInfo(String account, String secret, ResultCallback<BaseResponse> callback);

    void fetchAccountToken(String account, String secret, ResultCallback<String> callback);

    void fetchDevices(ResultCallback<GetDevicesResponse> callback);

    void fetchYkRegulation(ResultCallback<YkRegulationModel> callback);

    void fetchMarketBoxId(String distinctId, String mac, String channelId, String usercode, ResultCallback<MarketBoxIdModel> callback);

    void fetchBootGraph(String distinctId, int logType, String usercode, ResultCallback<BootGraphModel> callback);

    void fetchAdvertInfo(String distinctId, int logType, String usercode, ResultCallback<AdvertInfoModel> callback);

    void fetchPackageBinding(String distinctId, String usercode, ResultCallback<BaseResponse> callback);
}

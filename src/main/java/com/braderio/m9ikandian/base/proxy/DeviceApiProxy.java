/*
 * Implements the device interface by passing each request to the remote data source, often under a
 * different method name, with arguments and callback unchanged. Results reach callers only through
 * their callbacks. The proxy returns nothing itself and keeps no state beyond the remote
 * reference.
 */
package com.braderio.m9ikandian.base.proxy;

import com.braderio.m9ikandian.base.data.DeviceApi;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.entity.AdvertInfoModel;
import com.braderio.m9ikandian.base.entity.BootGraphModel;
import com.braderio.m9ikandian.base.entity.GetDeviceInfoModel;
import com.braderio.m9ikandian.base.entity.MarketBoxIdModel;
import com.braderio.m9ikandian.base.entity.YkRegulationModel;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.network.response.GetDevicesResponse;
import com.braderio.m9ikandian.base.remote.RemoteDataSource;

/**
 * Box / account / update parameters.
 */
public class DeviceApiProxy implements DeviceApi {

    /**
     * Sole collaborator, set once by the constructor.
     */
    private RemoteDataSource remote;

    public DeviceApiProxy(RemoteDataSource remote) {
        this.remote = remote;
    }

    @Override
    public void getDeviceInfo(ResultCallback<GetDeviceInfoModel> callback) {
        remote.fetchDeviceInfo(callback);
    }

    @Override
    public void getDeviceBinding(String box_name, String code, ResultCallback<BaseResponse> callback) {
        // The remote method is fetchAccountInfo, so binding traffic must be traced under that
        // name; box_name and code keep their order.
        remote.fetchAccountInfo(box_name, code, callback);
    }

    @Override
    public void getDeviceToken(String pi, String pt, ResultCallback<String> callback) {
        // Maps to fetchAccountToken with pi before pt, and the token comes back as a plain String.
        remote.fetchAccountToken(pi, pt, callback);
    }

    @Override
    public void getDeviceList(ResultCallback<GetDevicesResponse> callback) {
        remote.fetchDevices(callback);
    }

    @Override
    public void getYkRegulation(ResultCallback<YkRegulationModel> callback) {
        remote.fetchYkRegulation(callback);
    }

    @Override
    public void getMarketBoxId(String channelcode, String ycCode, String machineVersion, String androidVersion, ResultCallback<MarketBoxIdModel> callback) {
        remote.fetchMarketBoxId(channelcode, ycCode, machineVersion, androidVersion, callback);
    }

    @Override
    public void getBootGraph(String requestString, int userId, String version, ResultCallback<BootGraphModel> callback) {
        // Same parameter list as getAdvertInfo; only the remote method and the result type differ.
        remote.fetchBootGraph(requestString, userId, version, callback);
    }

    @Override
    public void getAdvertInfo(String requestString, int userId, String version, ResultCallback<AdvertInfoModel> callback) {
        remote.fetchAdvertInfo(requestString, userId, version, callback);
    }

    @Override
    public void unbindDevice(String code, String userId, ResultCallback<BaseResponse> callback) {
        // Maps to fetchPackageBinding with code then userId. Here userId is a String, unlike the
        // int userId taken by getBootGraph and getAdvertInfo.
        remote.fetchPackageBinding(code, userId, callback);
    }

}

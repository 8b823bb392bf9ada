/*
 * Two GET calls keyed only by a deviceId query; one returns the body as a String, the other parses
 * it into DeviceIdModel.
 */
package com.braderio.m9ikandian.base.network.api;

import com.braderio.m9ikandian.base.entity.DeviceIdModel;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

public interface DeviceApi {

    @GET("/jitvui/action/delete/regulation.action")
    Call<String> deleteRegulation(@Query("deviceId") String deviceId);

    @GET("/jitvui/device/legal/id.action")
    Call<DeviceIdModel> getDeviceLegalId(@Query("deviceId") String deviceId);
}

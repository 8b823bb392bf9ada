package com.braderio.m9ikandian.base.network.api;

import com.braderio.m9ikandian.base.entity.DeviceIdModel;

import d.b.f;
import d.b.t;
import d.b_2;

/**
 * Device id endpoints.
 */
public interface DeviceApi {

    /**
     * Deletes the regulation data for a device id.
     */
    @f("/jitvui/action/delete/regulation.action")
    b_2<String> deleteRegulation(@t("deviceId") String deviceId);

    /**
     * Asks the server for a legal id for the given device.
     */
    @f("/jitvui/device/legal/id.action")
    b_2<DeviceIdModel> getDeviceLegalId(@t("deviceId") String deviceId);
}

package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

/**
 * Legal id of a device.
 */
public class DeviceIdModel extends BaseResponse {


}

package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;
import java.util.List;

/**
 * All brands with their images (BrandImgAction/selectAllJson).
 */
public class GetDeviceInfoModel extends BaseResponse {

    private List<DeviceRes> results;

    public List<DeviceRes> getResults() {
        return results;
    }
}

package com.braderio.m9ikandian.base.network.response;

import com.braderio.m9ikandian.base.entity.UpdateInfo;
import com.braderio.m9ikandian.base.network.BaseResponse;

/**
 * Answer of the update checks (latestversion, downloadWaistcoatDrainageUrl).
 */
public class UpdateResponse extends BaseResponse {

    private UpdateInfo info;

    public UpdateInfo getInfo() {
        return info;
    }
}

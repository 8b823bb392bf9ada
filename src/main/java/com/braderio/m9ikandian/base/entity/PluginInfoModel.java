package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

/**
 * Download of an SDK plugin (sdkfile/get).
 */
public class PluginInfoModel extends BaseResponse {

    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }
}

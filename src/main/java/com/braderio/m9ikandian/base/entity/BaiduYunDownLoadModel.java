package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

/**
 * Download link of the cloud-disk or download-manager app.
 */
public class BaiduYunDownLoadModel extends BaseResponse {

    private String url;

    public String getUrl() {
        return url;
    }
}

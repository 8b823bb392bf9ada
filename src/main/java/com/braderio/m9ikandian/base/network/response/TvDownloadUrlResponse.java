/*
 * Wraps one TvDownloadUrlInfo in the field map and exposes it through getMap, which returns null
 * when none was set.
 */
package com.braderio.m9ikandian.base.network.response;

import com.braderio.m9ikandian.base.network.BaseResponse;

public class TvDownloadUrlResponse extends BaseResponse {

    private TvDownloadUrlInfo map;

    public TvDownloadUrlInfo getMap() {
        return map;
    }

    @Override
    public String toString() {
        return "GetDownloadTvUrlResponse{" +
                "map=" + map +
                '}';
    }
}

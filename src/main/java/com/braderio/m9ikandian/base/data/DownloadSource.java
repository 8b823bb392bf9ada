package com.braderio.m9ikandian.base.data;

import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.network.response.TvDownloadUrlResponse;
import retrofit2.Callback;

/**
 * Where the TV app is downloaded from (DownloadUrlProxy over RemoteDownloadSource).
 */
public interface DownloadSource {

    void getDownloadUrl(String url, ResultCallback<String> callback);

    void getDownloadUrlDetail(String url, String type, String method, ResultCallback<TvDownloadUrlResponse> callback);

    void getDownloadUrlAsync(String type, String url, Callback<String> callback);
}

/*
 * Forwards each DownloadSource request to a RemoteDownloadSource built fresh inside the call.
 * Arguments and callback pass through unchanged, so the proxy holds no state and caches nothing
 * between calls.
 */
package com.braderio.m9ikandian.base.proxy;

import com.braderio.m9ikandian.base.data.DownloadSource;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.remote.RemoteDownloadSource;
import com.braderio.m9ikandian.base.network.response.TvDownloadUrlResponse;

import retrofit2.Callback;

public class DownloadUrlProxy implements DownloadSource{
    @Override
    public void getDownloadUrl(String url, ResultCallback<String> callback) {
        RemoteDownloadSource remoteDownloadSource=new RemoteDownloadSource();
        remoteDownloadSource.getDownloadUrl(url,callback);
    }

    @Override
    public void getDownloadUrlDetail(String url, String type, String method, ResultCallback<TvDownloadUrlResponse> callback) {
        RemoteDownloadSource remoteDownloadSource=new RemoteDownloadSource();
        remoteDownloadSource.getDownloadUrlDetail(url,type,method,callback);
    }

    /**
     * Unlike the other two methods, this one passes a Retrofit Callback through. The caller
     * therefore handles the raw Retrofit response and failure itself.
     */
    @Override
    public void getDownloadUrlAsync(String type, String url, Callback<String> callback) {
        RemoteDownloadSource remoteDownloadSource=new RemoteDownloadSource();
        remoteDownloadSource.getDownloadUrlAsync(type,url,callback);
    }
}

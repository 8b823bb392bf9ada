/*
 * Fetches two JavaScript files from fixed server paths as raw String bodies.
 */
package com.braderio.m9ikandian.base.network.api;

import retrofit2.Call;
import retrofit2.http.GET;

public interface TvWebResourceApi {
    @GET("/jitvui/webresources/js/getVideoUrl.js")
    Call<String> getVideoUrlJs();

    @GET("/jitvui/webresources/js/tvUtil.js")
    Call<String> getTvUtilJs();
}

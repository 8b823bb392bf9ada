/*
 * One form-encoded POST sends an info JSON string and a timestamp; the two GETs take a whole URL
 * through @Url, and one of them appends a session query.
 */
package com.braderio.m9ikandian.base.network.api;

import com.braderio.m9ikandian.base.network.response.TvDownloadUrlResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;
import retrofit2.Call;

public interface TvVersionApi {

    @FormUrlEncoded
    @POST("/jitvui/app/tv/lastest/version.action")
    Call<TvDownloadUrlResponse> checkUpdate(@Field("info") String infoJson, @Field("timestamp") String timestamp);

    @GET
    Call<String> fetchWithSession(@Url String versionUrl, @Query("session") String session);

    @GET
    Call<String> fetchUrl(@Url String url);

}

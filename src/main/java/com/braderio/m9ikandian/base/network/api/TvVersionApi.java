package com.braderio.m9ikandian.base.network.api;

import com.braderio.m9ikandian.base.network.response.TvDownloadUrlResponse;

import d.b.c_2;
import d.b.e;
import d.b.f;
import d.b.o;
import d.b.t;
import d.b.x;
import d.b_2;

/**
 * Endpoints for checking the TV-side app version.
 */
public interface TvVersionApi {

    @e
    @o("/jitvui/app/tv/lastest/version.action")
    b_2<TvDownloadUrlResponse> checkUpdate(@c_2("info") String infoJson, @c_2("timestamp") String timestamp);

    /**
     * No fixed path; the full URL passed in is requested, with a session query parameter added.
     */
    @f
    b_2<String> fetchWithSession(@x String versionUrl, @t("session") String session);

    @f
    b_2<String> fetchUrl(@x String url);

}

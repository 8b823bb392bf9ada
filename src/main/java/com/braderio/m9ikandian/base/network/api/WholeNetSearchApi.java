/*
 * A single parameterless GET whose body is parsed into WholeNetSearchModel.
 */
package com.braderio.m9ikandian.base.network.api;

import com.braderio.m9ikandian.base.entity.WholeNetSearchModel;

import retrofit2.http.GET;
import retrofit2.Call;

/**
 * @desc: <全网搜接口>
 */

public interface WholeNetSearchApi {


    @GET("/jitvui/action/networkvs/getlist.action")
    Call<WholeNetSearchModel> getWholeNetSearchList();
}

package com.braderio.m9ikandian.base.network.api;

import com.braderio.m9ikandian.base.entity.WholeNetSearchModel;

import d.b.f;
import d.b_2;

/**
 * @desc: <全网搜接口>
 */

public interface WholeNetSearchApi {


    /**
     * Takes no parameters; the server returns the full list.
     */
    @f("/jitvui/action/networkvs/getlist.action")
    b_2<WholeNetSearchModel> getWholeNetSearchList();
}

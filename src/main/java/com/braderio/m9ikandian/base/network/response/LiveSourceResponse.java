/*
 * Carries a list of TvSourceInfo in the field list and hands it out through getResult as a raw
 * List, so callers cast each element themselves.
 */
package com.braderio.m9ikandian.base.network.response;

import com.braderio.m9ikandian.base.entity.TvSourceInfo;
import com.braderio.m9ikandian.base.network.BaseResponse;

import java.util.List;

public class LiveSourceResponse extends BaseResponse {

    private List <TvSourceInfo> list;

    public List getResult() {
        return list;
    }

    @Override
    public String toString() {
        return "TvSoureceModel{" +
                "result=" + list +
                '}';
    }
}

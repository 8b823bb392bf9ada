/*
 * Carries TvAppSortInfo items in list, which starts as an empty ArrayList; getList returns that
 * same object, so changes made through it change the response itself.
 */
package com.braderio.m9ikandian.base.network.response;

import com.braderio.m9ikandian.base.entity.TvAppSortInfo;
import com.braderio.m9ikandian.base.network.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class TvAppSortResponse extends BaseResponse {
    
    private List<TvAppSortInfo> list = new ArrayList <>();

    public List<TvAppSortInfo> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "TvAppSortResponse{" +
                "list=" + list +
                '}';
    }
}

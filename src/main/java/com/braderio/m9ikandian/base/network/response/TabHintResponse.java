/*
 * Carries a list of TabHintInfo in the field result and returns it from getResult as a raw List;
 * the empty constructor leaves result null until it is filled.
 */
package com.braderio.m9ikandian.base.network.response;

import com.braderio.m9ikandian.base.entity.TabHintInfo;
import com.braderio.m9ikandian.base.network.BaseResponse;

import java.util.List;

public class TabHintResponse extends BaseResponse {
    private List <TabHintInfo> result;

    public TabHintResponse() {
    }

    public List getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "TabHintResponse{" +
                "result=" + result +
                '}';
    }
}

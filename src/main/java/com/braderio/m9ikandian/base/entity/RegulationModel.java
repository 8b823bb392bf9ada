package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;
import java.util.List;

/**
 * Brand regulation list.
 */
public class RegulationModel extends BaseResponse {

    private List<String> list;

    public List<String> getList() {
        return list;
    }
}

package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;
import java.util.List;

/**
 * Apps of the TV ranked by network traffic (/flow/apps).
 */
public class FlowListEntity extends BaseResponse {

    private List<FlowInfo> data;

    public List<FlowInfo> getData() {
        return data;
    }

    public static class FlowInfo {

        private String appName;
        private long flowSize;

        public String getAppName() {
            return appName;
        }

        public long getFlowSize() {
            return flowSize;
        }
    }
}

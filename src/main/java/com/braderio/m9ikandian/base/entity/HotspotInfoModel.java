package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;
import java.util.List;

/**
 * Hot tags of the recommendation page.
 */
public class HotspotInfoModel extends BaseResponse {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String name;
        private String basicdataId;

        public String getName() {
            return name;
        }

        public String getBasicdataId() {
            return basicdataId;
        }
    }
}

package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;
import java.util.List;

/**
 * Recently watched live channels.
 */
public class PlayLiveInfoModel extends BaseResponse {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String name;
        private String resourceId;
        private String img;
        private String cat;

        public String getName() {
            return name;
        }

        public String getResourceId() {
            return resourceId;
        }

        public String getImg() {
            return img;
        }

        public String getCat() {
            return cat;
        }
    }
}

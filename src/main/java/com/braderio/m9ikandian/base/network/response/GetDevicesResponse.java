package com.braderio.m9ikandian.base.network.response;

import com.braderio.m9ikandian.base.network.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Brands the phone can connect to: TVs and boxes (BrandImgAction/selectList).
 */
public class GetDevicesResponse extends BaseResponse implements Serializable {

    private List<DevInfo> tvList;
    private List<DevInfo> heZiList;

    public List<DevInfo> getTvList() {
        return tvList;
    }

    public List<DevInfo> getHeZiList() {
        return heZiList;
    }

    public static class DevInfo implements Serializable {

        private String id;
        private String boxName;
        private String imgUrl;
        private String helpUrl;

        public String getId() {
            return id;
        }

        public String getBoxName() {
            return boxName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getHelpUrl() {
            return helpUrl;
        }
    }
}

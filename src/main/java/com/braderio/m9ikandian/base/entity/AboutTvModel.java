package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;
import java.util.List;

/**
 * About-TV list of the TV box (URL_ABOUT_TV): name and value of each item.
 */
public class AboutTvModel extends BaseResponse {

    private List<Info> list;

    public List<Info> getList() {
        return list;
    }

    public static class Info {

        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}

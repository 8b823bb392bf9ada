package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Whole-net search sources: name, icon, home page and search link.
 */
public class WholeNetSearchModel extends BaseResponse {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {

        private String name;
        private String img;
        private String homepageLink;
        private String searchInterface;

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getHomepageLink() {
            return homepageLink;
        }

        public String getSearchInterface() {
            return searchInterface;
        }
    }
}

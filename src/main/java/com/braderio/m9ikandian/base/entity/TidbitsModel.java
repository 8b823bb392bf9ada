package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;
import java.util.List;

/**
 * Tidbit videos of a title.
 */
public class TidbitsModel extends BaseResponse {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String id;
        private String videoId;
        private String title;
        private String type;
        private String playUrl;
        private String img;
        private String time;
        private String localLinks;

        public String getId() {
            return id;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public String getImg() {
            return img;
        }

        public String getTime() {
            return time;
        }

        public String getLocalLinks() {
            return localLinks;
        }
    }
}

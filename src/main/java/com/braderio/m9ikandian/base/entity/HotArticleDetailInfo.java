package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

/**
 * Details of one discovery article.
 */
public class HotArticleDetailInfo extends BaseResponse {

    private String author;
    private String authorImgUrl;

    public String getAuthor() {
        return author;
    }

    public String getAuthorImgUrl() {
        return authorImgUrl;
    }
}

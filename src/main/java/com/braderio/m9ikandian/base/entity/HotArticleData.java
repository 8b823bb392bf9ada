package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

/**
 * One discovery article (hotPage/getInfoById).
 */
public class HotArticleData extends BaseResponse {

    private HotArticleDetailInfo dto;

    public HotArticleDetailInfo getDto() {
        return dto;
    }
}

/*
 * Response wrapper that adds a single VideoListInfo, held in dto, to the fields of BaseResponse;
 * dto stays null until it is set.
 */
package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

public class ShortVideoData extends BaseResponse {

    private VideoListInfo dto;

    public VideoListInfo getDto() {
        return dto;
    }

    public void setDto(VideoListInfo dto) {
        this.dto = dto;
    }

}

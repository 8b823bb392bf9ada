/*
 * Response that adds a list of VideoTadbitsInfo, held in mapList, to BaseResponse. The list has no
 * default and stays null until set.
 */
package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

import java.util.List;

public class VideoTadbitsModel extends BaseResponse {

    private List<VideoTadbitsInfo> mapList;


    public List<VideoTadbitsInfo> getMapList() {
        return mapList;
    }

    public void setMapList(List<VideoTadbitsInfo> mapList) {
        this.mapList = mapList;
    }


}

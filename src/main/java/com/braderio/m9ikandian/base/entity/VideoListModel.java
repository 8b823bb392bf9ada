/*
 * Response that adds a list of VideoListInfo, held in mapList, to BaseResponse. Its toString
 * prints the list through each entry's own toString.
 */
package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

import java.util.List;

public class VideoListModel extends BaseResponse {

    private List<VideoListInfo> mapList;

    public List<VideoListInfo> getMapList() {
        return mapList;
    }

    public void setMapList(List<VideoListInfo> mapList) {
        this.mapList = mapList;
    }


    @Override
    public String toString() {
        return "VideoListModel{" +
                "mapList=" + mapList +
                '}';
    }
}

package com.braderio.m9ikandian.base.entity;

/**
 * 首页tab内容持久化，indexId 为 tab 的资源id
 */
public class HomeContentDBInfo extends BaseModel {

    private Long id;

    private String indexId;

    private String homeContentData;

    public HomeContentDBInfo(Long id, String indexId, String homeContentData) {
        this.id = id;
        this.indexId = indexId;
        this.homeContentData = homeContentData;
    }

    public HomeContentDBInfo(String indexId, String homeContentData) {
        this.indexId = indexId;
        this.homeContentData = homeContentData;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIndexId() {
        return this.indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public String getHomeContentData() {
        return this.homeContentData;
    }

    public void setHomeContentData(String homeContentData) {
        this.homeContentData = homeContentData;
    }
}

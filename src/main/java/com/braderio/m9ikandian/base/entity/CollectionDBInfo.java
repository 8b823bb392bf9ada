package com.braderio.m9ikandian.base.entity;

/**
 * 收藏持久化
 */
public class CollectionDBInfo extends BaseModel {

    private Long id;

    private String indexId;

    private String mCollectionData;

    public CollectionDBInfo(Long id, String indexId, String mCollectionData) {
        this.id = id;
        this.indexId = indexId;
        this.mCollectionData = mCollectionData;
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

    public String getMCollectionData() {
        return this.mCollectionData;
    }

    public void setMCollectionData(String mCollectionData) {
        this.mCollectionData = mCollectionData;
    }
}

package com.braderio.m9ikandian.base.entity;

/**
 * 播放记录持久化
 */
public class PlayRecordDBInfo extends BaseModel {

    private Long id;

    private String indexId;

    private String mPlayRecordData;

    public PlayRecordDBInfo(Long id, String indexId, String mPlayRecordData) {
        this.id = id;
        this.indexId = indexId;
        this.mPlayRecordData = mPlayRecordData;
    }

    public PlayRecordDBInfo(String indexId, String mPlayRecordData) {
        this.indexId = indexId;
        this.mPlayRecordData = mPlayRecordData;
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

    public String getmPlayRecordData() {
        return this.mPlayRecordData;
    }

    public void setmPlayRecordData(String mPlayRecordData) {
        this.mPlayRecordData = mPlayRecordData;
    }
}

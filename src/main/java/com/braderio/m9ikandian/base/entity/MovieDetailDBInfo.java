package com.braderio.m9ikandian.base.entity;

/**
 * 影片详情持久化，indexId 为影片的资源id
 */
public class MovieDetailDBInfo extends BaseModel {

    private Long id;

    private String indexId;

    private String mMovieDetailData;

    public MovieDetailDBInfo(Long id, String indexId, String mMovieDetailData) {
        this.id = id;
        this.indexId = indexId;
        this.mMovieDetailData = mMovieDetailData;
    }

    public MovieDetailDBInfo(String indexId, String mMovieDetailData) {
        this.indexId = indexId;
        this.mMovieDetailData = mMovieDetailData;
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

    public String getmMovieDetailData() {
        return this.mMovieDetailData;
    }

    public void setmMovieDetailData(String mMovieDetailData) {
        this.mMovieDetailData = mMovieDetailData;
    }
}

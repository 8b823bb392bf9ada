/*
 * Holds one hot-article record as plain fields with getters and setters. HotArticleInfoDao stores
 * these fields in the HOT_ARTICLE_INFO table, keyed by the text id, and HotArticleModel carries a
 * list of them as a response result. The 12-argument constructor takes its values in the same
 * order as the table columns. The no-argument constructor leaves every field at its default, so
 * the DAO's setter-based readEntity can fill such an instance from a row.
 */
package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * 热点文章信息实体
 */
@SuppressWarnings("ALL")
public class HotArticleInfo extends BaseModel {

    /** 文章标题 **/
    private String headline;

    /** 发表时间 **/
    private String postedTime;

    /** 摘要 **/
    private String digest;

    /** id **/
    private String id;

    /** 作者 **/
    private String author;

    /** 图片 **/
    private List<String> imgUrlList;

    /** 来源 **/
    private String source;

    /**
     * Stored in the NOT NULL integer column DUMMY_VISITS; it is 0 when the no-argument constructor
     * is used.
     */
    private int dummyVisits;

    /** 创建时间 **/
    private String creationTime;

    /** 图片数量 **/
    private int imgNumber;

    /** 是否已读 **/
    private boolean hasRead;

    /** 作者头像 **/
    private String authorImgUrl;

    /**
     * Parameters start with id and then follow the column order that HotArticleInfoDao.readEntity
     * passes them in; imgUrlList keeps the caller's list reference.
     */
    public HotArticleInfo(String id, String headline, String postedTime, String digest, String author,
            List<String> imgUrlList, String source, int dummyVisits, String creationTime, int imgNumber,
            boolean hasRead, String authorImgUrl) {
        this.id = id;
        this.headline = headline;
        this.postedTime = postedTime;
        this.digest = digest;
        this.author = author;
        this.imgUrlList = imgUrlList;
        this.source = source;
        this.dummyVisits = dummyVisits;
        this.creationTime = creationTime;
        this.imgNumber = imgNumber;
        this.hasRead = hasRead;
        this.authorImgUrl = authorImgUrl;
    }

    public HotArticleInfo() {
    }

    @Override
    public String toString() {
        // The output leaves out hasRead and authorImgUrl, so logged text never shows those two
        // values.
        return "HotArticleInfo{" +
                "headline='" + headline + '\'' +
                ", postedTime='" + postedTime + '\'' +
                ", digest='" + digest + '\'' +
                ", id='" + id + '\'' +
                ", author='" + author + '\'' +
                ", imgUrlList=" + imgUrlList +
                ", source='" + source + '\'' +
                ", dummyVisits=" + dummyVisits +
                ", creationTime='" + creationTime + '\'' +
                ", imgNumber=" + imgNumber +
                '}';
    }

    /**
     * 获取是否已读的标志
     */
    public boolean isHasRead() {
        return hasRead;
    }

    /**
     * 设置是否已读的标志
     */
    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getPostedTime() {
        return postedTime;
    }

    public void setPostedTime(String postedTime) {
        this.postedTime = postedTime;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    /**
     * id is the DAO's primary key. With a null id, parameter 1 stays unbound (NULL) on insert, and
     * the TEXT PRIMARY KEY NOT NULL column rejects that.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Returns the field's own list, so changes a caller makes to it change what the DAO next joins
     * into IMG_URL_LIST.
     */
    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    public void setImgUrlList(List<String> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getDummyVisits() {
        return dummyVisits;
    }

    public void setDummyVisits(int dummyVisits) {
        this.dummyVisits = dummyVisits;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * Kept apart from imgUrlList; nothing in this class ties it to that list's size.
     */
    public int getImgNumber() {
        return imgNumber;
    }

    public void setImgNumber(int imgNumber) {
        this.imgNumber = imgNumber;
    }

    /**
     * Returns the same field as isHasRead; HotArticleInfoDao binds HAS_READ through this getter,
     * as 1 for true and 0 for false.
     */
    public boolean getHasRead() {
        return this.hasRead;
    }

    public String getAuthorImgUrl() {
        return authorImgUrl;
    }

    public void setAuthorImgUrl(String authorImgUrl) {
        this.authorImgUrl = authorImgUrl;
    }
}

/*
 * Serializable record for one video entry, with a plain getter and setter for every field. It
 * covers catalogue details (image, name, area, year, type), short-video details (author, title,
 * cover, length, play count, author head) and link, source and relation identifiers. No field has
 * a default, so strings stay null, ints 0 and wantsee false until set.
 */
package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

public class VideoListInfo implements Serializable {
    private String videoImg;
    private String videoName;
    private String videoArea;
    private String videoYear;
    private String videoType;
    /**
     * existCell and comments are ints, while videoPlayCount and videoLength are strings, so counts
     * and lengths of those two arrive and are stored as text.
     */
    private int existCell;
    private boolean wantsee;
    private String shortVideoLinks;
    private String localLinks;
    /**
     * The id is a String, so ids are compared by text, not by numeric value.
     */
    private String id;
    private int comments;
    private String sourceId;
    private String author;
    private String title;
    private String videoPlayCount;
    private String videoCover;
    private String source;
    private String videoLength;
    private String authorHead;
    private String relevanceState;
    private String relationId;

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    @Override
    public String toString() {
        return "VideoListInfo{" +
                "id='" + id + '\'' +
                ", shortVideoLinks='" + shortVideoLinks + '\'' +
                ", author='" + author + '\'' +
                ", title='" + title + '\'' +
                ", videoPlayCount='" + videoPlayCount + '\'' +
                ", videoCover='" + videoCover + '\'' +
                ", source='" + source + '\'' +
                ", videoLength='" + videoLength + '\'' +
                ", authorHead='" + authorHead + '\'' +
                ", relevanceState='" + relevanceState + '\'' +
                ", relationId='" + relationId + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", localLinks='" + localLinks + '\'' +
                '}';
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoArea() {
        return videoArea;
    }

    public void setVideoArea(String videoArea) {
        this.videoArea = videoArea;
    }

    public String getVideoYear() {
        return videoYear;
    }

    public void setVideoYear(String videoYear) {
        this.videoYear = videoYear;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public int getExistCell() {
        return existCell;
    }

    public void setExistCell(int existCell) {
        this.existCell = existCell;
    }

    /**
     * The boolean getter uses the is prefix, so by JavaBean rules the property is wantsee,
     * matching the setter.
     */
    public boolean isWantsee() {
        return wantsee;
    }

    public void setWantsee(boolean wantsee) {
        this.wantsee = wantsee;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * localLinks and shortVideoLinks are separate link strings, and the getters return each one as
     * stored, with no fallback between them.
     */
    public String getLocalLinks() {
        return localLinks;
    }

    public void setLocalLinks(String localLinks) {
        this.localLinks = localLinks;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShortVideoLinks() {
        return shortVideoLinks;
    }

    public void setShortVideoLinks(String shortVideoLinks) {
        this.shortVideoLinks = shortVideoLinks;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoPlayCount() {
        return videoPlayCount;
    }

    public void setVideoPlayCount(String videoPlayCount) {
        this.videoPlayCount = videoPlayCount;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getAuthorHead() {
        return authorHead;
    }

    public void setAuthorHead(String authorHead) {
        this.authorHead = authorHead;
    }

    public String getRelevanceState() {
        return relevanceState;
    }

    public void setRelevanceState(String relevanceState) {
        this.relevanceState = relevanceState;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }
}

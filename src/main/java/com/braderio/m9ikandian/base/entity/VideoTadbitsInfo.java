package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

/**
 * One short-video tidbit: the clip, its cover and links, and the film it comes from.
 */
public class VideoTadbitsInfo implements Serializable {

    private String id;
    private String relationId;
    private String type;
    private String title;
    private String videoCover;
    private String videoImg;
    private String playLinks;
    private String localLinks;
    private String videoLength;
    private String videoName;
    private String videoYear;
    private String videoType;
    private String videoArea;
    private int comments;
    private int existCell;

    public String getId() {
        return id;
    }

    public String getRelationId() {
        return relationId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public String getPlayLinks() {
        return playLinks;
    }

    public String getLocalLinks() {
        return localLinks;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoYear() {
        return videoYear;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getVideoArea() {
        return videoArea;
    }

    public int getComments() {
        return comments;
    }

    public int getExistCell() {
        return existCell;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlayLinks(String playLinks) {
        this.playLinks = playLinks;
    }

    public void setLocalLinks(String localLinks) {
        this.localLinks = localLinks;
    }
}

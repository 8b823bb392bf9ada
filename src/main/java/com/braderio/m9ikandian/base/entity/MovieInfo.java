package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

/**
 * A title as a detail page describes it (JSON from the page): name, text, image, the collection
 * state ("1" collected) and the scroll height at which the title bar turns solid. Passed back to
 * the caller of a detail screen when the collection state changed.
 */
public class MovieInfo implements Serializable {
    private String name;
    private String info;
    private String imgUrl;
    private String collection;
    private String slideHeight;
    private String videoId;

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getSlideHeight() {
        return slideHeight;
    }

    public String getVideoId() {
        return videoId;
    }
}

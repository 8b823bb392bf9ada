package com.braderio.m9ikandian.base.entity;

/**
 * Marks a hot article as read; the article id is the primary key.
 */
public class ArticleReadInfo {

    private String id;

    private boolean read;

    public ArticleReadInfo(String id, boolean read) {
        this.id = id;
        this.read = read;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getRead() {
        return this.read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}

package com.braderio.m9ikandian.module.film.entity;

/**
 * What a page gives to share (JSON from the page). Article pages send title, info and imgUrl;
 * album pages send name, intro and img.
 */
public class ShareInfo {
    private String title;
    private String info;
    private String imgUrl;
    private String name;
    private String intro;
    private String img;

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getImg() {
        return img;
    }
}

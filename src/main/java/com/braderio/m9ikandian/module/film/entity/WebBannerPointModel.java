/*
 * Wraps a list of WebBannerPoint entries. Nothing here assigns the list, so getList returns
 * whatever was put into it, or null if nothing was.
 */
package com.braderio.m9ikandian.module.film.entity;

import java.util.List;

/**
 * 描述：网页断点列表封装类
 */
public class WebBannerPointModel {

    private List<WebBannerPoint> list;

    public List<WebBannerPoint> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "WebBannerPointModel{" +
                "list=" + list +
                '}';
    }

}

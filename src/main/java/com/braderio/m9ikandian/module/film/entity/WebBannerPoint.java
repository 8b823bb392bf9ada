/*
 * Holds one breakpoint of a web page: the two integer positions y1 and y2, passed to the
 * constructor, and two float positions yTop and yBottom, which stay 0 until assigned.
 */
package com.braderio.m9ikandian.module.film.entity;

/**
 * 描述：网页断点封装类
 */
public class WebBannerPoint {

    public int y1;

    public int y2;

    /**
     * Not set by the constructor; its value is 0 until someone assigns it.
     */
    public float yTop;

    public float yBottom;

    public WebBannerPoint(int y1, int y2) {
        this.y1 = y1;
        this.y2 = y2;
    }

    @Override
    public String toString() {
        return "WebBannerPoint{" +
                "y1=" + y1 +
                ", y2=" + y2 +
                ", yTop=" + yTop +
                ", yBottom=" + yBottom +
                '}';
    }

}

/*
 * Holds one image string. It has only a getter, so nothing in this class assigns img.
 */
package com.braderio.m9ikandian.base.entity;

public class SplashAd {
    private String img;

    public String getImg() {
        return img;
    }
}

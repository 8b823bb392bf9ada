package com.braderio.m9ikandian.base.entity;

/**
 * One bottom tab's icons: the image URLs for its chosen and its plain state.
 */
public class BottomTabInfo {

    private String clickedImg;
    private String unClickedImg;

    public String getClickedImg() {
        return clickedImg;
    }

    public String getUnClickedImg() {
        return unClickedImg;
    }
}

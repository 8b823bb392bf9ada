package com.braderio.m9ikandian.base.entity;

/**
 * One phone media file cast to the TV (a picture, a song or a video): its path, its title, its
 * mime type, its length in ms and its play state (1 once it has been sent to the TV).
 */
public class IconifiedText {

    private String path;

    private String text;

    private String mimeType;

    private int duration;

    private int state;

    public String getPath() {
        return path;
    }

    public String getText() {
        return text;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getDuration() {
        return duration;
    }

    public void setState(int state) {
        this.state = state;
    }
}

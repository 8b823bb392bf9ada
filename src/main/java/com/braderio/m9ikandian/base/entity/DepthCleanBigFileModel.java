/*
 * Holds a big-file scan result split into four categories: image, video, music and other. Each
 * category has its own total size and item list, and one scanState covers the whole scan. Sizes
 * and lists are separate fields, so setting a list does not change its size, and setting a size
 * does not change its list. A maintainer adding a category needs a matching size field, list field
 * and accessor pair.
 */
package com.braderio.m9ikandian.base.entity;

import java.util.List;

public class DepthCleanBigFileModel {
    /**
     * The four sizes start at 0 and the four lists start as null until a setter runs. Code that
     * reads a list before the scan fills it gets null, not an empty list.
     */
    private long imageScanSize;
    private long videoScanSize;
    private long musicScanSize;
    private long otherScanSize;

    public long getImageScanSize() {
        return imageScanSize;
    }

    public void setImageScanSize(long imageScanSize) {
        this.imageScanSize = imageScanSize;
    }

    public long getVideoScanSize() {
        return videoScanSize;
    }

    public void setVideoScanSize(long videoScanSize) {
        this.videoScanSize = videoScanSize;
    }

    public long getMusicScanSize() {
        return musicScanSize;
    }

    public void setMusicScanSize(long musicScanSize) {
        this.musicScanSize = musicScanSize;
    }

    public long getOtherScanSize() {
        return otherScanSize;
    }

    public void setOtherScanSize(long otherScanSize) {
        this.otherScanSize = otherScanSize;
    }

    /**
     * A single state for all four categories. No per-category state exists.
     */
    private int scanState; //扫描状态，扫描中 ， 扫描完成
    private List<DepthCleanItemBean> imageList;
    private List<DepthCleanItemBean> videoList;
    private List<DepthCleanItemBean> musicList;
    private List<DepthCleanItemBean> otherList;

    public int getScanState() {
        return scanState;
    }

    public void setScanState(int scanState) {
        this.scanState = scanState;
    }

    public List<DepthCleanItemBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<DepthCleanItemBean> imageList) {
        this.imageList = imageList;
    }

    public List<DepthCleanItemBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<DepthCleanItemBean> videoList) {
        this.videoList = videoList;
    }

    public List<DepthCleanItemBean> getMusicList() {
        return musicList;
    }

    public void setMusicList(List<DepthCleanItemBean> musicList) {
        this.musicList = musicList;
    }

    public List<DepthCleanItemBean> getOtherList() {
        return otherList;
    }

    public void setOtherList(List<DepthCleanItemBean> otherList) {
        this.otherList = otherList;
    }
}

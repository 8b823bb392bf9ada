package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

/**
 * One file or folder on the TV (/fileMedia/ fileData): name, path, type (6 is a folder), size and,
 * for media, its duration. selected is the phone's own mark in the file lists.
 */
public class TvFileInfo implements Serializable {

    private String fileName;
    private String filePath;
    private int fileType;
    private long fileSize;
    private String fileDuration;

    public boolean selected;

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileDuration() {
        return fileDuration;
    }
}

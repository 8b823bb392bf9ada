/*
 * Holds the state of a push task: a target path, a directory path, a size, a raw buffer, a list of
 * byte chunks and a finished flag. All of it is set and read from outside, because the class only
 * stores values and does not act on them.
 */
package com.braderio.m9ikandian.model.connect.device.adb.task;

import java.util.ArrayList;
import java.util.List;

public class AdbPushTask extends AdbTask {
    private String path;
    private String dirPath;
    private int size;
    /**
     * Public field, reached directly because it has no getter or setter.
     */
    public byte[] buffer;
    /**
     * Starts as an empty list, so getChunks does not return null unless setChunks is passed null.
     * setChunks replaces the list itself rather than its contents.
     */
    private List<byte[]> chunks = new ArrayList<>();
    /**
     * Stays false until setFinished is called.
     */
    private boolean finished;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<byte[]> getChunks() {
        return chunks;
    }

    public void setChunks(List<byte[]> chunks) {
        this.chunks = chunks;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}

/*
 * Plain holder for a pull task's path and file name. Both fields are null until they are set, and
 * the class has no other behavior.
 */
package com.braderio.m9ikandian.model.connect.device.adb.task;

public class AdbPullTask extends AdbTask {
    private String path;
    private String fileName;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

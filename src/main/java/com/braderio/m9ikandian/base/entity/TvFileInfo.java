package com.braderio.m9ikandian.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One file or folder on the TV (/fileMedia/ fileData): name, path, type (6 is a folder), size and,
 * for media, its duration. selected is the phone's own mark in the file lists. The lists go to the
 * next screen as an extra: Parcelable for the readers, Serializable for putExtra(String, ArrayList)
 * and for TvFileListModel.
 */
public class TvFileInfo implements Parcelable, Serializable {

    private String fileName;
    private String filePath;
    private int fileType;
    private long fileSize;
    private String fileDuration;

    public boolean selected;

    protected TvFileInfo(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        fileType = in.readInt();
        fileSize = in.readLong();
        fileDuration = in.readString();
        selected = in.readByte() != 0;
    }

    public static final Creator<TvFileInfo> CREATOR = new Creator<TvFileInfo>() {
        @Override
        public TvFileInfo createFromParcel(Parcel in) {
            return new TvFileInfo(in);
        }

        @Override
        public TvFileInfo[] newArray(int size) {
            return new TvFileInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeInt(fileType);
        dest.writeLong(fileSize);
        dest.writeString(fileDuration);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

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

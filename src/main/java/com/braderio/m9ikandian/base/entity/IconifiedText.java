package com.braderio.m9ikandian.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One phone media file cast to the TV (a picture, a song or a video): its path, its title, a line
 * of detail (a song's artist, a file's size), its mime type, its date, its length in ms and its
 * play state (1 once it has been sent to the TV). selected is the lists' own mark; isTimeSplit and
 * isLetterSplit mark the header items the picture grid puts before each day or letter. Files sort
 * by title. The lists go to the next screen as an extra: Parcelable for the readers, Serializable
 * for putExtra(String, ArrayList).
 */
public class IconifiedText implements Parcelable, Serializable, Comparable<IconifiedText> {

    private String path;

    private String text;

    private String info;

    private String mimeType;

    private long date;

    private int duration;

    private int state;

    public boolean selected;

    public boolean isTimeSplit;

    public boolean isLetterSplit;

    public IconifiedText() {
    }

    protected IconifiedText(Parcel in) {
        path = in.readString();
        text = in.readString();
        info = in.readString();
        mimeType = in.readString();
        date = in.readLong();
        duration = in.readInt();
        state = in.readInt();
        selected = in.readByte() != 0;
        isTimeSplit = in.readByte() != 0;
        isLetterSplit = in.readByte() != 0;
    }

    public static final Creator<IconifiedText> CREATOR = new Creator<IconifiedText>() {
        @Override
        public IconifiedText createFromParcel(Parcel in) {
            return new IconifiedText(in);
        }

        @Override
        public IconifiedText[] newArray(int size) {
            return new IconifiedText[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(text);
        dest.writeString(info);
        dest.writeString(mimeType);
        dest.writeLong(date);
        dest.writeInt(duration);
        dest.writeInt(state);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (isTimeSplit ? 1 : 0));
        dest.writeByte((byte) (isLetterSplit ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(IconifiedText other) {
        return text.compareTo(other.getText());
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setState(int state) {
        this.state = state;
    }
}

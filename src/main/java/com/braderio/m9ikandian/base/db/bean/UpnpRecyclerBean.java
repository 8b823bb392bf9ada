package com.braderio.m9ikandian.base.db.bean;

import com.braderio.m9ikandian.base.entity.IconifiedText;

import java.util.ArrayList;

/**
 * One folder of the phone's pictures, songs or videos as the cast screens list it: its name, its
 * files, how many there are and the first picture (the folder's cover). selectAll is the lists'
 * own mark for a folder whose files are all chosen.
 */
public class UpnpRecyclerBean {

    private String folderName;

    private ArrayList<IconifiedText> pathList;

    private int imageCounts;

    private String firstImagePath;

    public boolean selectAll;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public ArrayList<IconifiedText> getPathList() {
        return pathList;
    }

    public void setPathList(ArrayList<IconifiedText> pathList) {
        this.pathList = pathList;
    }

    public void setImageCounts(int imageCounts) {
        this.imageCounts = imageCounts;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }
}

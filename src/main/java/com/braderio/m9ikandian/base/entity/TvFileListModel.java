/*
 * Serializable response that adds a list of TvFileInfo, held in fileData, to BaseResponse. The
 * list stays null until it is set.
 */
package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class TvFileListModel extends BaseResponse implements Serializable{

    private List<TvFileInfo> fileData;

    public List<TvFileInfo> getFileData() {
        return fileData;
    }

    public void setFileData(List<TvFileInfo> fileData) {
        this.fileData = fileData;
    }

}

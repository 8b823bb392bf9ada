/*
 * Describes one scanned object: its name, size, path and package name, plus a selection flag and a
 * file type code. It is the element type of the item lists held by the DepthClean scan models.
 */
package com.braderio.m9ikandian.base.entity;

import com.braderio.m9ikandian.base.network.BaseResponse;

public class DepthCleanItemBean extends BaseResponse {
    private String deepObjName;//对象名称
    private long deepObjSize;//对象大小
    private String deepObjPath;//对象路径
    private String deepPackName;//安装包包名
    /**
     * Public field that also has accessors. Writing it directly or through setSelected changes the
     * same value.
     */
    public boolean isSelected;
    /**
     * Public field set either directly or through setFileType. Its codes are not defined in this
     * class.
     */
    public int fileType;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getDeepObjName() {
        return deepObjName;
    }

    public void setDeepObjName(String deepObjName) {
        this.deepObjName = deepObjName;
    }

    public long getDeepObjSize() {
        return deepObjSize;
    }

    public void setDeepObjSize(long deepObjSize) {
        this.deepObjSize = deepObjSize;
    }

    public String getDeepObjPath() {
        return deepObjPath;
    }

    public void setDeepObjPath(String deepObjPath) {
        this.deepObjPath = deepObjPath;
    }

    public String getDeepPackName() {
        return deepPackName;
    }

    public void setDeepPackName(String deepPackName) {
        this.deepPackName = deepPackName;
    }
}

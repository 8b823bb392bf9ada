/*
 * Serializable group of AppInfoModel entries under a name and a numeric typeId, with getters and
 * setters for all three fields.
 */
package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TvAppSortInfo implements Serializable {

    private String name;
    private int  typeId;
    /**
     * Starts as an empty list, so getList is non-null on a fresh object. However, setList accepts
     * null and will replace it.
     */
    private List<AppInfoModel> list = new ArrayList<>();

    public String getName() {
        return name;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setList(List<AppInfoModel> list) {
        this.list = list;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this object.
     */
    public List<AppInfoModel> getList() {
        return list;
    }

    @Override
    public String toString() {
        // typeId is printed in quotes like the string fields, so a type of 3 appears as
        // typeId='3'.
        return "TvAppSortInfo{" +
                "name='" + name + '\'' +
                ", typeId='" + typeId + '\'' +
                ", list=" + list +
                '}';
    }
}

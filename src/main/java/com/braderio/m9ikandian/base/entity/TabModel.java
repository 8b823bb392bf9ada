/*
 * Extends BaseModel with two lists of HomeTabInfo: title, returned by getList, and deleteTitle,
 * returned by getListHide.
 */
package com.braderio.m9ikandian.base.entity;

import java.util.List;

public class TabModel extends BaseModel {


    /**
     * Neither list has a setter or a default value, so each reads as null until the field is
     * filled directly.
     */
    private List<HomeTabInfo> title;
    private List<HomeTabInfo> deleteTitle;



    public List<HomeTabInfo> getList() {
        return title;
    }

    public List<HomeTabInfo> getListHide() {
        return deleteTitle;
    }

    @Override
    public String toString() {
        return "TabModel{" +
                "title=" + title +
                ", deleteTitle=" + deleteTitle +
                '}';
    }
}

package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The TV's app list reply {"data":[AppInfoModel...]}; data is null until set.
 */
public class AppFromTvModel implements Serializable {
    private List<AppInfoModel> data;

    public List<AppInfoModel> getData() {
        return data;
    }

    public void setData(List<AppInfoModel> data) {
        this.data = data;
    }
}

/*
 * Serializable wrapper for a list of RsAppInfo; the list stays null until setData is called.
 */
package com.braderio.m9ikandian.module.mirror.entity;

import java.io.Serializable;
import java.util.List;

public class AppFromTvModel implements Serializable {
    private List<RsAppInfo> data;

    public List<RsAppInfo> getData() {
        return data;
    }

    public void setData(List<RsAppInfo> data) {
        this.data = data;
    }
}

package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * The main screen's bottom tabs as the backend lists them (dic/menu/get): {"list":[...]}.
 */
public class GetBottomTabModel {

    private List<BottomTabInfo> list;

    public List<BottomTabInfo> getList() {
        return list;
    }
}

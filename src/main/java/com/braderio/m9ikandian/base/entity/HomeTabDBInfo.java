package com.braderio.m9ikandian.base.entity;

/**
 * 首页tab持久化
 */
public class HomeTabDBInfo extends BaseModel {

    private Long id;

    private String hometabData;

    public HomeTabDBInfo(Long id, String hometabData) {
        this.id = id;
        this.hometabData = hometabData;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHometabData() {
        return this.hometabData;
    }

    public void setHometabData(String hometabData) {
        this.hometabData = hometabData;
    }
}

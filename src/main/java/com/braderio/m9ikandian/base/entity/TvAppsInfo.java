package com.braderio.m9ikandian.base.entity;

/**
 * The user's order of a TV's apps (a JSON array of AppInfoModel), one row per TV ip.
 */
public class TvAppsInfo {

    private Long id;

    private String ip;

    private String appsList;

    public TvAppsInfo(Long id, String ip, String appsList) {
        this.id = id;
        this.ip = ip;
        this.appsList = appsList;
    }

    public TvAppsInfo(String appsList, String ip) {
        this.appsList = appsList;
        this.ip = ip;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAppsList() {
        return this.appsList;
    }

    public void setAppsList(String appsList) {
        this.appsList = appsList;
    }
}

/*
 * Holds one stored login-random row with the same shape as LoginInfoDBInfo: a Long id, an indexId
 * and a data string, kept in public fields that also have getters and setters. The two-argument
 * constructor leaves id null, and the no-argument constructor leaves all three fields null.
 */
package com.braderio.m9ikandian.base.entity;

/**
 * 登录random 持久化
 */
@SuppressWarnings("ALL")
public class LoginRandomDBInfo extends BaseModel {

    public String indexId;

    /**
     * Boxed Long, so null can mean no id has been given yet.
     */
    public Long id ;

    public String mLoginRandomDBData;

    public LoginRandomDBInfo(Long id, String indexId, String mLoginRandomDBData) {
        this.id = id;
        this.indexId = indexId;
        this.mLoginRandomDBData = mLoginRandomDBData;
    }

    public LoginRandomDBInfo(String indexId, String mLoginRandomDBData) {
        this.indexId = indexId;
        this.mLoginRandomDBData = mLoginRandomDBData;
    }

    public LoginRandomDBInfo() {
    }

    @Override
    public String toString() {
        return "LoginRandomDBInfo{" +
                "id=" + id +
                ", indexId='" + indexId + '\'' +
                ", mLoginRandomDBData='" + mLoginRandomDBData + '\'' +
                '}';
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    /**
     * getmLoginRandomDBData and getMLoginRandomDBData, along with both setters, share one field,
     * so each pair sees the other's writes.
     */
    public String getmLoginRandomDBData() {
        return mLoginRandomDBData;
    }

    public void setmLoginRandomDBData(String m_loginrandomdbdata) {
        this.mLoginRandomDBData = m_loginrandomdbdata;
    }

    public String getMLoginRandomDBData() {
        return this.mLoginRandomDBData;
    }

    public void setMLoginRandomDBData(String mLoginRandomDBData) {
        this.mLoginRandomDBData = mLoginRandomDBData;
    }


}

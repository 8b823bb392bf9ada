/*
 * Holds one stored login-info row: a Long id, an indexId and a data string, persisted by
 * LoginInfoDBInfoDao. The two-argument constructor leaves id null, so inserting through the DAO
 * lets the database choose the row id, and the DAO then writes it back into the entity.
 */
package com.braderio.m9ikandian.base.entity;

/**
 * 登录信息持久化
 */
@SuppressWarnings("ALL")
public class LoginInfoDBInfo extends BaseModel{

    public String indexId;

    /**
     * Boxed Long, so null can stand for a row id that has not yet been assigned.
     */
    public Long id ;

    public String mLoginInfoDBData;

    public LoginInfoDBInfo(Long id, String indexId, String mLoginInfoDBData) {
        this.id = id;
        this.indexId = indexId;
        this.mLoginInfoDBData = mLoginInfoDBData;
    }

    public LoginInfoDBInfo(String indexId, String mLoginInfoDBData) {
        this.indexId = indexId;
        this.mLoginInfoDBData = mLoginInfoDBData;
    }

    public LoginInfoDBInfo() {
    }

    @Override
    public String toString() {
        return "LoginInfoDBInfo{" +
                "id=" + id +
                ", indexId='" + indexId + '\'' +
                ", mLoginInfoDBData='" + mLoginInfoDBData + '\'' +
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
     * getmLoginInfoDBData and getMLoginInfoDBData, along with their setters, read and write the
     * same field; the DAO uses the capital-M pair.
     */
    public String getmLoginInfoDBData() {
        return mLoginInfoDBData;
    }

    public void setmLoginInfoDBData(String m_logininfodbdata) {
        this.mLoginInfoDBData = m_logininfodbdata;
    }

    public String getMLoginInfoDBData() {
        return this.mLoginInfoDBData;
    }

    public void setMLoginInfoDBData(String mLoginInfoDBData) {
        this.mLoginInfoDBData = mLoginInfoDBData;
    }


}

package com.braderio.m9ikandian.base.entity;

/**
 * 预约持久化
 */
public class AppointmentDBInfo extends BaseModel {

    private Long id;

    private String indexId;

    private String mAppointmentData;

    public AppointmentDBInfo(Long id, String indexId, String mAppointmentData) {
        this.id = id;
        this.indexId = indexId;
        this.mAppointmentData = mAppointmentData;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIndexId() {
        return this.indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public String getmAppointmentData() {
        return this.mAppointmentData;
    }

    public void setmAppointmentData(String mAppointmentData) {
        this.mAppointmentData = mAppointmentData;
    }
}

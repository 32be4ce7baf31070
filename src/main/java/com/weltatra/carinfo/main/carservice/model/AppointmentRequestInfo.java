/*
 * Holds the fields of an appointment submission, all as strings; nothing here checks or converts
 * them, and each stays null until its setter is called.
 */
package com.weltatra.carinfo.main.carservice.model;

/**
 * 预约提交
 */
public class AppointmentRequestInfo {
    private String auth;
    private String carSn;
    private String time;
    private String reservationType;
    /**
     * reservationList is a single string rather than a list, so any joining of several chosen
     * items has to happen before setReservationList is called.
     */
    private String reservationList;
    private String remark;

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setCarSn(String carSn) {
        this.carSn = carSn;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setReservationType(String reservationType) {
        this.reservationType = reservationType;
    }

    public void setReservationList(String reservationList) {
        this.reservationList = reservationList;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAuth() {
        return auth;
    }

    public String getCarSn() {
        return carSn;
    }

    public String getTime() {
        return time;
    }

    public String getReservationType() {
        return reservationType;
    }

    public String getReservationList() {
        return reservationList;
    }

    public String getRemark() {
        return remark;
    }
}

/*
 * Holds the three string parameters of a drive-data query, the authorisation code, the car's
 * registration code and the date, read and written only through the plain accessors below, with no
 * checks.
 */
package com.weltatra.carinfo.main.drivedatacenter.model;

public class DriveDataCenterInfo {
    private String auth; // 授权认证码
    private String carCode; // 车辆注册唯一标识码
    private String date; // 日期

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAuth() {
        return auth;
    }

    public String getCarCode() {
        return carCode;
    }

    public String getDate() {
        return date;
    }
}

/*
 * Holds the auth and carSn strings sent when asking for the maintenance, insurance and appointment
 * deadlines.
 */
package com.weltatra.carinfo.main.carservice.model;

/**
 * 查询保养，保险，预约的截止时间
 */
public class DeadLineInfo {
    private String auth;
    private String carSn;

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getCarSn() {
        return carSn;
    }

    public void setCarSn(String carSn) {
        this.carSn = carSn;
    }
}

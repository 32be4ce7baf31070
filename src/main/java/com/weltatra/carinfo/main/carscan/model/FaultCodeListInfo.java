/*
 * Request body for a car's fault list. FalutCodeListActivity fills carSn from the currently
 * selected car.
 */
package com.weltatra.carinfo.main.carscan.model;

/**
 * 车辆故障码Model
 */
public class FaultCodeListInfo {
    private String auth;
    private String carSn;

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setCarSn(String carSn) {
        this.carSn = carSn;
    }

    public String getAuth() {
        return auth;
    }

    public String getCarSn() {
        return carSn;
    }
}

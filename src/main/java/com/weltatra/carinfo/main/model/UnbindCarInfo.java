/*
 * Adds a car serial number string to the inherited CarBaseInfo fields, through a plain setter and
 * getter.
 */
package com.weltatra.carinfo.main.model;

/**
 * 解绑车辆用的车辆基本信息
 *
 */
public class UnbindCarInfo extends CarBaseInfo {
    private String carSn; //车辆sn码

    public void setCarSn(String carSn) {
        this.carSn = carSn;
    }

    public String getCarSn() {
        return carSn;
    }
}

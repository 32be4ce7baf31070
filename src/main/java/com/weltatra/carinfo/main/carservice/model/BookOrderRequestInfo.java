/*
 * Query fields for appointment orders, where type picks unfinished (1) or finished (2) orders.
 */
package com.weltatra.carinfo.main.carservice.model;

/**
 * 预约订单
 */
public class BookOrderRequestInfo {
    //type=1为未完成订单
    //type=2为已完成订单
    public final static int TYPE_NOT_FINISH = 1;
    public final static int TYPE_FINISH = 2;

    private String auth;
    private String carSn;
    /**
     * This int defaults to 0, which matches neither constant, so it stays 0 in the object unless
     * setType is called.
     */
    private int type;

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setCarSn(String carSn) {
        this.carSn = carSn;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAuth() {
        return auth;
    }

    public String getCarSn() {
        return carSn;
    }

    public int getType() {
        return type;
    }
}

/*
 * Fields for claiming one coupon: sn names the coupon, sent with the auth and carSn strings, and
 * all three stay null until set.
 */
package com.weltatra.carinfo.main.carservice.model;

/**
 * 领取优惠券
 */
public class FetchCouponInfo {
    private String auth;
    private String carSn;
    private String sn;

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setCarSn(String carSn) {
        this.carSn = carSn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAuth() {
        return auth;
    }

    public String getCarSn() {
        return carSn;
    }

    public String getSn() {
        return sn;
    }
}

/*
 * Query fields for the coupon list, where type chooses which coupons to ask for: 0 for all, 1 for
 * claimable, 2 for used and 3 for unused.
 */
package com.weltatra.carinfo.main.carservice.model;

/**
 * 优惠券
 */
public class GetCouponRequestInfo {
    //type=0为全部
    //type=1为可领取
    //type=2为已使用
    //type=3为未使用
    public final static int TYPE_ALL = 0;
    public final static int TYPE_POSIBLE = 1;
    public final static int TYPE_ALREADY = 2;
    public final static int TYPE_UNUSE = 3;

    private String auth;
    private String carSn;
    /**
     * Defaults to TYPE_POSIBLE, so a query built without setType asks for claimable coupons.
     */
    private int type = TYPE_POSIBLE;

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

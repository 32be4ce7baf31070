/*
 * Plain holder for two strings, an auth value and an order number, with a getter and setter each;
 * both stay null until set.
 */
package com.weltatra.carinfo.main.carservice.warranty.module;

/**
 * @类描述：详情请求信息
 */
public class DetailInfo {

    private String auth;//用户身份信息
    private String orderNum;//订单号


    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
}

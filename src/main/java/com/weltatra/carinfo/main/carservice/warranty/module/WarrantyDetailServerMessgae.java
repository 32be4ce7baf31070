/*
 * Read-only model of an insurance-renewal detail reply: the policyholder, plate, car number,
 * amount, payment state, delivery flag and remark, plus the renewal items, each with a name and a
 * price.
 */
package com.weltatra.carinfo.main.carservice.warranty.module;

import com.weltatra.carinfo.model.ServerMessage;

import java.util.List;

/**
 * @类描述：续保详情返回结果
 */
public class WarrantyDetailServerMessgae extends ServerMessage {

    private String policyholder;//投保人
    private String licencePlate;//车牌
    private String carSn;//车辆编号
    /**
     * As a primitive, money becomes 0.0 when the reply omits it, so a zero amount and an absent
     * one look the same.
     */
    private double money;//金额
    private String isPay;//支付状态
    /**
     * An absent key also gives 0, which reads the same as no delivery.
     */
    private int isExpress;//是否配送，0否
    private String remark;//备注
    private List<ReserveListBean> reserveList;//续保项目

    public String getPolicyholder() {
        return policyholder;
    }

    public String getLicencePlate() {
        return licencePlate;
    }

    public String getCarSn() {
        return carSn;
    }

    public double getMoney() {
        return money;
    }

    public String getIsPay() {
        return isPay;
    }

    public int getIsExpress() {
        return isExpress;
    }

    public String getRemark() {
        return remark;
    }

    public List<ReserveListBean> getReserveList() {
        return reserveList;
    }

    public static class ReserveListBean {
        private String name;//项目名称
        /**
         * Like money, a missing price reads as 0.0, never null.
         */
        private double price;//价格

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }
    }
}

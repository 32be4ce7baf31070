/*
 * Coupon-list reply that keeps the full list parsed from the JSON and splits it into used, unused
 * and claimable lists the first time one of them is asked for. Each of the three split getters
 * calls depart while its own list is null. depart builds all three lists in one pass, so after the
 * first split every getter returns the lists it already built and no further pass runs.
 */
package com.weltatra.carinfo.main.carservice.model;

import com.weltatra.carinfo.model.ServerMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */
public class GetCouponServerMessage extends ServerMessage {

    /**
     * The full coupon list as parsed, from which the three split lists are derived.
     */
    private List<ListBean> list;
    private List<ListBean> usedList;
    private List<ListBean> unusedList;
    private List<ListBean> canGetList;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Replacing the list does not clear the split lists, so once depart has run they still hold
     * the old list's coupons.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<ListBean> getUsedList() {
        if (usedList == null) {
            depart();
        }
        return usedList;
    }

    public List<ListBean> getUnusedList() {
        if (unusedList == null) {
            depart();
        }
        return unusedList;
    }

    public List<ListBean> getCanGetdList() {
        if (canGetList == null) {
            depart();
        }
        return canGetList;
    }

    /**
     * Sorts each coupon by isUse: 1 goes to usedList, 0 goes to unusedList, and any other value
     * goes to canGetList. For example, isUse values 1, 0, 2 and 0 give one used, two unused and
     * one claimable coupon.
     */
    private void depart() {
        // With no coupons the three lists stay null, so the getters return null and attempt the
        // split again on every call.
        if (list == null || list.isEmpty()) {
            return;
        }

        usedList = new ArrayList<>();
        unusedList = new ArrayList<>();
        canGetList = new ArrayList<>();
        for (ListBean item : list) {
            int isUse = item.getIsUse();
            if (isUse == 1) {
                usedList.add(item);
            } else if (isUse == 0) {
                unusedList.add(item);
            } else {
                canGetList.add(item);
            }
        }
    }

    /**
     * One coupon from the reply; its isUse value decides which split list it lands in.
     */
    public static class ListBean {
        /**
         * isUse:0=未使用
         * isUse:1=已使用
         * 其他=可领取
         */

        private String type;
        private String couponSn;
        private String startTime;
        private String endTime;
        private int money;
        private int isUse;  //是否已使用，0未使用，1已使用
        private String limitType;
        private String otherExplain;
        public boolean hasClick;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCouponSn() {
            return couponSn;
        }

        public void setCouponSn(String couponSn) {
            this.couponSn = couponSn;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getIsUse() {
            return isUse;
        }

        public void setIsUse(int isUse) {
            this.isUse = isUse;
        }

        public String getLimitType() {
            return limitType;
        }

        public void setLimitType(String limitType) {
            this.limitType = limitType;
        }

        public String getOtherExplain() {
            return otherExplain;
        }

        public void setOtherExplain(String otherExplain) {
            this.otherExplain = otherExplain;
        }
    }
}

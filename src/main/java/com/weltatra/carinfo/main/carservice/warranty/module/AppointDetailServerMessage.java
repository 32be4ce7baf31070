/*
 * Read-only model of an appointment detail reply, with getters for the type, time, customer,
 * plate, car number, remark and item list. No code here assigns the fields, so each one stays null
 * unless the reply's JSON supplies the matching key.
 */
package com.weltatra.carinfo.main.carservice.warranty.module;

import com.weltatra.carinfo.model.ServerMessage;

import java.util.List;

/**
 * @类描述：预约详情返回结果
 */
public class AppointDetailServerMessage extends ServerMessage {

    private String insureType;//预约类型
    private String insureTime;//预约时间
    private String userName;//客户
    private String licencePlate;//车牌
    private String carSn;//车辆编号
    private String remark;//备注
    private List<String> insureList;//预约项目

    public String getInsureType() {
        return insureType;
    }

    public String getInsureTime() {
        return insureTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getLicencePlate() {
        return licencePlate;
    }

    public String getCarSn() {
        return carSn;
    }

    public String getRemark() {
        return remark;
    }

    public List<String> getInsureList() {
        return insureList;
    }
}

/*
 * Reply to the deadline query, parsed by GetDeadLineRequest, which adds three deadline strings to
 * the base ServerMessage fields. Each field is filled from the reply JSON key with the same name
 * and stays null when that key is absent.
 */
package com.weltatra.carinfo.main.carservice.model;

import com.weltatra.carinfo.model.ServerMessage;

/**
 * 查询保养，保险等到期时间返回结果
 */
public class DeadLineServerMessage extends ServerMessage {
    private String reservationDeadline;
    private String maintainDeadline;
    private String insuranceDeadline;

    public String getReservationDeadline() {
        return reservationDeadline;
    }

    public void setReservationDeadline(String reservationDeadline) {
        this.reservationDeadline = reservationDeadline;
    }

    public String getMaintainDeadline() {
        return maintainDeadline;
    }

    public void setMaintainDeadline(String maintainDeadline) {
        this.maintainDeadline = maintainDeadline;
    }

    public String getInsuranceDeadline() {
        return insuranceDeadline;
    }

    public void setInsuranceDeadline(String insuranceDeadline) {
        this.insuranceDeadline = insuranceDeadline;
    }
}

/*
 * Fields for an insurance-renewal application: the insurer, the time, the chosen insurance kinds,
 * an isExpress int and a remark, sent along with the auth and carSn strings.
 */
package com.weltatra.carinfo.main.carservice.model;

import java.util.List;

/**
 * 提交续保申请
 */
public class SubmitContinueWarrantyInfo {
    private String auth;
    private String carSn;
    private String insuranceCo;
    private String insuranceTime;
    /**
     * Holds the very list passed to setInsuranceType, so later changes to that list show up in
     * this object.
     */
    private List<String> insuranceType;
    /**
     * An int that stays 0 unless setIsExpress is called.
     */
    private int isExpress;
    private String remark;

    /**
     * insuranceTime is a plain string, and no format is checked here.
     */
    public String getInsuranceTime() {
        return insuranceTime;
    }

    public void setInsuranceTime(String insuranceTime) {
        this.insuranceTime = insuranceTime;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setCarSn(String carSn) {
        this.carSn = carSn;
    }

    public void setInsuranceCo(String insuranceCo) {
        this.insuranceCo = insuranceCo;
    }

    public void setIsExpress(int isExpress) {
        this.isExpress = isExpress;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setInsuranceType(List<String> insuranceType) {
        this.insuranceType = insuranceType;
    }

    public String getAuth() {
        return auth;
    }

    public String getCarSn() {
        return carSn;
    }

    public String getInsuranceCo() {
        return insuranceCo;
    }

    public int getIsExpress() {
        return isExpress;
    }

    public String getRemark() {
        return remark;
    }

    public List<String> getInsuranceType() {
        return insuranceType;
    }
}

/*
 * Request body for one fault code's details, holding the auth value and the code string, which
 * FaultCodeRequest serializes.
 */
package com.weltatra.carinfo.main.carscan.model;

/**
 * 故障码详细信息
 */
public class FaultCodeInfo {
    private String auth;
    private String errorCode;

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getAuth() {
        return auth;
    }

    public String getErrorCode() {
        return errorCode;
    }
}

package com.weltatra.carinfo.model;

/**
 * Request body for getVerifyCode. Gson writes the field under the JSON key "userPhone".
 */
public class ValidCodeInfo {

    private String userPhone;

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}

/*
 * Bean carrying an auth token and a car serial; Gson serializes it into a JSON body with fields
 * auth and carSn.
 */
package com.weltatra.carinfo.model;

public class GetCarIssureInfo {

    private String auth;
    private String carSn;

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getCarSn() {
        return carSn;
    }

    public void setCarSn(String carSn) {
        this.carSn = carSn;
    }
}

/*
 * Holds an auth token and a car serial as a plain bean; Gson serializes objects like this into a
 * JSON body with fields named auth and carSn.
 */
package com.weltatra.carinfo.main.whereiscar.model;

public class WhereIsCarInfo {

    private String auth;
    private String carSn;

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setCarSn(String carSn) {
        this.carSn = carSn;
    }

    public String getAuth() {
        return auth;
    }

    public String getCarSn() {
        return carSn;
    }

}

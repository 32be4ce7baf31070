/*
 * Holds the auth and version strings for an appointment-type query; both stay null until set.
 */
package com.weltatra.carinfo.main.carservice.model;

/**
 * 预约类型
 */
public class AppointmentTypeRequestInfo {
    private String auth;
    private String version;

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAuth() {
        return auth;
    }

    public String getVersion() {
        return version;
    }
}

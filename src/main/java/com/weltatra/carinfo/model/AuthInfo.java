/*
 * Bean carrying only an auth token, serialized by Gson as a one-field JSON object.
 */
package com.weltatra.carinfo.model;

public class AuthInfo {

    private String auth;

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getAuth() {
        return auth;
    }
}

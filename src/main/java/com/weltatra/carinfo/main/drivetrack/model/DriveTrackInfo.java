/*
 * A plain holder for the auth value, the selected car's serial, and one trip's start and stop
 * times. DriveTrackListView fills it and sets it as a DriveTrackRequest's entity info; the request
 * turns that into its JSON body.
 */
package com.weltatra.carinfo.main.drivetrack.model;

public class DriveTrackInfo {

    private String auth;

    private String carSn;

    private String startTime;

    private String stopTime;

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setCarSn(String carSn) {
        this.carSn = carSn;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getAuth() {
        return auth;
    }

    public String getCarSn() {
        return carSn;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

}

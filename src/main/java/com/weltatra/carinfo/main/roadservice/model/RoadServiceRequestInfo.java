/*
 * Holds the request body for the rescue call. Gson writes its field names as the JSON keys, and
 * the three option flags hold 1 for yes or 0 for no.
 */
package com.weltatra.carinfo.main.roadservice.model;

/**
 * 道路救援
 */
public class RoadServiceRequestInfo {

    private String auth;//	token

    private String carSn;//	车辆SN码

    /**
     * Keep Location and Trailer capitalized. With default Gson settings the field name becomes the
     * JSON key, so renaming a field changes the body the server receives.
     */
    private int Location;//	是否需要定位车辆（1：是，0：否）

    private int Trailer;//	是否需要拖车（1：是，0：否）

    private int replaceCar;//	是否需要替换车（1：是，0：否）

    /**
     * Null when the spinner has no selection; default Gson settings then leave the key out of the
     * JSON.
     */
    private String insuranceCo;//	保险公司

    private String otherMsg;//	其它说明

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setCarSn(String carSn) {
        this.carSn = carSn;
    }

    /**
     * Callers pass 1 when the position checkbox is ticked and 0 otherwise; no other value is
     * checked here.
     */
    public void setLocation(int Location) {
        this.Location = Location;
    }

    public void setTrailer(int Trailer) {
        this.Trailer = Trailer;
    }

    public void setReplaceCar(int replaceCar) {
        this.replaceCar = replaceCar;
    }

    public void setInsuranceCo(String insuranceCo) {
        this.insuranceCo = insuranceCo;
    }

    public void setOtherMsg(String otherMsg) {
        this.otherMsg = otherMsg;
    }

    public String getAuth() {
        return auth;
    }

    public String getCarSn() {
        return carSn;
    }

    public int getLocation() {
        return Location;
    }

    public int getTrailer() {
        return Trailer;
    }

    public int getReplaceCar() {
        return replaceCar;
    }

    public String getInsuranceCo() {
        return insuranceCo;
    }

    public String getOtherMsg() {
        return otherMsg;
    }
}

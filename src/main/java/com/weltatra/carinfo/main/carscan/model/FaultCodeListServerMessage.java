/*
 * Reply listing a car's faults: a maintenance lamp integer and a list of code strings. The list
 * screen reads only errorCode, and a null or empty list leaves its rows unchanged.
 */
package com.weltatra.carinfo.main.carscan.model;

import com.weltatra.carinfo.model.ServerMessage;

import java.util.List;

public class FaultCodeListServerMessage extends ServerMessage{
    private int maintainLamp;
    private List<String> errorCode;

    public void setMaintainLamp(int maintainLamp) {
        this.maintainLamp = maintainLamp;
    }

    public void setErrorCode(List<String> errorCode) {
        this.errorCode = errorCode;
    }

    public int getMaintainLamp() {
        return maintainLamp;
    }

    public List<String> getErrorCode() {
        return errorCode;
    }
}

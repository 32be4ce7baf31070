package com.weltatra.carinfo.model;

import java.util.List;

/**
 * Reply of getCarIssue: the car's fault codes, read from the JSON key "errorCode".
 */
public class CarIssureServerMessage extends ServerMessage {

    private List<String> errorCode;

    public List<String> getErrorCode() {
        return errorCode;
    }
}

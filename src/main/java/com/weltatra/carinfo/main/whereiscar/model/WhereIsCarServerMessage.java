package com.weltatra.carinfo.main.whereiscar.model;

import com.weltatra.carinfo.model.ServerMessage;

/**
 * Reply of getCarPosition: the car's latest position as WGS-84 (GPS) numeric strings. Gson fills
 * the fields from the JSON keys "lat" and "lng".
 */
public class WhereIsCarServerMessage extends ServerMessage {

    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}

/*
 * Holds a server reply whose data list carries diagnostic trouble codes, one per entry under the
 * key dtc; nothing sets the fields except deserialization.
 */
package com.weltatra.carinfo.main.carscan.model;

import com.weltatra.carinfo.model.ServerMessage;

import java.util.List;

public class QueryOBDCodeServerMessage extends ServerMessage{

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String dtc;

        public String getDtc() {
            return dtc;
        }
    }
}

/*
 * Carries the server's appointment item groups: data is a list of groups, and each group's item
 * list holds item names as plain strings, filled only by deserialization.
 */
package com.weltatra.carinfo.main.carservice.model;

import com.weltatra.carinfo.model.ServerMessage;

import java.util.List;

/**
 * 预约项目列表：data[0]为保养项目，data[1]为维修项目
 */
public class AppointmentTypeServerMessage extends ServerMessage {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private List<String> item;

        public List<String> getItem() {
            return item;
        }
    }
}

/*
 * Server reply for the booking order list: list holds one entry per order with its reservation
 * type, licence plate, order number and status, all strings. There are no setters, so a field
 * whose key is absent from the reply stays null.
 */
package com.weltatra.carinfo.main.carservice.model;

import com.weltatra.carinfo.model.ServerMessage;

import java.util.List;

/**
 * 预约订单列表
 */
public class BookOrderServerMessage extends ServerMessage {

    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String reservationType;
        private String licensePlate;
        private String orderNum;
        private String status;

        public String getReservationType() {
            return reservationType;
        }

        public String getLicensePlate() {
            return licensePlate;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getStatus() {
            return status;
        }
    }
}

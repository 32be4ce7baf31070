/*
 * Reply model for drive-data queries: it extends ServerMessage with a list of per-trip DataEntity
 * records, which DriveDataServerRequest.post builds by parsing reply text with mGson.fromJson.
 * Gson by default sets the private fields directly by their names, so renaming a field changes
 * which JSON key it reads, and the setters are not needed for parsing.
 */
package com.weltatra.carinfo.main.drivedatacenter.model;

import com.weltatra.carinfo.model.ServerMessage;

import java.util.List;

public class DriveDataServerMessage extends ServerMessage {
    /**
     * Stays null when the reply carries no data key, so null and an empty list both mean there are
     * no trips.
     */
    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One trip's figures. Every value except quickSpdUp is kept as the reply's string, with no
     * parsing or unit conversion here.
     */
    public static class DataEntity {
        private String startTime;
        private String stopTime;
        private String mileage;
        private String drivingTime;
        private String useOil;
        private String oilPrice;
        private String remainOil;
        /**
         * The only numeric field: a missing key leaves it 0, while the String fields are left
         * null, so 0 here cannot be told apart from an absent value.
         */
        private int quickSpdUp;
        private String quickSpdDn;
        private String quickTurn;

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStopTime(String stopTime) {
            this.stopTime = stopTime;
        }

        public void setMileage(String mileage) {
            this.mileage = mileage;
        }

        public void setDrivingTime(String drivingTime) {
            this.drivingTime = drivingTime;
        }

        public void setUseOil(String useOil) {
            this.useOil = useOil;
        }

        public void setOilPrice(String oilPrice) {
            this.oilPrice = oilPrice;
        }

        public void setRemainOil(String remainOil) {
            this.remainOil = remainOil;
        }

        public void setQuickSpdUp(int quickSpdUp) {
            this.quickSpdUp = quickSpdUp;
        }

        public void setQuickSpdDn(String quickSpdDn) {
            this.quickSpdDn = quickSpdDn;
        }

        public void setQuickTurn(String quickTurn) {
            this.quickTurn = quickTurn;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStopTime() {
            return stopTime;
        }

        public String getMileage() {
            return mileage;
        }

        public String getDrivingTime() {
            return drivingTime;
        }

        public String getUseOil() {
            return useOil;
        }

        public String getOilPrice() {
            return oilPrice;
        }

        public String getRemainOil() {
            return remainOil;
        }

        public int getQuickSpdUp() {
            return quickSpdUp;
        }

        public String getQuickSpdDn() {
            return quickSpdDn;
        }

        public String getQuickTurn() {
            return quickTurn;
        }
    }
}

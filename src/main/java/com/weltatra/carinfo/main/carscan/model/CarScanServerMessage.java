/*
 * Reply to a car scan, filled from JSON by Gson. It holds a check date, a single error code
 * string, and readings for the cooling, idling, throttle and power subsystems, each with an
 * average and a current value. isOk turns the error code and two of these readings into one pass
 * or fail result.
 */
package com.weltatra.carinfo.main.carscan.model;

import android.text.TextUtils;

import com.weltatra.carinfo.model.ServerMessage;

public class CarScanServerMessage extends ServerMessage{
    private String chkDate;
    private String errorCode;

    private DataEntity data;

    public String getChkDate() {
        return chkDate;
    }

    public void setChkDate(String chkDate) {
        this.chkDate = chkDate;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * 是否正常
     */
    public boolean isOk() {
        // Starts out true, and any non-empty errorCode makes it false. The throttle and power
        // checks then run only while the result is still true. Example: an empty errorCode with
        // throttle 3 and power 12.5 gives true, while power 9.8 gives false. The cooling and
        // idling readings are never checked.
        boolean isOk = true;
        if(!TextUtils.isEmpty(this.errorCode)) {
            isOk = false;
        }
        if(isOk) {
            // Reads data.throttleSys directly, so data and its throttle entry must be present
            // whenever errorCode is empty. The range is 0 to 5 inclusive.
            if (this.data.throttleSys.thisValue >=0 && this.data.throttleSys.thisValue <= 5)
                isOk = true;
            else
                isOk = false;
        }
        if(isOk) {
            // Compared as doubles, so a fractional reading such as 14.2 passes and 15.01 fails.
            // The range is 10 to 15 inclusive.
            if (this.data.powerSys.thisValue >=10 && this.data.powerSys.thisValue <= 15)
                isOk = true;
            else
                isOk = false;
        }
        return isOk;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Groups the four subsystem readings of one scan.
     */
    public static class DataEntity {
        private CoolingSysEntity coolingSys;

        private IdlingSysEntity idlingSys;

        private ThrottleSysEntity throttleSys;

        private PowerSysEntity powerSys;

        public void setCoolingSys(CoolingSysEntity coolingSys) {
            this.coolingSys = coolingSys;
        }

        public void setIdlingSys(IdlingSysEntity idlingSys) {
            this.idlingSys = idlingSys;
        }

        public void setThrottleSys(ThrottleSysEntity throttleSys) {
            this.throttleSys = throttleSys;
        }

        public void setPowerSys(PowerSysEntity powerSys) {
            this.powerSys = powerSys;
        }

        public CoolingSysEntity getCoolingSys() {
            return coolingSys;
        }

        public IdlingSysEntity getIdlingSys() {
            return idlingSys;
        }

        public ThrottleSysEntity getThrottleSys() {
            return throttleSys;
        }

        public PowerSysEntity getPowerSys() {
            return powerSys;
        }

        public static class CoolingSysEntity {
            private double avgValue;
            private int thisValue;

            public void setAvgValue(double avgValue) {
                this.avgValue = avgValue;
            }

            public void setThisValue(int thisValue) {
                this.thisValue = thisValue;
            }

            public double getAvgValue() {
                return avgValue;
            }

            public int getThisValue() {
                return thisValue;
            }
        }

        public static class IdlingSysEntity {
            private double avgValue;
            private int thisValue;

            public void setAvgValue(double avgValue) {
                this.avgValue = avgValue;
            }

            public void setThisValue(int thisValue) {
                this.thisValue = thisValue;
            }

            public double getAvgValue() {
                return avgValue;
            }

            public int getThisValue() {
                return thisValue;
            }
        }

        public static class ThrottleSysEntity {
            private double avgValue;
            private int thisValue;

            public void setAvgValue(double avgValue) {
                this.avgValue = avgValue;
            }

            public void setThisValue(int thisValue) {
                this.thisValue = thisValue;
            }

            public double getAvgValue() {
                return avgValue;
            }

            public int getThisValue() {
                return thisValue;
            }
        }

        /**
         * Unlike the other three subsystems, the current value here is a double, which allows
         * fractional power readings.
         */
        public static class PowerSysEntity {
            private double avgValue;
            private double thisValue;

            public void setAvgValue(double avgValue) {
                this.avgValue = avgValue;
            }

            public void setThisValue(double thisValue) {
                this.thisValue = thisValue;
            }

            public double getAvgValue() {
                return avgValue;
            }

            public double getThisValue() {
                return thisValue;
            }
        }
    }
}

/*
 * Wraps a server reply holding a driver score and a list of trips, and adds up those trips into
 * totals for mileage, driving time, fuel used and fuel cost, plus fuel used per 100 units of
 * mileage. Totals are formatted with Utils.float22Str. DataEntity holds one trip's raw values,
 * mostly as strings that are parsed when needed. It builds display strings once and caches them,
 * so a later setter call does not change a string already built. Its public fields carry map and
 * track state that other code fills in and reads.
 */
package com.weltatra.carinfo.main.model;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.loxl.utils.Utils;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.drivetrack.model.DriveTrackServerMessage;
import com.weltatra.carinfo.model.ServerMessage;

import java.util.List;

public class TravelRecordServerMessage extends ServerMessage {

    public static BitmapDescriptor mBdStartPic = BitmapDescriptorFactory
            .fromResource(R.mipmap.ic_start);

    public static BitmapDescriptor mBdEndPic = BitmapDescriptorFactory.fromResource(R.mipmap.ic_end);

    private int driverScore;

    private List<DataEntity> data;

    public void setDriverScore(int driverScore) {
        this.driverScore = driverScore;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public int getDriverScore() {
        return driverScore;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Parses each trip's mileage string and adds it up, so a null list gives 0. A null or
     * non-numeric mileage makes Float.valueOf throw.
     */
    public float getTotalMileageFloat() {
        float totalMileage = 0;

        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                totalMileage += Float.valueOf(data.get(i).getMileage());
            }
        }

        return totalMileage;
    }

    /**
     * Same sum as getTotalMileageFloat, returned as a formatted string, for example "12.5" plus
     * "30" gives 42.5 before formatting.
     */
    public String getTotalMileage() {

        float totalMileage = 0;

        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                totalMileage += Float.valueOf(data.get(i).getMileage());
            }
        }

        return Utils.float22Str(totalMileage);
    }

    /**
     * Sums the stored times: a trip stored with zero time adds 0, as getDrivingTimeStr() shows.
     */
    public String getTotalDriveTime() {
        float totalTime = 0;

        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                // Adds each double into a float total, so precision is limited to float.
                totalTime += data.get(i).drivingTime;
            }
        }

        return Utils.float22Str(totalTime);
    }

    /**
     * Cost per trip is price times fuel, for example price "7.5" and 4.0 fuel gives 30, and the
     * trips are added up. A null price string makes Float.valueOf throw.
     */
    public String getTotalDriveSpend() {
        float totalSpend = 0;

        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                double useOil = data.get(i).getUseOil();
                totalSpend += Float.valueOf(data.get(i).getOilPrice()) * useOil;
            }
        }

        return Utils.float22Str(totalSpend);
    }

    public float getTotalOil() {
        float totalOil = 0;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                totalOil += data.get(i).getUseOil();
            }
        }

        return totalOil;
    }

    /**
     * Fuel per 100 units of mileage across all trips, for example 6 fuel over 80 mileage gives 600
     * / 80 = 7.5.
     */
    public String getAverageOil() {
        float totalMileage = getTotalMileageFloat();
        // With no mileage the divisor becomes 1, so the result is simply total fuel times 100 and
        // not a division by zero.
        if (totalMileage == 0) {
            totalMileage = 1;
        }

        float totalOil = getTotalOil();
        float averageOil = (totalOil * 100) / totalMileage;
        return Utils.float22Str(averageOil);

    }

    /**
     * One trip's record. The cached strings below are built on first access and kept while they
     * are non-empty.
     */
    public static class DataEntity {
        private String startTime;
        private String stopTime;
        private String mileage;
        private double drivingTime;
        private double useOil;
        private String oilPrice;
        private int quickSpdUp;
        private int quickSpdDn;
        private int quickTurn;
        private int driverScore;

        /**
         * Empty means not yet built. Each matching getter fills the field on first call and
         * returns it unchanged after that.
         */
        private String spendStr;
        private String useOilStr;
        private String drivintTimeStr;
        private String subStartTime;
        private String subEndTime;

        private String avgOilUseStr;

        /**
         * Map and track state that callers read and write directly. None of the methods in this
         * class use these fields.
         */
        public LatLng mStartLatlng;
        public LatLng mEndLatlng;
        public String mStartPlace;
        public String mEndPlace;
        public List<DriveTrackServerMessage.GpsEntity> mGpsData;
        public SparseArray<List<List<LatLng>>> mSpeedLatlngs;
        public Bitmap mScreenTrack;
        public boolean mIsNeedToDriveTrack = false;
        public boolean mHasReadStartPath = false;
        public int mTrackIndex = 0;
        public boolean isRequesting = false;

        /**
         * Mileage divided by getDrivingTime, which counts zero time as 1, for example "90" over
         * 1.5 gives 60.
         */
        public String getAverageSpeed() {
            float averageSpeed = (float) (Float.valueOf(getMileage()) / getDrivingTime());
            return Utils.float22Str(averageSpeed);
        }

        /**
         * Fuel per 100 units of this trip's mileage, for example 4.5 fuel over 60 mileage gives
         * 7.5, computed once and cached.
         */
        public String getAverageOilUse() {
            if (TextUtils.isEmpty(avgOilUseStr)) {
                float oilUse = (float) (useOil * 100 / getMilageFloat());
                avgOilUseStr = Utils.float22Str(oilUse);
            }

            return avgOilUseStr;

        }

        /**
         * Price times fuel with the yuan sign appended, cached after the first call.
         */
        public String getSpend() {
            if (TextUtils.isEmpty(spendStr)) {
                float spend = (float) (Float.valueOf(getOilPrice()) * getUseOil());
                spendStr = Utils.float22Str(spend) + "元";
            }

            return spendStr;

        }

        /**
         * Cache for the parsed mileage. 0 means not parsed, so a trip whose mileage really is 0 is
         * parsed again on every call.
         */
        private float mileageFloat = 0;

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStopTime(String stopTime) {
            this.stopTime = stopTime;
        }

        public void setMileage(String mileage) {
            this.mileage = mileage;
        }

        public void setDrivingTime(double drivingTime) {
            this.drivingTime = drivingTime;
        }

        public void setUseOil(double useOil) {
            this.useOil = useOil;
        }

        public void setOilPrice(String oilPrice) {
            this.oilPrice = oilPrice;
        }

        public void setQuickSpdUp(int quickSpdUp) {
            this.quickSpdUp = quickSpdUp;
        }

        public void setQuickSpdDn(int quickSpdDn) {
            this.quickSpdDn = quickSpdDn;
        }

        public void setQuickTurn(int quickTurn) {
            this.quickTurn = quickTurn;
        }

        public void setDriverScore(int driverScore) {
            this.driverScore = driverScore;
        }

        /**
         * Takes the six characters at indices 10 to 15 of stopTime. A stopTime shorter than 16
         * characters makes substring throw.
         */
        public String getSubEndTime() {
            if (TextUtils.isEmpty(subEndTime)) {
                subEndTime = stopTime.substring(10, 16);
            }

            return subEndTime;
        }

        /**
         * Same slice as getSubEndTime, taken from startTime and cached.
         */
        public String getSubStartTime() {
            if (TextUtils.isEmpty(subStartTime)) {
                subStartTime = startTime.substring(10, 16);
            }

            return subStartTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStopTime() {
            return stopTime;
        }

        public float getMilageFloat() {
            if (mileageFloat == 0) {
                mileageFloat = Float.parseFloat(mileage);
            }

            return mileageFloat;
        }

        public String getMileage() {
            return mileage;
        }

        /**
         * Returns 1 in place of 0 so that callers dividing by it, such as getAverageSpeed, never
         * divide by zero.
         */
        public double getDrivingTime() {

            return drivingTime == 0 ? 1 : drivingTime;
        }

        /**
         * Uses the raw field, so a zero time shows as 0 followed by the hours suffix, and the
         * result is cached.
         */
        public String getDrivingTimeStr() {
            if (TextUtils.isEmpty(drivintTimeStr)) {
                drivintTimeStr = Utils.float22Str((float) drivingTime) + "小时";
            }

            return drivintTimeStr;
        }

        /**
         * Fuel used with an "L" suffix, cached after the first call.
         */
        public String getUseOilStr() {
            if (TextUtils.isEmpty(useOilStr)) {
                useOilStr = Utils.float22Str((float) useOil) + "L";
            }

            return useOilStr;
        }

        public double getUseOil() {
            return useOil;
        }

        public String getOilPrice() {
            return oilPrice;
        }

        public int getQuickSpdUp() {
            return quickSpdUp;
        }

        public int getQuickSpdDn() {
            return quickSpdDn;
        }

        public int getQuickTurn() {
            return quickTurn;
        }

        public int getDriverScore() {
            return driverScore;
        }

    }
}

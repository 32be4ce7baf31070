// Stand-in for the Baidu location SDK's BDLocation: one location fix (position and heading).
package com.baidu.location;

public class BDLocation {
    private double mLatitude;
    private double mLongitude;
    private float mDirection;

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    /** Heading of the device in degrees clockwise from north. */
    public float getDirection() {
        return mDirection;
    }

    public void setDirection(float direction) {
        mDirection = direction;
    }
}

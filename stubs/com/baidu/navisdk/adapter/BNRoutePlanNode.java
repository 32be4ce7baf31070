// Stand-in for the Baidu navigation SDK's BNRoutePlanNode: one point (BD-09) of a route to navigate.
package com.baidu.navisdk.adapter;

public class BNRoutePlanNode {
    private final double mLongitude;
    private final double mLatitude;
    private final String mName;

    public BNRoutePlanNode(double longitude, double latitude, String name) {
        mLongitude = longitude;
        mLatitude = latitude;
        mName = name;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public String getName() {
        return mName;
    }
}

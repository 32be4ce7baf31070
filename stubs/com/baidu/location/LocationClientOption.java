// Stand-in for the Baidu location SDK's LocationClientOption: how a LocationClient locates. The
// stand-in uses the interval (scanSpan) and the coordinate type; the other settings have no effect.
package com.baidu.location;

public class LocationClientOption {
    int mScanSpan;
    String mCoorType;

    /** Milliseconds between fixes; under 1000 means a single fix. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    /** "bd09ll" gives Baidu coordinates; any other value gives the device's own WGS-84 position. */
    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }
}

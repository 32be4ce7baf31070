// Stand-in for the Baidu location SDK's LocationClient. The device's position is the Java system
// property "carinfo.location" = "lat,lng[,direction]" in WGS-84 (GPS) degrees. While started, the
// client reads it and hands a fix to its listeners on the main thread at once and then every
// scanSpan ms; nothing is delivered while the property is unset or malformed. With the "bd09ll"
// coordinate type the position is converted like CoordinateConverter's GPS → BD-09.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String LOCATION_PROPERTY = "carinfo.location";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mLocate = new Runnable() {
        @Override
        public void run() {
            BDLocation fix = readDeviceLocation();
            if (fix != null) {
                deliver(fix);
            }
            if (mOption.mScanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.mScanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mHandler.post(mLocate);
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mLocate);
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation readDeviceLocation() {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        BDLocation location = new BDLocation();
        try {
            LatLng position = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
            if ("bd09ll".equals(mOption.mCoorType)) {
                position = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(position).convert();
            }
            location.setLatitude(position.latitude);
            location.setLongitude(position.longitude);
            if (parts.length > 2) {
                location.setDirection(Float.parseFloat(parts[2].trim()));
            }
        } catch (RuntimeException e) {
            return null;
        }
        return location;
    }
}

/*
 * Wraps one Baidu LocationClient in a process-wide singleton and fans its location updates out to
 * any number of listeners. init configures the client once and registers an internal
 * MyLocationListener. Each location it receives is forwarded to every entry of mListeners in the
 * order they were added. init only sets options; nothing here starts the client, which callers
 * reach through getmLocationClient.
 */
package com.weltatra.carinfo.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位管理器
 */
public class CarInfoLocationManager {
    private Context mContext;
    private LocationClient mLocationClient;
    private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();

    private static CarInfoLocationManager sInstance;

    private CarInfoLocationManager() {

    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static CarInfoLocationManager getsInstance() {
        if (sInstance == null) {
            sInstance = new CarInfoLocationManager();
        }
        return sInstance;
    }

    public void init(Context ctx) {
        this.mContext = ctx;
        // Only the first call builds and configures the client; later calls just replace mContext.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(ctx);     //声明LocationClient类
            mLocationClient.registerLocationListener(new MyLocationListener());    //注册监听函数
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);                //开启GPS
            option.setIgnoreKillProcess(true);      // set true . 是否当Service进程被kill后退出Service
            option.setEnableSimulateGps(false);
            option.setIsNeedLocationDescribe(true);
            option.setScanSpan(5000);              //设置定位间隔时间为5000毫秒
            option.setIsNeedAddress(true);          //是否需要地址描述
            option.setCoorType("bd09ll");            //取得的定位结果类型,设置BD09ll为百度脱密经纬度
            option.setNeedDeviceDirect(true);  //需要设备方向
            mLocationClient.setLocOption(option);   //传递参数给定位客户端
        }
    }


    public LocationClient getmLocationClient() {
        return mLocationClient;
    }

    public void addLocationListener(BDLocationListener listener) {
        // Null is ignored, but duplicates are not, so a listener added twice gets each location
        // twice, and each removeLocationListener call removes one copy.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeLocationListener(BDLocationListener listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            for (BDLocationListener listener : mListeners) {
                listener.onReceiveLocation(location);
            }

        }
    }
}

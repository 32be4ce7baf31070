/*
 * Answers device questions from a Context: whether mobile data or Wi-Fi is up, the screen size in
 * pixels, dp and sp values in pixels, and whether a location provider is on. It can also open the
 * location settings page. Each method gets its system service from the given Context on every call
 * and keeps no state between calls.
 */
package com.android.loxl.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.WindowManager;

public class SystemTools {

    /**
     * Check whether mobile network or Wi-Fi is connected or connecting
     */
    public static boolean isNetworkEnabled(Context context) {
        boolean ret = false;
        ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts as DISCONNECTED, so a device that reports no mobile network info counts as down.
        NetworkInfo.State mobile = NetworkInfo.State.DISCONNECTED;
        NetworkInfo networkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null) {
            mobile = networkInfo.getState();
        }

        NetworkInfo.State wifi = NetworkInfo.State.DISCONNECTED;
        NetworkInfo wifiNetworkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo != null) {
            wifi = wifiNetworkInfo.getState();
        }

        // CONNECTING counts as enabled, so true can be returned before a link is usable.
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING
                || wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            ret = true;
        }
        return ret;
    }

    /**
     * get the width of screen
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point(0, 0);
        // getSize reports the area available to apps, which can leave out system decorations, so
        // it may be smaller than the physical display.
        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

    /**
     * get the height of screen
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point(0, 0);
        wm.getDefaultDisplay().getSize(point);
        return point.y;
    }

    /**
     * 将dp值转换为px值，保证尺寸大小不变
     */
    public static int dp2px(Context ctx, int dpVal) {
        // applyDimension multiplies by the display density and the cast truncates; at density 1.5,
        // 10dp gives 15, and 3dp gives 4.5, which becomes 4.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                ctx.getResources().getDisplayMetrics());
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     */
    public static int sp2px(Context ctx, int spVal) {
        // Scales by density times the user's font scale, so the result grows with the system font
        // size setting.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
                ctx.getResources().getDisplayMetrics());
    }

    /**
     * GPS或网络定位任一开启即返回true
     */
    public static final boolean isOPenGps(Context context) {
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * 打开定位设置页，失败时改为打开系统设置页
     */
    public static final void openGPS(Context context) {
        Intent gpsIntent = new Intent();
        gpsIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        // NEW_TASK lets this start from a Context that is not an Activity.
        gpsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(gpsIntent);
        } catch (ActivityNotFoundException e) {
            gpsIntent.setAction("android.settings.SETTINGS");
            try {
                context.startActivity(gpsIntent);
            } catch(Exception e1) {

            }
        }
    }
}

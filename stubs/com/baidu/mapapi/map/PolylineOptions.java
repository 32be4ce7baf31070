// Stand-in for the Baidu map SDK's PolylineOptions: builds a Polyline for BaiduMap.addOverlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
    private List<LatLng> mPoints = new ArrayList<LatLng>();
    private int mColor = 0xFF000000;
    private int mWidth = 5;

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        mPoints = points;
        return this;
    }

    /** The points are copied, so later changes to the caller's list do not move the line. */
    @Override
    Overlay createOverlay() {
        return new Polyline(new ArrayList<LatLng>(mPoints), mColor, mWidth);
    }
}

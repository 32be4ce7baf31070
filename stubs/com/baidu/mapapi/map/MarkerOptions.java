// Stand-in for the Baidu map SDK's MarkerOptions: builds a Marker for BaiduMap.addOverlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    private LatLng mPosition;
    private String mTitle;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    /** The stand-in map draws markers as dots, without their icon. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    /** Drawing order is not modelled by the stand-in. */
    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    /** Dragging is not modelled by the stand-in. */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Marker(mPosition, mTitle);
    }
}

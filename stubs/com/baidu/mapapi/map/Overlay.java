// Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap (a Marker or a Polyline).
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap mMap;

    /** Takes the overlay off its map; does nothing once it is off. */
    public void remove() {
        if (mMap != null) {
            mMap.removeOverlay(this);
        }
    }
}

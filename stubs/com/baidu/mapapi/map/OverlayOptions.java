// Stand-in for the Baidu map SDK's OverlayOptions: the description of something to draw on a BaiduMap.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    /** Makes the overlay that BaiduMap.addOverlay adds and returns. */
    abstract Overlay createOverlay();
}

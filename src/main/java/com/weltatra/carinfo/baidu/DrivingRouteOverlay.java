package com.weltatra.carinfo.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

/**
 * 驾车路线图层: the start and end markers of a driving route and a blue line along it.
 */
public class DrivingRouteOverlay extends OverlayManager {
    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        return getRouteOptions(mRouteLine, getStartMarker(), getTerminalMarker(), 0xCC3A7BD5);
    }

    /**
     * 起点图标; null gives the default.
     */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /**
     * 终点图标; null gives the default.
     */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }
}

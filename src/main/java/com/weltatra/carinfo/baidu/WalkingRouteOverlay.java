package com.weltatra.carinfo.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.List;

/**
 * 步行路线图层: the start and end markers of a walking route and a green line along it.
 */
public class WalkingRouteOverlay extends OverlayManager {
    private WalkingRouteLine mRouteLine;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        return getRouteOptions(mRouteLine, getStartMarker(), getTerminalMarker(), 0xCC2EAD5A);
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

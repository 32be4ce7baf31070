package com.weltatra.carinfo.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.weltatra.carinfo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a group of overlays on a BaiduMap and takes them off again. Subclasses give the options in
 * getOverlayOptions(); addToMap() replaces the group drawn before.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    protected BaiduMap mBaiduMap;
    private List<Overlay> mOverlayList = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /**
     * 覆盖物的选项, drawn in this order by addToMap.
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * Removes the overlays this manager added before, then adds each option and keeps the overlays.
     */
    public final void addToMap() {
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options != null) {
            for (OverlayOptions option : options) {
                mOverlayList.add(mBaiduMap.addOverlay(option));
            }
        }
    }

    public final void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    /**
     * Moves the map to the bounds of every marker and line point; nothing happens while empty.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasPoint = false;
        for (Overlay overlay : mOverlayList) {
            List<LatLng> points = new ArrayList<LatLng>();
            if (overlay instanceof Marker) {
                points.add(((Marker) overlay).getPosition());
            } else if (overlay instanceof Polyline) {
                points.addAll(((Polyline) overlay).getPoints());
            }
            for (LatLng point : points) {
                builder.include(point);
                hasPoint = true;
            }
        }
        if (hasPoint) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * A start marker, an end marker and one line through the route's points. A null icon means the
     * default icon_st / icon_en.
     */
    protected static List<OverlayOptions> getRouteOptions(RouteLine<? extends RouteStep> route,
            BitmapDescriptor startIcon, BitmapDescriptor endIcon, int lineColor) {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (route == null) {
            return options;
        }
        LatLng start = route.getStarting().getLocation();
        LatLng end = route.getTerminal().getLocation();
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(start);
        if (route.getAllStep() != null) {
            for (RouteStep step : route.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        points.add(end);
        options.add(new PolylineOptions().width(10).color(lineColor).points(points));
        options.add(new MarkerOptions().position(start).zIndex(10).title("起点")
                .icon(startIcon != null ? startIcon : BitmapDescriptorFactory.fromResource(R.drawable.icon_st)));
        options.add(new MarkerOptions().position(end).zIndex(10).title("终点")
                .icon(endIcon != null ? endIcon : BitmapDescriptorFactory.fromResource(R.drawable.icon_en)));
        return options;
    }
}

// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map camera, made by
// MapStatusUpdateFactory and applied at once by BaiduMap.animateMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
    }

    MapStatus apply(MapStatus current) {
        if (mBounds != null) {
            // The zoom that shows the larger span in about 256 pixels.
            double span = Math.max(mBounds.northeast.latitude - mBounds.southwest.latitude,
                    mBounds.northeast.longitude - mBounds.southwest.longitude);
            float zoom = (float) (Math.log(360 / span) / Math.log(2));
            return new MapStatus(mBounds.getCenter(), Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        }
        return new MapStatus(mTarget != null ? mTarget : current.target,
                Float.isNaN(mZoom) ? current.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mZoom)));
    }
}

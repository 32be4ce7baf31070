// Stand-in for the Baidu map SDK's MapView: a FrameLayout showing its BaiduMap without map tiles.
// It draws the overlays (polylines in their colour and width, markers as dots with their title)
// and the my-location dot on a plain background, in a Web-Mercator view of the map's camera.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {
    private static final float DOT_RADIUS = 12f;
    private final BaiduMap mBaiduMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFEDEAE2);
        mPaint.setTextSize(28f);
    }

    /** Always the same map. */
    public BaiduMap getMap() {
        return mBaiduMap;
    }

    /** Nothing to resume, pause or release without map tiles. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** The screen point of a position under the map's current camera. */
    private PointF toScreen(LatLng p) {
        MapStatus status = mBaiduMap.getMapStatus();
        double pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
        return new PointF(
                (float) (getWidth() / 2.0 + (p.longitude - status.target.longitude) * pixelsPerDegree),
                (float) (getHeight() / 2.0 - (mercator(p.latitude) - mercator(status.target.latitude)) * pixelsPerDegree));
    }

    private static double mercator(double latitude) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : mBaiduMap.getOverlays()) {
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                List<LatLng> points = line.getPoints();
                Path path = new Path();
                for (int i = 0; i < points.size(); i++) {
                    PointF p = toScreen(points.get(i));
                    if (i == 0) {
                        path.moveTo(p.x, p.y);
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(line.getWidth());
                mPaint.setColor(line.getColor());
                canvas.drawPath(path, mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (Overlay overlay : mBaiduMap.getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).getPosition() != null) {
                Marker marker = (Marker) overlay;
                PointF p = toScreen(marker.getPosition());
                mPaint.setColor(0xFFD03030);
                canvas.drawCircle(p.x, p.y, DOT_RADIUS, mPaint);
                if (marker.getTitle() != null) {
                    mPaint.setColor(0xFF202020);
                    canvas.drawText(marker.getTitle(), p.x + DOT_RADIUS * 1.5f, p.y, mPaint);
                }
            }
        }
        MyLocationData me = mBaiduMap.getLocationData();
        if (mBaiduMap.isMyLocationEnabled() && me != null) {
            PointF p = toScreen(new LatLng(me.latitude, me.longitude));
            mPaint.setColor(0xFF2F6FE0);
            canvas.drawCircle(p.x, p.y, DOT_RADIUS, mPaint);
        }
    }

    /** A tap within two dot radii of a marker is a click on it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            List<Overlay> overlays = mBaiduMap.getOverlays();
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i) instanceof Marker && ((Marker) overlays.get(i)).getPosition() != null) {
                    PointF p = toScreen(((Marker) overlays.get(i)).getPosition());
                    if (Math.hypot(p.x - event.getX(), p.y - event.getY()) < 2 * DOT_RADIUS) {
                        return mBaiduMap.dispatchMarkerClick((Marker) overlays.get(i));
                    }
                }
            }
        }
        return true;
    }

    /** The map as drawn now; 256 × 256 while the view has no size yet. */
    Bitmap drawToBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth() > 0 ? getWidth() : 256,
                getHeight() > 0 ? getHeight() : 256, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}

/*
 * Loads a list of travel records into a ListView and, one record at a time, fetches each record's
 * GPS points from the server, splits them into speed-coloured polylines, looks up start and end
 * addresses by reverse geocoding, and snapshots the drawn map as a row thumbnail.
 * onGetTravelRecord starts a chain: requestGpsDatas posts a request whose reply reaches
 * mRequestListener, which builds or draws the record and calls scheduleToNextTrackGps. That method
 * polls on mHandler until the current address pair is read, then requestNextTrack moves on. The
 * indices mCurRequestIndex, mCurSearchIndex and mCurDrawIndex tell the asynchronous callbacks
 * which record a reply belongs to, so one request and one lookup run at a time. The adapter
 * renders the records, and its click listener expands, collapses or redraws a record, or opens its
 * snapshot.
 */
package com.weltatra.carinfo.main.drivetrack.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.loxl.utils.LogUtil;
import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.drivetrack.DriveTrackActivity;
import com.weltatra.carinfo.main.model.TravelRecordServerMessage;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;

import java.util.ArrayList;
import java.util.List;

public class GpsTrackListView implements OnGetGeoCoderResultListener {
    /**
     * The colour resource ids serve as band values returned by getCurrentSpeedRate and as keys of
     * each record's mSpeedLatlngs. As Android resource ids they are nonzero, which initTrackData
     * relies on when it uses 0 to mean no band has been opened yet.
     */
    private static final int SPEED_LESS_THAN_30 = R.color.speed_30;
    private static final int SPEED_AMONT_30_60 = R.color.speed_30_60;
    private static final int SPEED_AMONT_60_90 = R.color.speed_60_90;
    private static final int SPEED_AMONT_90_120 = R.color.speed_90_120;
    private static final int SPEED_MORE_THAN_120 = R.color.speed_120;
    /**
     * Must equal the length of SPEED_COLOR_KEYS, because the loops index that array from 0 to
     * TOTAL_COLOR - 1.
     */
    public static final int TOTAL_COLOR = 5;
    public static final int[] SPEED_COLOR_KEYS = new int[]{SPEED_LESS_THAN_30, SPEED_AMONT_30_60,
            SPEED_AMONT_60_90, SPEED_AMONT_90_120, SPEED_MORE_THAN_120};
    private static final int MSG_SNAP_SCREEN = 0;
    /**
     * Length in milliseconds of the window during which mSnapRunnable keeps re-snapshotting a
     * freshly drawn map.
     */
    private static final int SHOT_INTERFACE = 5 * 1000;

    private Context mContext;
    private ListView mDriveTrackListView;
    private List<TravelRecordServerMessage.DataEntity> mTravelRecords;
    private BaseAdapter mAdapter;
    private BaiduMap mBaiduMap;
    /**
     * Record whose GPS request is in flight; mRequestListener writes the reply into the record at
     * this index.
     */
    private int mCurRequestIndex = 0;
    /**
     * Record currently drawn on the map; mSnapCallback stores each snapshot bitmap on the record
     * at this index.
     */
    private int mCurDrawIndex = 0;
    /**
     * Record whose start and end reverse lookups are running; onGetReverseGeoCodeResult writes the
     * addresses into it.
     */
    private int mCurSearchIndex = 0;
    private CarInfoRequest.OnRequestResultListener mRequestListener =
            new CarInfoRequest.OnRequestResultListener() {
                @Override
                public void onRequestResult(CarInfoRequest.EnumPostState state,
                                            ServerMessage message) {
                    // No message means the request failed. With the network off, the chain stops
                    // here. Otherwise it moves on to the next record without retrying this one.
                    // Either way the record is no longer requesting, so a tap on it asks again.
                    if (message == null) {
                        mTravelRecords.get(mCurRequestIndex).isRequesting = false;
                        if (!SystemTools.isNetworkEnabled(mContext)) {
                            ToastUtil.sshow(mContext, "网络不可用，请检查");
                        } else {
                            scheduleToNextTrackGps();
                        }
                    } else if (state == CarInfoRequest.EnumPostState.eSuccess) {
                        ToastUtil.sshow(mContext, message.getMessage());
                        // The server accepted the request. The points are stored, then a record
                        // flagged for display (the first record, or one the user tapped) is drawn,
                        // and any other record only has its segments built. Both paths go through
                        // initTrackData, which also starts the address lookup that
                        // scheduleToNextTrackGps then waits for.
                        if (message.getStatusCode() == ServerMessage.REQUEST_SUCCESS) {
                            TravelRecordServerMessage.DataEntity selected =
                                    mTravelRecords.get(mCurRequestIndex);
                            // The cast relies on DriveTrackRequest answering with a
                            // DriveTrackServerMessage.
                            selected.mGpsData = ((DriveTrackServerMessage) message).getGps();
                            if (mTravelRecords.get(mCurRequestIndex).mIsNeedToDriveTrack) {
                                mCurDrawIndex = mCurRequestIndex;
                                GpsTrackListView.this.driveTrack(selected);
                            } else {
                                GpsTrackListView.this.initTrackData(selected);
                            }
                            selected.isRequesting = false;
                            scheduleToNextTrackGps();
                        } else {
                            // The server refused the request: the record is collapsed and keeps
                            // null GPS data, so a later tap on it requests again.
                            TravelRecordServerMessage.DataEntity selected =
                                    mTravelRecords.get(mCurRequestIndex);
                            selected.mIsNeedToDriveTrack = false;
                            selected.isRequesting = false;
                            scheduleToNextTrackGps();
                        }
                    }
                }
            };

    /**
     * Created on the thread that builds this object, using that thread's Looper; it runs the
     * snapshot and polling runnables.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_SNAP_SCREEN:
                    snapScreen();
                    break;
            }
            return false;
        }
    });

    public void onGetTravelRecord(TravelRecordServerMessage travelRecord) {
        if (travelRecord == null
                || travelRecord.getData() == null) {
            return;
        }
        // The list is refilled in place rather than replaced, because the adapter reads this same
        // list instance.
        mTravelRecords.clear();
        mTravelRecords.addAll(travelRecord.getData());
        mCurRequestIndex = 0;
        // The new list starts the chain afresh: the previous list's polls and snapshots are dropped.
        mCurSearchIndex = 0;
        mCurDrawIndex = 0;
        mHandler.removeCallbacksAndMessages(null);
        mHasStartRunnable = false;

        // Only the first record is flagged for drawing. Example with three records and no GPS
        // data: record 0 is requested and mCurRequestIndex becomes 0, while records 1 and 2 wait
        // for the chain.
        boolean hasRequest = false;
        for (int i = 0; i < mTravelRecords.size(); i++) {
            mTravelRecords.get(i).mTrackIndex = i;
            if (i == 0) {
                mTravelRecords.get(i).mIsNeedToDriveTrack = true;
            } else {
                mTravelRecords.get(i).mIsNeedToDriveTrack = false;
            }
            if (mTravelRecords.get(i).mGpsData == null) {
                // Starts just one request; the rest follow one by one through
                // scheduleToNextTrackGps.
                if (!hasRequest) {
                    requestGpsDatas(mTravelRecords.get(i));
                    mCurRequestIndex = i;
                    hasRequest = true;
                }
            } else if (mTravelRecords.get(i).mIsNeedToDriveTrack) {
                mCurDrawIndex = i;
                driveTrack(mTravelRecords.get(i));
            } else {
                initTrackData(mTravelRecords.get(i));
            }
        }
    }

    /**
     * Builds a GPS request from the stored auth value, the selected car code and the record's
     * start and stop times. With no car selected it only shows a toast and leaves isRequesting
     * untouched. The reply goes to mRequestListener, which reads mCurRequestIndex, so callers
     * point that index at this record before the reply arrives. mContext must be an Activity for
     * the cast.
     */
    private void requestGpsDatas(TravelRecordServerMessage.DataEntity requestRecord) {
        String auth = ShareSaveData.getsInstance().getString("auth", null);
        String carSn =
                CarInfoManager.getInstance().getmSelectCarCode();
        if (carSn == null) {
            ToastUtil.sshow(mContext, "未添加车辆，请添加车辆");
        } else if (requestRecord != null) {
            requestRecord.isRequesting = true;
            DriveTrackInfo info = new DriveTrackInfo();
            info.setAuth(auth);
            info.setCarSn(carSn);
            info.setStartTime(requestRecord.getStartTime());
            info.setStopTime(requestRecord.getStopTime());
            DriveTrackRequest gpsTrackRequest = new DriveTrackRequest(
                    (Activity) mContext);
            gpsTrackRequest.setEntityInfo(info);
            gpsTrackRequest.setOnRequestResult(mRequestListener);
            gpsTrackRequest.doPost();
        }
    }

    /**
     * Whether the chain's GPS request or address lookup is running. Its reply and results go to
     * the records at mCurRequestIndex and mCurSearchIndex, so meanwhile no other request may start
     * and the list may not be replaced.
     */
    public boolean isFetching() {
        // The guard keeps the two get calls below from failing on an empty list.
        if (mTravelRecords.isEmpty()) {
            return false;
        }
        TravelRecordServerMessage.DataEntity searched = mTravelRecords.get(mCurSearchIndex);
        // The second clause is true while a record's segments are built but its address pair is
        // not yet fully read.
        return mTravelRecords.get(mCurRequestIndex).isRequesting
                || (searched.mSpeedLatlngs != null && !searched.mHasReadStartPath);
    }

    /**
     * Advances to the next record that still lacks GPS data, recursing past those that have it,
     * and stops silently at the end of the list. Example: index 0 finished, record 1 has points,
     * record 2 has none: the index moves to 1, then to 2, and record 2 is requested.
     */
    private void requestNextTrack() {
        if (mCurRequestIndex < mTravelRecords.size() - 1) {
            mCurRequestIndex++;
            // Clearing this makes the next expand tap cancel any pending snapshot runnable before
            // it draws.
            mHasFinishSnapShoot = false;
            if (mTravelRecords.get(mCurRequestIndex).mGpsData != null) {
                requestNextTrack();
            } else {
                requestGpsDatas(mTravelRecords.get(mCurRequestIndex));
            }
        }
    }

    /**
     * Turns a record's GPS points into runs of consecutive points in the same speed band, stores
     * them per band in mSpeedLatlngs, records the start and end positions and starts the address
     * lookup. When the segments and both endpoints already exist the method does nothing, so
     * redrawing a record neither rebuilds it nor geocodes it again.
     */
    private synchronized void initTrackData(
            TravelRecordServerMessage.DataEntity travelRecord) {
        LogUtil.d("initTrackData");
        if (travelRecord.mGpsData == null
                || travelRecord.mGpsData.isEmpty()) {
            ToastUtil.sshow(mContext, "无GPS 记录");
            travelRecord.mIsNeedToDriveTrack = false;
        } else {
            if (travelRecord.mSpeedLatlngs == null
                    || travelRecord.mStartLatlng == null
                    || travelRecord.mEndLatlng == null) {
                // One empty list of runs per colour, keyed by the colour resource id.
                travelRecord.mSpeedLatlngs =
                        new SparseArray<List<List<LatLng>>>(TOTAL_COLOR);
                for (int i = 0; i < TOTAL_COLOR; i++) {
                    travelRecord.mSpeedLatlngs.put(SPEED_COLOR_KEYS[i],
                            new ArrayList<List<LatLng>>());
                }

                // Converts raw GPS coordinates into the map SDK's coordinate system before
                // plotting.
                CoordinateConverter coordinateConverter = new CoordinateConverter();
                coordinateConverter.from(CoordinateConverter.CoordType.GPS);
                int currentSpeedRate = 0;
                List<LatLng> tempSpeedLatlngs = null;
                for (int i = 0; i < travelRecord.mGpsData.size(); i++) {
                    DriveTrackServerMessage.GpsEntity gpsData = travelRecord.mGpsData.get(i);
                    // Latitude, longitude and speed arrive as strings; a value that fails to parse
                    // throws NumberFormatException, and an integer parse does not accept a speed
                    // with a fractional part.
                    LatLng latLng =
                            new LatLng(Double.valueOf(gpsData.getLatitude()), Double.valueOf(gpsData.getLongitude()));
                    coordinateConverter.coord(latLng);
                    latLng = coordinateConverter.convert();
                    int tempCurrentSpeedRate = getCurrentSpeedRate(Integer.valueOf(gpsData.getSpeed()));
                    // The first point opens a run in its own band.
                    if (currentSpeedRate == 0) {
                        currentSpeedRate = tempCurrentSpeedRate;
                        if (tempSpeedLatlngs == null) {
                            tempSpeedLatlngs = new ArrayList<LatLng>();
                        }
                        tempSpeedLatlngs.add(latLng);
                    } else {
                        // Same band: the point joins the run. A run that reaches 10000 points is
                        // filed and a new run starts with its last point, so the two polylines
                        // join without a gap.
                        if (currentSpeedRate == tempCurrentSpeedRate) {
                            if (tempSpeedLatlngs == null) {
                                tempSpeedLatlngs = new ArrayList<LatLng>();
                            }
                            if (tempSpeedLatlngs.size() == 10000) {
                                if (tempSpeedLatlngs.size() == 1) {
                                    tempSpeedLatlngs.add(tempSpeedLatlngs.get(0));
                                }
                                travelRecord.mSpeedLatlngs.get(currentSpeedRate).add(tempSpeedLatlngs);
                                LatLng lastLatlng = tempSpeedLatlngs.get(tempSpeedLatlngs.size() - 1);
                                tempSpeedLatlngs = new ArrayList<LatLng>();
                                tempSpeedLatlngs.add(lastLatlng);
                            }
                            tempSpeedLatlngs.add(latLng);
                        } else if (tempSpeedLatlngs != null) {
                            if (tempSpeedLatlngs.size() < 2) {
                                tempSpeedLatlngs.add(latLng);
                            } else if (tempSpeedLatlngs.size() <= 10000) {
                                if (tempSpeedLatlngs.size() == 1) {
                                    tempSpeedLatlngs.add(tempSpeedLatlngs.get(0));
                                }

                                travelRecord.mSpeedLatlngs.get(currentSpeedRate).add(tempSpeedLatlngs);
                                LatLng lastLatlng = tempSpeedLatlngs.get(tempSpeedLatlngs.size() - 1);
                                tempSpeedLatlngs = new ArrayList<LatLng>();
                                tempSpeedLatlngs.add(lastLatlng);
                                tempSpeedLatlngs.add(latLng);
                                currentSpeedRate = tempCurrentSpeedRate;
                            }
                        }
                    }
                    if (i == 0) {
                        travelRecord.mStartLatlng = latLng;
                    }
                    if (i == travelRecord.mGpsData.size() - 1) {
                        travelRecord.mEndLatlng = latLng;
                        // At the last point the open run is filed under the band it is in at that
                        // moment.
                        if (tempSpeedLatlngs != null) {
                            travelRecord.mSpeedLatlngs.get(currentSpeedRate).add(tempSpeedLatlngs);
                        }
                    }
                }
                // A track with a single point gets a duplicate entry in mGpsData.
                if (travelRecord.mGpsData.size() == 1) {
                    travelRecord.mGpsData.add(travelRecord.mGpsData.get(0));
                }
                // Marks the target of the lookup before it starts; onGetReverseGeoCodeResult
                // resolves the start first and then the end.
                mCurSearchIndex = travelRecord.mTrackIndex;
                searchGeoCoder(travelRecord.mStartLatlng);
            }
        }
    }

    private void zoomToLevel(float zoomLevel) {
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * Draws one record on a cleared map: start and end markers, one 8-pixel polyline per run in
     * its band colour, and an animated move to the midpoint of start and end. It then opens the
     * snapshot window. The segments come from initTrackData, called first.
     */
    private synchronized void driveTrack(TravelRecordServerMessage.DataEntity travelRecord) {
        if (travelRecord.mGpsData == null
                || travelRecord.mGpsData.isEmpty()) {
            ToastUtil.sshow(mContext, "无GPS 记录");
            travelRecord.mIsNeedToDriveTrack = false;
        } else {
            initTrackData(travelRecord);
            // Clearing removes the previous record's overlays, since only one track is shown at a
            // time.
            mBaiduMap.clear();
            zoomToLevel(11);
            //设置起点位置
            OverlayOptions ooA = new MarkerOptions()
                    .position(travelRecord.mStartLatlng).icon(TravelRecordServerMessage.mBdStartPic)
                    .zIndex(9).draggable(true).title("起点");
            //设置终点位置
            mBaiduMap.addOverlay(ooA);
            OverlayOptions ooB = new MarkerOptions()
                    .position(travelRecord.mEndLatlng).icon(TravelRecordServerMessage.mBdEndPic)
                    .zIndex(9).draggable(true).title("终点");
            mBaiduMap.addOverlay(ooB);
            for (int i = 0; i < TOTAL_COLOR; i++) {
                List<List<LatLng>> speedLatlngs = travelRecord.mSpeedLatlngs.get(SPEED_COLOR_KEYS[i]);

                for (int j = 0; j < speedLatlngs.size(); j++) {
                    List<LatLng> latlngs = speedLatlngs.get(j);
                    // A run of one point is padded by repeating that point, so every polyline gets
                    // at least two points.
                    if (latlngs.size() < 2) {
                        latlngs.add(latlngs.get(0));
                    }
                    OverlayOptions ooPolyline =
                            new PolylineOptions().width(8).color(mContext.getResources().getColor(SPEED_COLOR_KEYS[i])).points(latlngs);
                    mBaiduMap.addOverlay(ooPolyline);
                }
            }
            // The map centres on the midpoint of start and end, not on the bounds of the whole
            // track. Example: start (30.0, 120.0) and end (31.0, 121.0) give (30.5, 120.5).
            double centerLat = (travelRecord.mStartLatlng.latitude + travelRecord.mEndLatlng.latitude) / 2;
            double centerLng = (travelRecord.mStartLatlng.longitude + travelRecord.mEndLatlng.longitude) / 2;
            LatLng latlng = new LatLng(centerLat, centerLng);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latlng);
            mBaiduMap.animateMapStatus(u);
            postToSnapScreen();
        }
    }

    /**
     * A null position issues no lookup; otherwise the result comes back through
     * onGetReverseGeoCodeResult on this listener.
     */
    private void searchGeoCoder(LatLng latLng) {
        LogUtil.d("searchGeoCoder mCurSearchIndex:" + mCurSearchIndex + " latLng:" + latLng);
        if (latLng != null) {
            ReverseGeoCodeOption option = new ReverseGeoCodeOption();
            option.location(latLng);
            mGeo.reverseGeoCode(option);
        }
    }

    /**
     * Uses the same bands as getCurrentSpeedRate but returns that band's list of runs. Lower
     * bounds are inclusive, so 30 falls in 30-60 and 120 in the top band.
     */
    private List<List<LatLng>> getSpeedContainerBySpeed(
            SparseArray<List<List<LatLng>>> speedLatlngs, int speed) {
        if (speed < 30) {
            return speedLatlngs.get(SPEED_LESS_THAN_30);
        } else if (speed >= 30 && speed < 60) {
            return speedLatlngs.get(SPEED_AMONT_30_60);
        } else if (speed >= 60 && speed < 90) {
            return speedLatlngs.get(SPEED_AMONT_60_90);
        } else if (speed >= 90 && speed < 120) {
            return speedLatlngs.get(SPEED_AMONT_90_120);
        } else {
            return speedLatlngs.get(SPEED_MORE_THAN_120);
        }
    }

    /**
     * Maps a speed to its band's colour resource id. Example: 59 gives SPEED_AMONT_30_60 and 60
     * gives SPEED_AMONT_60_90; negative speeds fall in the lowest band.
     */
    private int getCurrentSpeedRate(int speed) {
        if (speed < 30) {
            return SPEED_LESS_THAN_30;
        } else if (speed >= 30 && speed < 60) {
            return SPEED_AMONT_30_60;
        } else if (speed >= 60 && speed < 90) {
            return SPEED_AMONT_60_90;
        } else if (speed >= 90 && speed < 120) {
            return SPEED_AMONT_90_120;
        } else {
            return SPEED_MORE_THAN_120;
        }
    }

    /**
     * The bitmap goes to whichever record mCurDrawIndex points at when the callback fires, and
     * each later snapshot replaces the earlier one.
     */
    private BaiduMap.SnapshotReadyCallback mSnapCallback = new BaiduMap.SnapshotReadyCallback() {
        @Override
        public void onSnapshotReady(Bitmap bitmap) {
            TravelRecordServerMessage.DataEntity travelRecord = mTravelRecords.get(mCurDrawIndex);
            travelRecord.mScreenTrack = bitmap;
        }
    };

    /**
     * The snapshot is taken asynchronously; its bitmap arrives in mSnapCallback.
     */
    public void snapScreen() {
        mBaiduMap.snapshot(mSnapCallback);
    }

    /**
     * Guards against starting a second snapshot runnable chain while one is running.
     */
    private boolean mHasStartRunnable = false;
    private long mStartTime = 0l;
    /**
     * True once a snapshot window has ended or a tap has cancelled it.
     */
    private boolean mHasFinishSnapShoot = false;
    // Snapshots the map once a second until SHOT_INTERFACE has passed since drawing started
    private Runnable mSnapRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable re-posts itself before snapping. Snapshots fall at about 0.5, 1.5, 2.5,
            // 3.5 and 4.5 seconds, and the run near 5.5 seconds closes the window.
            if (System.currentTimeMillis() - mStartTime < SHOT_INTERFACE) {
                mHandler.postDelayed(mSnapRunnable, 1000);
                snapScreen();
            } else {
                mHasFinishSnapShoot = true;
                mHasStartRunnable = false;
                // Rows are refreshed only when the window closes, so the thumbnail appears after
                // the last snapshot.
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * While a window is open, further calls neither restart nor extend it, so a drawing made
     * during the window shares its remaining time.
     */
    private void postToSnapScreen() {
        if (!mHasStartRunnable) {
            mHasStartRunnable = true;
            mStartTime = System.currentTimeMillis();
            mHandler.postDelayed(mSnapRunnable, 500);
        }

    }

    /**
     * Lets scheduleToNextTrackGps re-post itself through mHandler; onGetTravelRecord removes it
     * when a new list arrives.
     */
    private Runnable mScheduleNextTrack = new Runnable() {
        @Override
        public void run() {
            scheduleToNextTrackGps();
        }
    };

    /**
     * Polls once a second until the record at mCurSearchIndex has both addresses, then requests
     * the next track. This keeps GPS requests and geocoder lookups from overlapping. A record
     * without GPS points has no lookup to wait for.
     */
    private void scheduleToNextTrackGps() {
        TravelRecordServerMessage.DataEntity curData = mTravelRecords.get(mCurSearchIndex);
        if (curData.mHasReadStartPath || curData.mGpsData == null || curData.mGpsData.isEmpty()) {
            requestNextTrack();
        } else {
            mHandler.postDelayed(mScheduleNextTrack, 1 * 1000);
        }
    }

    /**
     * This class only issues reverse lookups, so forward results are ignored.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * False while the start lookup of a pair is pending and true while the end lookup is pending.
     * It flips on each result, so results must arrive one pair at a time and in the order they
     * were requested.
     */
    private boolean mIsCalEnd = false;

    /**
     * The first result fills the start place and queues the end lookup. The second fills the end
     * place, resets the toggle and sets mHasReadStartPath, which releases the polling in
     * scheduleToNextTrackGps and isFetching. A null result leaves the place empty, so the row
     * shows its default label.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        TravelRecordServerMessage.DataEntity travelRecord = mTravelRecords.get(mCurSearchIndex);
        if (!mIsCalEnd) {
            mIsCalEnd = true;


            if (reverseGeoCodeResult != null) {
                travelRecord.mStartPlace = getAddress(reverseGeoCodeResult);
            }
            searchGeoCoder(travelRecord.mEndLatlng);
        } else {
            if (reverseGeoCodeResult != null) {
                travelRecord.mEndPlace = getAddress(reverseGeoCodeResult);
            }
            mIsCalEnd = false;
            travelRecord.mHasReadStartPath = true;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Renders one row per record. Positions are list indices, which the click listener uses
     * through the button tag.
     */
    private class GpsTrackAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mTravelRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return mTravelRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches a row's child views, so a recycled row skips the findViewById calls.
         */
        class Holder {
            View btnExpand;
            ImageView ivExpand;
            ImageView ivTrack;
            TextView tvStart;
            TextView tvEnd;
            TextView tvStartTime;
            TextView tvEndTime;

            TextView tvDriveMiles;
            TextView tvDriveTime;
            TextView tvOilConsume;
            TextView tvDriveSpend;

            TextView tvAverageScore;
            TextView tvAverageOilUse;

            View plMapShot;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TravelRecordServerMessage.DataEntity data = (TravelRecordServerMessage.DataEntity) getItem(position);
            Holder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.activity_drive_gps_track_item, null);
                holder = new Holder();
                holder.btnExpand = convertView.findViewById(R.id.pl_btn_expand);
                holder.ivExpand = (ImageView) convertView.findViewById(R.id.iv_track_expand_shrink);
                holder.ivTrack = (ImageView) convertView.findViewById(R.id.iv_map_shot);
                holder.tvStart = (TextView) convertView.findViewById(R.id.tv_drive_start);
                holder.tvEnd = (TextView) convertView.findViewById(R.id.tv_drive_end);
                holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
                holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_end_time);

                holder.tvDriveMiles = (TextView) convertView.findViewById(R.id.tv_drive_miles);
                holder.tvDriveTime = (TextView) convertView.findViewById(R.id.tv_drive_time);
                holder.tvOilConsume = (TextView) convertView.findViewById(R.id.iv_use_oil);
                holder.tvDriveSpend = (TextView) convertView.findViewById(R.id.tv_drive_spend);

                holder.tvAverageScore = (TextView) convertView.findViewById(R.id.tv_average_score);
                holder.tvAverageOilUse = (TextView) convertView.findViewById(R.id.tv_average_oil_use);

                holder.plMapShot = convertView.findViewById(R.id.pl_map_shot);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The position tag lets onClick find the record, while the image tag below holds the
            // record itself.
            holder.btnExpand.setTag(position);
            holder.btnExpand.setOnClickListener(mOnItemClickListener);

            holder.tvAverageScore.setText("" + data.getDriverScore());
            holder.tvAverageOilUse.setText(data.getAverageOilUse());

            holder.ivTrack.setTag(data);
            holder.ivTrack.setOnClickListener(mOnItemClickListener);
            // The thumbnail shows only when the record is expanded and has a snapshot. Otherwise
            // the bitmap is cleared, so a recycled row does not show another record's image.
            if (data.mIsNeedToDriveTrack && data.mScreenTrack != null) {
                holder.plMapShot.setVisibility(View.VISIBLE);
                holder.ivTrack.setImageBitmap(data.mScreenTrack);
                holder.ivExpand.setImageResource(R.mipmap.ic_track_shrink);
            } else {
                holder.plMapShot.setVisibility(View.GONE);
                holder.ivTrack.setImageBitmap(null);
                holder.ivExpand.setImageResource(R.mipmap.ic_track_expand);
            }
            // Default labels stand in until the reverse lookups fill in the places.
            if (!TextUtils.isEmpty(data.mStartPlace)) {
                holder.tvStart.setText(data.mStartPlace);
            } else {
                holder.tvStart.setText("出发点");
            }

            if (!TextUtils.isEmpty(data.mEndPlace)) {
                holder.tvEnd.setText(data.mEndPlace);
            } else {
                holder.tvEnd.setText("终点");
            }

            holder.tvStartTime.setText(data.getSubStartTime());
            holder.tvEndTime.setText(data.getSubEndTime());
            holder.tvAverageOilUse.setText(data.getAverageOilUse());

            holder.tvDriveTime.setText(data.getDrivingTimeStr());
            holder.tvDriveMiles.setText(data.getMileage() + "KM");
            holder.tvOilConsume.setText(data.getUseOilStr());
            holder.tvDriveSpend.setText(data.getSpend());
            return convertView;
        }
    }

    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pl_btn_expand:
                    // The tag set in getView is the row position, which is also the record's index
                    // in mTravelRecords.
                    Integer tag = (Integer) v.getTag();
                    TravelRecordServerMessage.DataEntity data = mTravelRecords.get(tag);
                    // Data not fetched yet: while a request or an address lookup of the chain is
                    // running (this record's or another's), the tap is refused, since replies go
                    // to the record at mCurRequestIndex. Otherwise this record is flagged and
                    // requested, and drawn when the response arrives.
                    if (data.mGpsData == null) {
                        if (data.isRequesting || isFetching()) {
                            ToastUtil.sshow(mContext, "正在请求数据");
                        } else {
                            data.mIsNeedToDriveTrack = true;
                            mCurRequestIndex = tag;
                            requestGpsDatas(data);
                        }
                    } else {
                        // An expanded record is only collapsed; the map keeps its current drawing.
                        if (data.mIsNeedToDriveTrack) {
                            data.mIsNeedToDriveTrack = false;
                            mAdapter.notifyDataSetChanged();
                        } else {
                            data.mIsNeedToDriveTrack = true;
                            // No thumbnail yet. If a snapshot window may still be running it is
                            // cancelled and reset, so the postToSnapScreen call in driveTrack
                            // opens a fresh window for this record and the snapshots land on it
                            // through mCurDrawIndex.
                            if (data.mScreenTrack == null) {
                                if (!mHasFinishSnapShoot) {
                                    mHandler.removeCallbacks(mSnapRunnable);
                                    mHasFinishSnapShoot = true;
                                    mHasStartRunnable = false;
                                }
                                data.mIsNeedToDriveTrack = true;
                                mCurDrawIndex = data.mTrackIndex;
                                driveTrack(data);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case R.id.iv_map_shot:
                    // The image tag holds the record itself; the cast requires mContext to be a
                    // DriveTrackActivity.
                    TravelRecordServerMessage.DataEntity record = (TravelRecordServerMessage.DataEntity) v.getTag();
                    ((DriveTrackActivity) mContext).onScreenShotClick(record);
                    break;
            }
        }
    };

    /**
     * The context must be an Activity, and a DriveTrackActivity for snapshot taps. Construction
     * needs a thread with a Looper, because mHandler is created on the current thread. The
     * geocoder is registered with this object so that reverse results reach
     * onGetReverseGeoCodeResult.
     */
    public GpsTrackListView(Context context, ListView driveTrackListView, BaiduMap baiduMap) {
        mContext = context;
        mDriveTrackListView = driveTrackListView;
        mBaiduMap = baiduMap;
        mTravelRecords = new ArrayList<>();
        mAdapter = new GpsTrackAdapter();
        mDriveTrackListView.setAdapter(mAdapter);
        mGeo = GeoCoder.newInstance();
        mGeo.setOnGetGeoCodeResultListener(this);
    }

    /**
     * One geocoder serves all lookups; results are matched to records only through mCurSearchIndex
     * and mIsCalEnd.
     */
    private GeoCoder mGeo;

    /**
     * With points of interest the address is the city followed by the first POI name, for example
     * city "A" and POI "B" give "AB", and a null city counts as empty. Without POIs the formatted
     * address is returned.
     */
    private String getAddress(ReverseGeoCodeResult result) {
        if (result == null) return "";
        if (result.getPoiList() != null && !result.getPoiList().isEmpty()) {
            String address = result.getAddressDetail().city;
            if (address == null) address = "";
            address += result.getPoiList().get(0).name;
            return address;
        } else {
            return result.getAddress();
        }
    }
}

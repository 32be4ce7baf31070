/*
 * Shows one day's trips in a ListView and draws a trip's GPS track on a Baidu map.
 * onGetTravelRecord appends trips and flags the first one for drawing. A reply to mRequestListener
 * stores the trip's points, and if the trip is flagged, driveTrack splits them into speed-coloured
 * polylines with start and end markers. driveTrack then starts a timed loop of map snapshots that
 * become the row thumbnail, and reverse-geocodes the start point and then the end point into place
 * names. mCurRequestIndex is shared state: it picks the trip that every reply, geocode result and
 * snapshot writes into. A row click passes that row's trip to
 * DriveTrackActivity.onScreenShotClick.
 */
package com.weltatra.carinfo.main.drivetrack.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.loxl.utils.DateUtils;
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
import com.weltatra.carinfo.main.model.TravelRecordServerMessage.DataEntity;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.CarInfoRequest.EnumPostState;
import com.weltatra.carinfo.model.CarInfoRequest.OnRequestResultListener;
import com.weltatra.carinfo.model.ServerMessage;

import java.util.ArrayList;
import java.util.List;

public class DriveTrackListView implements OnGetGeoCoderResultListener {
    /**
     * Number of speed bands. The loops index SPEED_COLOR_KEYS from 0 to TOTAL_COLOR-1, so this
     * must equal that array's length.
     */
    public static final int TOTAL_COLOR = 5;
    /**
     * Cap on points in one polyline. A run that reaches it is stored, and a new run begins with
     * its last point, so the drawn line has no gap.
     */
    private static final int MAX_LINE_POINTS = 10000;
    /**
     * Each band is identified by its colour resource id. The same id is the key into mSpeedLatlngs
     * and the value getCurrentSpeedRate returns, and it sets the polyline colour. Resource ids are
     * never 0, which lets driveTrack use 0 to mean "no band yet".
     */
    private static final int SPEED_LESS_THAN_30 = R.color.speed_30;
    private static final int SPEED_AMONT_30_60 = R.color.speed_30_60;
    private static final int SPEED_AMONT_60_90 = R.color.speed_60_90;
    private static final int SPEED_AMONT_90_120 = R.color.speed_90_120;
    private static final int SPEED_MORE_THAN_120 = R.color.speed_120;
    /**
     * Bands are listed from slowest to fastest, and driveTrack draws them in this order.
     */
    public static final int[] SPEED_COLOR_KEYS = new int[] {
            SPEED_LESS_THAN_30,
            SPEED_AMONT_30_60, SPEED_AMONT_60_90, SPEED_AMONT_90_120,
            SPEED_MORE_THAN_120
    };
    private static final int MSG_SNAP_SCREEN = 0;
    private Context mContext;
    private BaiduMap mBaiduMap;
    private TravelRecordServerMessage mTravelRecordSrvMsg;
    private List<TravelRecordServerMessage.DataEntity> mTravelRecords;
    private BaseAdapter mAdapter;
    private ListView mDriveTrackListView;
    /**
     * Index into mTravelRecords of the trip that GPS replies, geocode results and snapshots are
     * written into.
     */
    private int mCurRequestIndex = 0;
    /**
     * False while waiting for the start point's reverse geocode, true while waiting for the end
     * point's.
     */
    private boolean mIsCalEnd = false;
    /**
     * A null message means no reply arrived; a toast is shown only if the network is off. A
     * non-success state or status code is dropped without any notice.
     */
    private OnRequestResultListener mRequestListener = new OnRequestResultListener() {

        @Override
        public void onRequestResult(EnumPostState state, ServerMessage message) {
            if (message == null) {
                if (!SystemTools.isNetworkEnabled(mContext)) {
                    ToastUtil.sshow(mContext, "网络不可用，请检查");
                }
            } else if (state == EnumPostState.eSuccess) {
                // The reply is stored on the trip at mCurRequestIndex, so that index must not
                // change while a request is in flight.
                DataEntity travelRecord = mTravelRecords.get(mCurRequestIndex);
                if (message.getStatusCode() == ServerMessage.REQUEST_SUCCESS) {
                    travelRecord.mGpsData = ((DriveTrackServerMessage) message).getGps();
                    // Only flagged trips are drawn. onGetTravelRecord flags only element 0.
                    if (mTravelRecords.get(mCurRequestIndex).mIsNeedToDriveTrack) {
                        driveTrack(travelRecord);
                    }
                    scheduleToNextTrackGps();
                }
            }
        }
    };
    private Runnable mScheduleNextTrack = new Runnable() {

        @Override
        public void run() {
            scheduleToNextTrackGps();
        }
    };

    /**
     * The context must be a DriveTrackActivity, since it is cast to one here and on row clicks,
     * and cast to Activity for requests. The cached records for the activity's date are kept in
     * mTravelRecordSrvMsg but are not added to the list, so the list starts empty.
     */
    public DriveTrackListView(Context context, ListView listview, BaiduMap baiduMap) {
        mContext = context;
        mDriveTrackListView = listview;
        mBaiduMap = baiduMap;
        mTravelRecordSrvMsg = CarInfoManager.getInstance().getmTravelRecords(
                DateUtils.getTravelRecordDate(((DriveTrackActivity) context).getCalendar()));

        mTravelRecords = new ArrayList<DataEntity>();
        mAdapter = new TraveRecordAdapter();
        mDriveTrackListView.setAdapter(mAdapter);
        mDriveTrackListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataEntity data = (DataEntity) parent.getAdapter().getItem(position);
                ((DriveTrackActivity) mContext).onScreenShotClick(data);
            }
        });
        // Reverse-geocode results come back to this object's onGetReverseGeoCodeResult.
        mGeo = GeoCoder.newInstance();
        mGeo.setOnGetGeoCodeResultListener(this);
    }

    /**
     * Appends the day's trips. A null message or null data leaves the list unchanged. Only the
     * first trip is flagged to be drawn, and replies go to the first trip again.
     */
    public void onGetTravelRecord(TravelRecordServerMessage travelRecord) {
        // The message is kept even when it is null or has no data.
        mTravelRecordSrvMsg = travelRecord;

        if (mTravelRecordSrvMsg == null || mTravelRecordSrvMsg.getData() == null) {
            return;
        }
        mTravelRecords.addAll(mTravelRecordSrvMsg.getData());
        // The loop variable is the shared index, so only element 0 gets the flag. If trips were
        // already in the list, that is the earlier first trip, not the first new one.
        for (mCurRequestIndex = 0; mCurRequestIndex < mTravelRecords.size(); mCurRequestIndex++) {
            if (mCurRequestIndex == 0) {
                mTravelRecords.get(mCurRequestIndex).mIsNeedToDriveTrack = true;
            }
        }
        // After the loop the index equals size(), so without this reset the next
        // mTravelRecords.get in a callback would throw IndexOutOfBoundsException.
        mCurRequestIndex = 0;

    }

    /**
     * Moves to the next trip and requests its points, but only while a later trip exists; at the
     * last trip it does nothing. It also clears the snapshot-finished flag for the new trip.
     */
    private void requestNextTrack() {
        if (mCurRequestIndex < mTravelRecords.size() - 1) {
            mCurRequestIndex++;
            mHasFinishSnapShoot = false;
            requestGpsDatas(mTravelRecords.get(mCurRequestIndex));
        }
    }

    /**
     * Builds the body from the stored auth (null if none is saved), the selected car and the
     * trip's start and stop times. The reply arrives in mRequestListener. If no car is selected,
     * only a toast is shown. A null record sends nothing.
     */
    private void requestGpsDatas(DataEntity requestRecord) {

        String auth = ShareSaveData.getsInstance().getString("auth", null);
        String carSn = CarInfoManager.getInstance().getmSelectCarCode();
        if (carSn == null) {
            ToastUtil.sshow(mContext, "未添加车辆，请添加车辆");
            return;
        }
        DriveTrackInfo trackInfo = null;
        CarInfoRequest request = null;
        if (requestRecord != null) {
            trackInfo = new DriveTrackInfo();
            trackInfo.setAuth(auth);
            trackInfo.setCarSn(carSn);
            trackInfo.setStartTime(requestRecord.getStartTime());
            trackInfo.setStopTime(requestRecord.getStopTime());
            request = new DriveTrackRequest((Activity) mContext);
            request.setEntityInfo(trackInfo);
            request.setOnRequestResult(mRequestListener);
            request.doPost();
        }
    }

    private void scheduleToNextTrackGps() {
        DataEntity entity = mTravelRecords.get(mCurRequestIndex);
    }

    /**
     * Returns the list of runs for the band that holds the speed. Lower bounds are inclusive: 60
     * falls in 60-90. Negative values fall in the lowest band, and 120 or more in the top band.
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
     * Maps a speed to its band's colour id using the same bounds. For example, 29 gives speed_30,
     * 30 gives speed_30_60 and 120 gives speed_120.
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
     * Turns the trip's points into runs of consecutive points that share a speed band. Each run is
     * stored in its band's list in mSpeedLatlngs, then drawn. With no points, only a toast is
     * shown and the map keeps its overlays.
     */
    private void driveTrack(DataEntity travelRecord) {
        if ((travelRecord.mGpsData == null) || (travelRecord.mGpsData.isEmpty())) {
            ToastUtil.sshow(mContext, "无GPS 记录");
            return;
        }
        // Removes the previous trip's markers and lines so that only this trip is shown.
        mBaiduMap.clear();

        // A fresh container each call, so drawing a trip again does not add its runs twice.
        travelRecord.mSpeedLatlngs = new SparseArray<List<List<LatLng>>>(TOTAL_COLOR);

        for (int i = 0; i < TOTAL_COLOR; i++) {
            travelRecord.mSpeedLatlngs.put(
                    SPEED_COLOR_KEYS[i], new ArrayList<List<LatLng>>());
        }

        // Converts raw GPS coordinates into the map's coordinate system before plotting.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        List<LatLng> tempSpeedLatlngs = null;
        // currentSpeedRate 0 means no band has been chosen yet. tempSpeedLatlngs is the open run.
        for (int i = 0, tempCurrentSpeedRate = 0, currentSpeedRate = 0; i < travelRecord.mGpsData
                .size(); i++) {
            DriveTrackServerMessage.GpsEntity gpsData = travelRecord.mGpsData.get(i);
            // Latitude and longitude must parse as doubles. Speed must be an integer string: "72"
            // works, but "72.5" throws NumberFormatException.
            LatLng latLng = new LatLng(Double.valueOf(gpsData.getLatitude()),
                    Double.valueOf(gpsData.getLongitude()));
            converter.coord(latLng);
            latLng = converter.convert();
            tempCurrentSpeedRate = getCurrentSpeedRate(Integer.valueOf(gpsData.getSpeed()));
            // First point: it sets the band and opens the run.
            if (currentSpeedRate == 0) {
                currentSpeedRate = tempCurrentSpeedRate;
                if (tempSpeedLatlngs == null) {
                    tempSpeedLatlngs = new ArrayList<LatLng>();
                }
                tempSpeedLatlngs.add(latLng);

            } else if (currentSpeedRate == tempCurrentSpeedRate) {
                if (tempSpeedLatlngs == null) {
                    tempSpeedLatlngs = new ArrayList<LatLng>();
                }
                // A full run is stored and replaced. For example, at 10000 points the new run
                // holds only the 10000th point, and the current point is added after it.
                if (tempSpeedLatlngs.size() == MAX_LINE_POINTS){
                    travelRecord.mSpeedLatlngs.get(currentSpeedRate).add(
                            tempSpeedLatlngs);
                    LatLng lastLatlng = tempSpeedLatlngs
                            .get(tempSpeedLatlngs.size() - 1);
                    tempSpeedLatlngs = new ArrayList<LatLng>();
                    tempSpeedLatlngs.add(lastLatlng);
                }
                tempSpeedLatlngs.add(latLng);
            } else {
                if (tempSpeedLatlngs != null) {
                    // A run of one point cannot be a line, so the point from the new band joins it
                    // and the band stays the old one. Example: p0 is below 30 and p1 is at 45,
                    // giving run [p0,p1] in the lowest band. Then p2 at 45 still differs from the
                    // old band, so the next step stores [p0,p1] and opens [p1,p2] in 30-60.
                    if (tempSpeedLatlngs.size() < 2) {
                        tempSpeedLatlngs.add(latLng);
                    } else {
                        if (tempSpeedLatlngs.size() <= MAX_LINE_POINTS) {
                            // Closes the run into the old band and opens a new run that starts
                            // from the old run's last point, so lines of different colours meet
                            // without a gap.
                            travelRecord.mSpeedLatlngs.get(currentSpeedRate).add(
                                    tempSpeedLatlngs);
                            LatLng lastLatlng = tempSpeedLatlngs
                                    .get(tempSpeedLatlngs.size() - 1);
                            tempSpeedLatlngs = new ArrayList<LatLng>();
                            tempSpeedLatlngs.add(lastLatlng);
                            tempSpeedLatlngs.add(latLng);
                            currentSpeedRate = tempCurrentSpeedRate;
                        }
                    }
                }

            }
            // The first point becomes the start marker. The last point sets the end marker and
            // flushes the open run. A single point is both, and its run repeats it to form a line.
            if (i == 0) {
                travelRecord.mStartLatlng = latLng;
            }
            if (i == travelRecord.mGpsData.size() - 1) {
                travelRecord.mEndLatlng = latLng;

                // 插入最后
                if (tempSpeedLatlngs != null) {
                    if (tempSpeedLatlngs.size() == 1) {
                        tempSpeedLatlngs.add(latLng);
                    }
                    // If the last point changed band, the branch above has already opened
                    // [previous, last] in the new band, and this stores it.
                    travelRecord.mSpeedLatlngs.get(currentSpeedRate).add(
                            tempSpeedLatlngs);
                }
            }
        }

        // Both markers use bitmaps held statically by TravelRecordServerMessage and take their
        // positions from the first and last converted points.
        OverlayOptions ooA = new MarkerOptions()
                .position(travelRecord.mStartLatlng).icon(TravelRecordServerMessage.mBdStartPic)
                .zIndex(9).draggable(true).title("起点");
        mBaiduMap.addOverlay(ooA);

        OverlayOptions ooB = new MarkerOptions()
                .position(travelRecord.mEndLatlng).icon(TravelRecordServerMessage.mBdEndPic).zIndex(9)
                .draggable(true).title("终点");
        mBaiduMap.addOverlay(ooB);

        // Each run becomes its own polyline, 8 wide, coloured by the band's resource colour.
        for (int i = 0; i < TOTAL_COLOR; i++) {
            List<List<LatLng>> speedLatlngs = travelRecord.mSpeedLatlngs
                    .get(SPEED_COLOR_KEYS[i]);
            for (int j = 0; j < speedLatlngs.size(); j++) {
                // 添加多段线
                OverlayOptions ooPolyline = new PolylineOptions().width(8)
                        .color(mContext.getResources().getColor(SPEED_COLOR_KEYS[i]))
                        .points(speedLatlngs.get(j));
                mBaiduMap.addOverlay(ooPolyline);
            }
        }
        // The centre is the midpoint of the start and end points, not of the whole track. For
        // example, start (30.0, 120.0) and end (30.2, 120.4) give (30.1, 120.2). Only the centre
        // moves; the zoom is unchanged.
        double centerLat = (travelRecord.mStartLatlng.latitude + travelRecord.mEndLatlng.latitude) / 2;
        double centerLng = (travelRecord.mStartLatlng.longitude + travelRecord.mEndLatlng.longitude) / 2;
        LatLng latlng = new LatLng(centerLat, centerLng);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latlng);
        mBaiduMap.animateMapStatus(u);
        // The snapshot loop starts before the geocoding. The start-point lookup's callback then
        // requests the end point.
        postToSnapScreen();
        searchGeoCoder(travelRecord.mStartLatlng);
    }

    private GeoCoder mGeo;

    private void searchGeoCoder(LatLng latlng) {
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(latlng);
        mGeo.reverseGeoCode(reverseGeoCodeOption);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * Handles two results for each drawn trip. The first is the start place: it sets mIsCalEnd and
     * looks up the end point. The second is the end place: it clears the flag. A null result
     * stores nothing but still advances, so the pair always completes. Rows refresh after each
     * result.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        DataEntity travelRecord = mTravelRecords.get(mCurRequestIndex);
        if (mIsCalEnd) {
            if (reverseGeoCodeResult != null) {
                travelRecord.mEndPlace = getAddress(reverseGeoCodeResult);
            }
            mIsCalEnd = false;
        } else {
            mIsCalEnd = true;
            if (reverseGeoCodeResult != null) {
                travelRecord.mStartPlace = getAddress(reverseGeoCodeResult);
            }
            searchGeoCoder(travelRecord.mEndLatlng);

        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Prefers the city followed by the first nearby POI name, joined with no separator. It falls
     * back to the full address when there is no POI, and returns "" for a null result.
     */
    private String getAddress(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null) {
            return "";
        }
        if (reverseGeoCodeResult.getPoiList() == null || reverseGeoCodeResult.getPoiList().isEmpty()) {
            return reverseGeoCodeResult.getAddress();
        } else {
            String city = reverseGeoCodeResult.getAddressDetail().city;
            if (city == null) {
                city = "";
            }
            return city + reverseGeoCodeResult.getPoiList().get(0).name;
        }
    }

    /**
     * Set when the snapshot window ends and cleared by requestNextTrack.
     */
    private boolean mHasFinishSnapShoot = false;

    /**
     * Asks for a bitmap of the current map. It arrives later in mSnapCallback.
     */
    public void snapScreen() {
        mBaiduMap.snapshot(mSnapCallback);
    }

    /**
     * Keeps a second postToSnapScreen from starting a loop that overlaps the first. startTime
     * marks when the 10-second window began.
     */
    private boolean mHasStartRunnable = false;
    private long startTime = 0;
    /**
     * Runs at roughly 100, 600, 1100 … ms after the start. It reposts while less than 10000 ms
     * have passed, and it takes a snapshot on every run, the last one included. That is about 21
     * snapshots ending near 10100 ms. Each snapshot overwrites the last, so the thumbnail shows
     * the map as it looks late in the window.
     */
    private Runnable mSnapRunnable = new Runnable() {

        @Override
        public void run() {
            if ((System.currentTimeMillis() - startTime) < 10000) {
                mHandler.postDelayed(mSnapRunnable, 500);
            } else {
                mHasFinishSnapShoot = true;
                mHasStartRunnable = false;
            }
            snapScreen();
        }
    };

    /**
     * A call during an active window is ignored, and the window is not restarted.
     */
    private void postToSnapScreen() {
        if (!mHasStartRunnable) {
            mHasStartRunnable = true;
            startTime = System.currentTimeMillis();
            mHandler.postDelayed(mSnapRunnable, 100);
        }
    }

    /**
     * Stores the bitmap on the current trip. The size check skips the write when the index is past
     * the list.
     */
    private BaiduMap.SnapshotReadyCallback mSnapCallback = new BaiduMap.SnapshotReadyCallback() {

        @Override
        public void onSnapshotReady(Bitmap snapScreen) {
            if (mTravelRecords.size() > mCurRequestIndex) {
                mTravelRecords.get(mCurRequestIndex).mScreenTrack = snapScreen;
                mAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Uses the looper of the thread that built this view, and runs mSnapRunnable there. Returning
     * false lets Handler's own handleMessage run as well.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_SNAP_SCREEN: {
                snapScreen();
                break;
            }
            }
            return false;
        }
    });

    /**
     * Rows map directly onto mTravelRecords, and the item id is the position.
     */
    private class TraveRecordAdapter extends BaseAdapter {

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
         * Reuses row views through the Holder tag. Every field is set on each bind, so a reused
         * row shows nothing of its previous trip; a place or thumbnail not known yet is empty.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            DataEntity data = mTravelRecords.get(position);
            Log.d("TrackList", "position:" + position + " convertView:" + convertView);
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.activity_drive_track_item,
                        null);
                holder = new Holder();
                holder.tvStartTime = (TextView) convertView
                        .findViewById(R.id.tv_start_time);
                holder.tvEndTime = (TextView) convertView
                        .findViewById(R.id.tv_end_time);
                holder.tvDriveMiles = (TextView) convertView
                        .findViewById(R.id.tv_drive_miles);
                holder.tvAverageOil = (TextView) convertView
                        .findViewById(R.id.tv_average_oil);
                holder.tvOilConsume = (TextView) convertView
                        .findViewById(R.id.tv_oil_consume);
                holder.tvDriveSpend = (TextView) convertView
                        .findViewById(R.id.tv_drive_spend);
                holder.tvDriveScore = (TextView) convertView
                        .findViewById(R.id.tv_drive_score);
                holder.mTvStartPlace = (TextView) convertView.findViewById(R.id.tv_drive_start);
                holder.mTvEndPlace = (TextView) convertView.findViewById(R.id.tv_drive_end);
                holder.mIvTrack = (ImageView) convertView.findViewById(R.id.iv_map_shot);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // For a time shaped like yyyy-MM-dd HH:mm:ss, characters 10 to 15 are " HH:mm", with a
            // leading space. A string shorter than 16 characters throws
            // StringIndexOutOfBoundsException.
            holder.tvStartTime.setText(data.getStartTime().substring(10, 16));
            holder.tvEndTime.setText(data.getStopTime().substring(10, 16));
            holder.tvDriveMiles.setText("行驶里程：" + data.getMileage() + "KM");
            holder.tvAverageOil.setText("平均油耗：" + data.getAverageOilUse() + "L/100KM");
            holder.tvOilConsume.setText("油耗：" + data.getUseOil() + "L");
            holder.tvDriveSpend.setText("花费:" + data.getSpend() + "元");
            holder.tvDriveScore.setText("驾驶得分：" + data.getDriverScore() + "分");
            holder.mTvEndPlace.setText(data.mEndPlace);
            holder.mTvStartPlace.setText(data.mStartPlace);
            holder.mIvTrack.setImageBitmap(data.mScreenTrack);

            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only when the row is first inflated.
         */
        class Holder {

            TextView tvStartTime;

            TextView tvEndTime;

            TextView tvDriveMiles;

            TextView tvAverageOil;

            TextView tvOilConsume;

            TextView tvDriveSpend;

            TextView tvDriveScore;
            public ImageView mIvTrack;
            public TextView mTvStartPlace;
            public TextView mTvEndPlace;
        }
    }
}

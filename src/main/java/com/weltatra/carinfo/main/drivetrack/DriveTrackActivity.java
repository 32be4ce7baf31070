/*
 * Shows one day's travel record for the selected car and draws a chosen trip on a Baidu map.
 * onCreate takes the selected day from CarInfoManager, or today, and setChooseTime labels it and
 * sends a TravelRecordRequest. The result listener clears the busy flag, caches successful records
 * in CarInfoManager under the day's date string and passes the record to onGetTravelRecord, which
 * fills the totals, switches between the overview and the no-data panel, and hands non-empty
 * records to GpsTrackListView. onScreenShotClick hides the overview and shows one trip's details
 * and track. mCalendar is the shared selected day; the date picker and both arrows change it and
 * then request again, while onClick refuses these changes during a request.
 */
package com.weltatra.carinfo.main.drivetrack;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.loxl.utils.DateUtils;
import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.android.loxl.utils.Utils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.drivetrack.model.DriveTrackListView;
import com.weltatra.carinfo.main.drivetrack.model.GpsTrackListView;
import com.weltatra.carinfo.main.model.TravelRecordInfo;
import com.weltatra.carinfo.main.model.TravelRecordRequest;
import com.weltatra.carinfo.main.model.TravelRecordServerMessage;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DriveTrackActivity extends BaseActivity implements View.OnClickListener {

    private boolean mIsDestroy = false;
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private GpsTrackListView mTrackListView;
    /**
     * True from just before doPost until the result listener runs; onClick refuses day changes
     * while it is set.
     */
    private boolean mIsInRequesting = false;

    private View mPlNoDataHint;
    private TextView mTvTotalMiles;
    private TextView mTvTotalOil;
    private TextView mTvTotalSpend;
    private TextView mTvAverageOil;
    private ImageView mIvLeftArrow;
    private ImageView mIvRightArrow;
    private TextView mTvDate;
    private TextView mTvTimeStart;
    private TextView mTvTimeArrive;
    private TextView mTvAverageSpeed;
    private TextView mTvRapidDece;
    private TextView mTvRapidAcc;
    private TextView mTvRapidTurn;

    private View mOverview;
    private View mDetailView;

    private TravelRecordServerMessage mTravelRecord;
    private LatLng mLatlngEnd;
    private LatLng mLatlngStart;
    /**
     * The selected day. Every day change mutates this one object and then calls setChooseTime, and
     * getCalendar exposes the same object.
     */
    private Calendar mCalendar;

    private CarInfoRequest.OnRequestResultListener mOnRequestListener = new CarInfoRequest.OnRequestResultListener() {

        @Override
        public void onRequestResult(CarInfoRequest.EnumPostState postState,
                                    ServerMessage result) {
            // Cleared before anything else, so every outcome, failure included, unlocks clicks and
            // removes the dialog.
            mIsInRequesting = false;
            hideLoadingDialog();
            if (result == null) {
                // A null result shows the no-data panel; the network toast appears only when the
                // network is off, so other failures show no message.
                onGetTravelRecord(null);
                if (!SystemTools.isNetworkEnabled(getApplicationContext())) {
                    ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
                }
            } else {
                // Any non-null result has its server message toasted, whatever the post state.
                ToastUtil.sshow(getApplicationContext(), result.getMessage());
                // Only eSuccess updates the screen; other states leave the earlier record
                // displayed.
                if (postState == CarInfoRequest.EnumPostState.eSuccess) {
                    // Cached only when the status is REQUEST_SUCCESS. The key is computed from
                    // mCalendar now, which matches the request's date as long as the day has not
                    // moved since the request was sent.
                    if (result.getStatusCode() == ServerMessage.REQUEST_SUCCESS
                            && result instanceof TravelRecordServerMessage) {

                        //加入缓存
                        CarInfoManager.getInstance().addmTravelRecords(DateUtils.getTravelRecordDate(mCalendar), (TravelRecordServerMessage) result);
                    }

                    // Reached on every eSuccess, including a status other than REQUEST_SUCCESS, so
                    // a record can be shown without being cached.
                    onGetTravelRecord((TravelRecordServerMessage) result);
                }
            }
        }
    };

    /**
     * 设置日期监听
     */
    private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // DatePicker reports the month 0-based, the same as Calendar.MONTH, so it passes
            // straight through.
            mCalendar.set(Calendar.DATE, dayOfMonth);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.YEAR, year);
            // Relabels and requests the new day before the calendar is stored in CarInfoManager.
            setChooseTime(DateUtils.nowDateWithWeek(mCalendar), mCalendar);

            //设置成功后，缓存
            CarInfoManager.getInstance().setmSelectCalendar(mCalendar);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView; Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_drive_track);
        //先从缓存取数据，再重置
        mCalendar = CarInfoManager.getInstance().getmSelectCalendar();
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
            mCalendar.setTime(new Date());
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        mPlNoDataHint = findViewById(R.id.pl_no_gps);
        // Hidden until a result decides between it and the overview.
        mPlNoDataHint.setVisibility(View.GONE);

        mTvTotalMiles = (TextView) findViewById(R.id.tv_total_miles);
        mTvTotalOil = (TextView) findViewById(R.id.tv_total_oil);
        mTvTotalSpend = (TextView) findViewById(R.id.tv_total_spend);
        mTvAverageOil = (TextView) findViewById(R.id.tv_oil_left);
        mIvLeftArrow = (ImageView) findViewById(R.id.iv_arrow_left);
        mIvRightArrow = (ImageView) findViewById(R.id.iv_arrow_right);
        mIvLeftArrow.setOnClickListener(this);
        mIvRightArrow.setOnClickListener(this);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvDate.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        // Shares mBaiduMap with driveTrack, so the list and the trip view draw on the same map.
        mTrackListView = new GpsTrackListView(this,
                (ListView) findViewById(R.id.lv_drive_track), mBaiduMap);
        mTvTimeStart = (TextView) findViewById(R.id.tv_time_start);
        mTvTimeArrive = (TextView) findViewById(R.id.tv_time_arrive);
        mTvAverageSpeed = (TextView) findViewById(R.id.tv_average_speed);
        mTvRapidAcc = (TextView) findViewById(R.id.tv_rapid_acc);
        mTvRapidDece = (TextView) findViewById(R.id.tv_rapid_dece);
        mTvRapidTurn = (TextView) findViewById(R.id.tv_rapid_turn);
        mOverview = findViewById(R.id.pl_overview);
        mDetailView = findViewById(R.id.pl_map_detail);

        // Runs last, so every view the request's result handler touches already exists.
        setChooseTime(DateUtils.nowDateWithWeek(mCalendar), mCalendar);
    }

    public Calendar getCalendar() {
        return mCalendar;
    }

    @Override
    public void onBackPressed() {
        // Checked first: an empty or failed day also hides the overview, and without this branch
        // back would reveal an empty overview instead of leaving.
        if (mPlNoDataHint.getVisibility() == View.VISIBLE) {
            finish();
        } else if (mOverview.getVisibility() == View.GONE) {
            // A hidden overview means a trip's detail is showing, so back returns to the overview
            // rather than closing.
            mOverview.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * 查看日行车记录返回
     */
    public void onGetTravelRecord(TravelRecordServerMessage travelRecord) {
        mTravelRecord = travelRecord;
        if (mTravelRecord != null) {
            // Totals are filled even when the day has no trips; only the list is skipped then.
            mTvTotalMiles.setText(mTravelRecord.getTotalMileage());
            mTvTotalOil.setText(Utils.float22Str(mTravelRecord.getTotalOil()));
            mTvTotalSpend.setText(mTravelRecord.getTotalDriveSpend());
            mTvAverageOil.setText(mTravelRecord.getAverageOil());
            if (mTravelRecord.getData() == null
                    || mTravelRecord.getData().isEmpty()) {
                mOverview.setVisibility(View.GONE);
                mPlNoDataHint.setVisibility(View.VISIBLE);
            } else {
                mOverview.setVisibility(View.VISIBLE);
                mPlNoDataHint.setVisibility(View.GONE);
                // Only records with at least one trip reach the track list.
                mTrackListView.onGetTravelRecord(travelRecord);
            }

        } else {
            mOverview.setVisibility(View.GONE);
            mPlNoDataHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求日行车记录
     */
    private void requestCarTravelRecord() {
        // Null when no "auth" value has been saved.
        String auth = ShareSaveData.getsInstance().getString("auth",
                null);
        // The same date string is later the cache key in the result listener.
        String date = DateUtils.getTravelRecordDate(mCalendar);
        String carSn = CarInfoManager.getInstance().getmSelectCarCode();
        TravelRecordInfo travelRecord = new TravelRecordInfo();
        travelRecord.setAuth(auth);
        travelRecord.setCarSn(carSn);
        travelRecord.setDate(date);
        TravelRecordRequest request = new TravelRecordRequest(this);
        request.setEntityInfo(travelRecord);
        request.setOnRequestResult(mOnRequestListener);
        // The flag and the dialog are set before doPost, so even a result delivered at once clears
        // them afterwards rather than being overwritten.
        mIsInRequesting = true;
        showLocaingDialog("正在请求...");
        request.doPost();
    }

    /**
     * 设置选中的数据
     */
    private void setChooseTime(String rectime, Calendar calendar) {
        CarInfoManager carInfoManager = CarInfoManager.getInstance();
        // Stores the plain date of the calendar in CarInfoManager; rectime is only the label text.
        carInfoManager.setmSelectTime(DateUtils.nowDate(calendar));
        mTvDate.setText(rectime);
        // Every call sends a fresh request; the cached records are not consulted here.
        requestCarTravelRecord();
    }

    /**
     * 截屏显示事件
     */
    public void onScreenShotClick(TravelRecordServerMessage.DataEntity data) {
        mOverview.setVisibility(View.GONE);
        // Takes the characters at indexes 10 to 15, six in all; a time string shorter than 16
        // characters makes substring throw StringIndexOutOfBoundsException.
        mTvTimeStart.setText(data.getStartTime().substring(10, 16) + "出发");
        mTvTimeArrive.setText(data.getStopTime().substring(10, 16) + "到达");
        String averageSpeed = data.getAverageSpeed();
        mTvAverageSpeed.setText("平均时速：" + averageSpeed + "KM/h");
        mTvRapidDece.setText("急减速：" + data.getQuickSpdDn() + "次");
        mTvRapidAcc.setText("急加速：" + data.getQuickSpdUp() + "次");
        mTvRapidTurn.setText("急转弯：" + data.getQuickTurn() + "次");
        // The map is drawn after the labels, so a trip without GPS points still shows its figures.
        driveTrack(data);

    }

    private void driveTrack(TravelRecordServerMessage.DataEntity travelRecord) {
        // Without GPS points, the map is cleared of the trip shown before.
        if (travelRecord.mGpsData == null || travelRecord.mGpsData.isEmpty()) {
            ToastUtil.sshow(this, "无GPS 记录");
            mBaiduMap.clear();
            return;
        }
        // Clears the previous trip's markers and lines before drawing this one.
        mBaiduMap.clear();
        MapStatusUpdate u = MapStatusUpdateFactory
                .zoomTo(11.0F);
        mBaiduMap.animateMapStatus(u);
        //设置起始点，结束点
        OverlayOptions ooA = new MarkerOptions()
                .position(travelRecord.mStartLatlng)
                .icon(TravelRecordServerMessage.mBdStartPic).zIndex(9)
                .draggable(true).title("起点");
        mBaiduMap.addOverlay(ooA);
        OverlayOptions ooB = new MarkerOptions()
                .position(travelRecord.mEndLatlng)
                .icon(TravelRecordServerMessage.mBdEndPic).zIndex(9)
                .draggable(true).title("终点");
        mBaiduMap.addOverlay(ooB);

        // Each speed key maps to a list of segments, each drawn as an 8-pixel line; the key is
        // also the colour resource id. Every key must have a list, possibly empty, or size()
        // throws.
        for (int i = 0; i < DriveTrackListView.TOTAL_COLOR; i++) {
            List<List<LatLng>> speedLatlngs = travelRecord.mSpeedLatlngs
                    .get(DriveTrackListView.SPEED_COLOR_KEYS[i]);
            for (int j = 0; j < speedLatlngs.size(); j++) {
                OverlayOptions ooPolyline = new PolylineOptions()
                        .width(8)
                        .color(getResources().getColor(
                                DriveTrackListView.SPEED_COLOR_KEYS[i]))
                        .points(speedLatlngs.get(j));
                mBaiduMap.addOverlay(ooPolyline);
            }
        }

        // 移动至中心点
        double centerLat = (travelRecord.mStartLatlng.latitude + travelRecord.mEndLatlng.latitude) / 2;
        double centerLng = (travelRecord.mStartLatlng.longitude + travelRecord.mEndLatlng.longitude) / 2;
        LatLng latlng = new LatLng(centerLat, centerLng);
        u = MapStatusUpdateFactory.newLatLng(latlng);
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView is driven by these forwarded lifecycle calls, here and in onPause and onDestroy.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsDestroy = true;
        mMapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only one request runs at a time. A day change meanwhile, the day's own or a trip's track
        // or addresses, is refused with a toast, not queued, before the day moves.
        if (v.getId() != R.id.iv_back && (mIsInRequesting || mTrackListView.isFetching())) {
            ToastUtil.sshow(this, "正在请求，请稍后再操作");
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_date:
                // Opens on the current selection; Calendar.MONTH is 0-based, as DatePickerDialog
                // expects.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                        mOnDateSetListener, mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();

                break;
            case R.id.iv_arrow_left:
                // Calendar is lenient by default, so on day 1 the date becomes day 0, which rolls
                // back to the last day of the previous month.
                mCalendar.set(Calendar.DATE, mCalendar.get(Calendar.DATE) - 1);
                setChooseTime(DateUtils.nowDateWithWeek(mCalendar), mCalendar);
                break;
            case R.id.iv_arrow_right:
                // Builds the current moment minus one day, time of day included.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.set(Calendar.DATE,  calendar.get(Calendar.DATE) - 1);
                // Steps forward only while the selection is strictly earlier than that moment, so
                // the furthest reachable day is today; because the comparison includes mCalendar's
                // own time of day, the outcome near the limit depends on that time.
                if (mCalendar.getTimeInMillis() < calendar.getTimeInMillis()) {
                    mCalendar.set(Calendar.DATE, mCalendar.get(Calendar.DATE) + 1);
                    setChooseTime(DateUtils.nowDateWithWeek(mCalendar), mCalendar);
                } else {
                    // Refused without changing the calendar or sending a request.
                    ToastUtil.sshow(this, "只能选择到今天的日期");
                }
                break;
            default:
                break;
        }

    }

}

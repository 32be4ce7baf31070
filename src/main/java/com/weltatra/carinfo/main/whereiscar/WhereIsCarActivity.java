/*
 * Shows the selected car and the user's own position on a Baidu map and helps the user reach the
 * car. onCreate posts a where-is-car request. mRequestListener stores the reply in CarInfoManager,
 * and fillData converts its GPS position to Baidu coordinates and draws it. While the activity is
 * started, each fix from mLocationListener also triggers renderMapView, which rebuilds the car
 * marker, the straight line to the user and any stored driving route. mCarLatlng and mMyLatlng are
 * the shared state that several buttons check before use: centring the map, searching a driving
 * route, sending horn or flash commands, or opening SimulateNaviActivity.
 */
package com.weltatra.carinfo.main.whereiscar;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.baidu.DrivingRouteOverlay;
import com.weltatra.carinfo.baidu.OverlayManager;
import com.weltatra.carinfo.dialog.CustomDialogFragment;
import com.weltatra.carinfo.location.CarInfoLocationManager;
import com.weltatra.carinfo.main.model.SetCarStatusInfo;
import com.weltatra.carinfo.main.model.SetCarStatusInfoRequest;
import com.weltatra.carinfo.main.turnoff.navi.SimulateNaviActivity;
import com.weltatra.carinfo.main.whereiscar.model.WhereIsCarInfo;
import com.weltatra.carinfo.main.whereiscar.model.WhereIsCarRequest;
import com.weltatra.carinfo.main.whereiscar.model.WhereIsCarServerMessage;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the buttons and as the route-search listener for mSearch; of
 * the four route callbacks, only the driving one does any work.
 */
public class WhereIsCarActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener {

    private View mPlWhereIsCarSpeaker, mPlWhereIsCarDistance;
    /**
     * Hidden at start; while it is visible, a back press or the speaker button closes it instead
     * of doing its usual action.
     */
    private View mPlDistanceAndDirection;
    private ImageView mIvCarPos;
    private TextView mTvCarDistance;
    private Animation mCarDistanceAnim;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private Marker mMarkerCar;
    /**
     * Built on the first redraw after the car position is known, then reused for every later
     * redraw.
     */
    private OverlayOptions ooCar;
    private LatLng mMyLatlng;
    /**
     * Holds the car position in Baidu coordinates, after fillData has converted it; null until the
     * where-is-car reply arrives.
     */
    private LatLng mCarLatlng;
    /**
     * Both command payloads are filled once in onCreate with the auth value, the selected car code
     * and a control type, and are posted from the dialog buttons.
     */
    private SetCarStatusInfo mFlashLight = new SetCarStatusInfo();
    private SetCarStatusInfo mTriggerSpeaker = new SetCarStatusInfo();
    /**
     * Both icons are recycled in onDestroy, after the map view is destroyed.
     */
    private BitmapDescriptor bdCar = BitmapDescriptorFactory
            .fromResource(R.mipmap.ic_car);
    private BitmapDescriptor bdMe = BitmapDescriptorFactory.fromResource(R.mipmap.ic_me);
    private SensorManager sm = null;
    private Sensor aSensor = null;
    private Sensor mSensor = null;

    /**
     * The latest fix from the location listener; null until the first fix arrives.
     */
    private BDLocation mCurLocation;

    private boolean mHasSetMapZoomLevel = false;
    /**
     * Reused on every draw; it holds exactly two points, car first and then the user.
     */
    private List<LatLng> mPoints = new ArrayList<LatLng>();
    /**
     * Read once from CarInfoManager and shown with a "KM" suffix, so a value of 12 displays as
     * "12KM".
     */
    private int mDistance = 0;
    /**
     * The first route result without errors; once set, the route button redraws it instead of
     * searching again.
     */
    private DrivingRouteResult mDriveRouteResult;

    /**
     * Receives fixes only between onStart and onStop, while it is registered with
     * CarInfoLocationManager; every fix replaces mCurLocation and redraws the whole map.
     */
    public BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            mCurLocation = bdLocation;
            renderMapView();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_where_is_car_activiey);

        mPlWhereIsCarSpeaker = findViewById(R.id.pl_whereiscar_speaker);
        mPlWhereIsCarDistance = findViewById(R.id.pl_whereiscar_distance);
        mPlDistanceAndDirection = findViewById(R.id.pl_distance_and_direction);
        mPlDistanceAndDirection.setVisibility(View.GONE);
        mIvCarPos = (ImageView) findViewById(R.id.iv_carpos);
        mTvCarDistance = (TextView) findViewById(R.id.tv_distance);
        mDistance = CarInfoManager.getInstance().getmCarDistance();
        mTvCarDistance.setText(mDistance + "KM");
        mCarDistanceAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.car_pos_animation);

        findViewById(R.id.iv_back).setOnClickListener(this);
        mPlWhereIsCarSpeaker.setOnClickListener(this);
        mPlWhereIsCarDistance.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Zooms the map to level 18 before any position is known, so the first fix and car marker
        // appear close up.
        setMapZoomLevel();
        mBaiduMap.setMyLocationEnabled(true);
        // Keeps the map's current location mode and direction setting if it has one, otherwise
        // uses NORMAL with direction on, and swaps only the user icon for bdMe.
        MyLocationConfiguration curConfig = mBaiduMap.getLocationConfigeration();
        MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        boolean isEnableDirection = true;
        if (curConfig != null) {
            locationMode = curConfig.locationMode;
            isEnableDirection = curConfig.enableDirection;
        }
        MyLocationConfiguration newConfig = new MyLocationConfiguration(locationMode,
                isEnableDirection, bdMe);
        mBaiduMap.setMyLocationConfigeration(newConfig);
        // The auth string comes from ShareSaveData under the key "auth"; the car code is whichever
        // car is selected in CarInfoManager at creation time.
        mFlashLight.setAuth(ShareSaveData.getsInstance().getString("auth", null));
        mFlashLight.setCarSn(CarInfoManager.getInstance().getmSelectCarCode());
        mFlashLight.setControlType(SetCarStatusInfo.CarStatusOp.eFlashLight.getStatusOp());

        mTriggerSpeaker.setAuth(ShareSaveData.getsInstance().getString("auth", null));
        mTriggerSpeaker.setCarSn(CarInfoManager.getInstance().getmSelectCarCode());
        mTriggerSpeaker.setControlType(SetCarStatusInfo.CarStatusOp.eTriggerSpeaker.getStatusOp());

        findViewById(R.id.iv_where_is_car).setOnClickListener(this);
        findViewById(R.id.iv_where_is_me).setOnClickListener(this);
        findViewById(R.id.iv_car_to_me).setOnClickListener(this);
        // The car request and the location listener run independently and may finish in either
        // order. renderMapView draws whatever is non-null so far.
        requestData();
        checkAndAlertGps();
    }

    @Override
    protected void onStart() {
        super.onStart();
        CarInfoLocationManager.getsInstance().addLocationListener(mLocationListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location updates start on every resume and stop in onStop.
        CarInfoLocationManager.getsInstance().getmLocationClient().start();
    }

    @Override
    public void onStop() {
        super.onStop();
        CarInfoLocationManager.getsInstance().getmLocationClient().stop();
        // The listener added in onStart is removed here, so fixes reach the screen whenever it is
        // shown.
        CarInfoLocationManager.getsInstance().removeLocationListener(mLocationListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mSearch exists only after a driving search has been started.
        if (mSearch != null) {
            mSearch.destroy();
        }
        mMapView.onDestroy();
        bdCar.recycle();
        bdMe.recycle();
    }

    /**
     * Float.valueOf throws NumberFormatException on text that is not a number, and
     * NullPointerException on null. A reply of lat "31.2304" and lng "121.4737" becomes a float
     * pair, which the converter then shifts from GPS to Baidu coordinates.
     */
    private void fillData(WhereIsCarServerMessage srvMsg) {
        float lat = Float.valueOf(srvMsg.getLat());
        float lng = Float.valueOf(srvMsg.getLng());
        mCarLatlng = new LatLng(lat, lng);
        // GPS坐标转百度坐标
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(mCarLatlng);
        mCarLatlng = converter.convert();
        renderMapView();
    }

    private void setMapZoomLevel() {
        // Only the first call animates to zoom 18; later calls do nothing.
        if (!mHasSetMapZoomLevel) {
            MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(18.0f);
            mBaiduMap.animateMapStatus(u);
            mHasSetMapZoomLevel = true;
        }
    }

    private void renderMapView() {
        // Every redraw wipes all overlays, including a driving route drawn by showMeToCar. The car
        // marker and the straight line are put back, and then the route.
        mBaiduMap.clear();
        if (mCarLatlng != null) {
            if (ooCar == null) {
                // zIndex 9 keeps the car marker above lower overlays; it cannot be dragged.
                ooCar = new MarkerOptions().position(mCarLatlng).icon(bdCar).zIndex(9).draggable(false).title("车");
            }
            mMarkerCar = (Marker) mBaiduMap.addOverlay(ooCar);
        }
        if (mCurLocation != null) {
            // mMyLatlng is refreshed from every fix, so the line, the centring button and
            // navigation all use the latest position.
            mMyLatlng = new LatLng(mCurLocation.getLatitude(), mCurLocation.getLongitude());
            // Accuracy is fixed at 45 instead of taken from the fix; direction comes from the fix
            // so the user icon can rotate.
            MyLocationData myLocData = new MyLocationData.Builder()
                    .accuracy(45)
                    .direction(mCurLocation.getDirection())
                    .latitude(mCurLocation.getLatitude())
                    .longitude(mCurLocation.getLongitude()).build();
            mBaiduMap.setMyLocationData(myLocData);
            // Only the first fix centres the map on the user at zoom 18; later fixes move the user
            // icon without moving the map.
            if (isFirstLoc) {
                LatLng ll = new LatLng(mCurLocation.getLatitude(),
                        mCurLocation.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                        .build()));
                isFirstLoc = false;
            }
        }
        // The line is added after the marker, and the route after the line, so the route overlay
        // is drawn last.
        drawCarToPosLine();
        if (mRouteOverlay != null) {
            mRouteOverlay.addToMap();
        }
    }

    private void drawCarToPosLine() {
        // Both positions are needed; until the car reply and a fix have both arrived, no line is
        // drawn.
        if (mMyLatlng == null || mCarLatlng == null) return;
        mPoints.clear();
        mPoints.add(mCarLatlng);
        mPoints.add(mMyLatlng);

        OverlayOptions ooPolyline = new PolylineOptions().width(2)
                .color(getResources().getColor(R.color.speed_120)).points(mPoints);
        mBaiduMap.addOverlay(ooPolyline);
    }

    /**
     * Cleared after the first fix has centred the map; no shown code sets it back to true.
     */
    boolean isFirstLoc = true;

    private void requestData() {
        String auth = ShareSaveData.getsInstance().getString("auth", null);
        String carCode = CarInfoManager.getInstance().getmSelectCarCode();
        // With no car selected, only a prompt is shown and no request is sent, so mCarLatlng stays
        // null.
        if (carCode == null) {
            ToastUtil.sshow(getApplicationContext(), "还未添加车辆，请添加车辆");
        } else {
            WhereIsCarInfo whereIsCarInfo = new WhereIsCarInfo();
            whereIsCarInfo.setAuth(auth);
            whereIsCarInfo.setCarSn(carCode);
            WhereIsCarRequest request = new WhereIsCarRequest(this);
            request.setEntityInfo(whereIsCarInfo);
            // The reply goes to mRequestListener, which also handles the horn and flash replies.
            request.setOnRequestResult(mRequestListener);
            request.doPost();
        }
    }

    @Override
    public void onClick(View v) {
        // Every button but back returns early with a prompt while no car is selected.
        if (v.getId() != R.id.iv_back && CarInfoManager.getInstance().getmSelectCarCode() == null) {
            ToastUtil.sshow(getApplicationContext(), "还未添加车辆，请添加车辆");
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.pl_distance_and_direction:
                mPlDistanceAndDirection.setVisibility(View.GONE);
                break;
            case R.id.iv_where_is_car:
                moveToCar();
                break;
            case R.id.iv_where_is_me:
                moveToMyPos();
                break;
            case R.id.iv_car_to_me:
                showMeToCar();
                break;
            // Any open distance panel is closed first. In the dialog, the cancel button sends the
            // horn command (onCancelClick) and the positive button sends the flash command
            // (onOkClick).
            case R.id.pl_whereiscar_speaker: {
                if (mPlDistanceAndDirection.getVisibility() == View.VISIBLE) {
                    mPlDistanceAndDirection.setVisibility(View.GONE);
                }
                CustomDialogFragment cdf = new CustomDialogFragment.Builder()
                        .cancelImageVisible(true)
                        .okImageVisible(true)
                        .cancel("鸣笛")
                        .positive("闪灯")
                        .cancelable(false)
                        .title("找车助手")
                        .image(R.mipmap.ic_whereiscar_speaker, R.mipmap.ic_whereiscar_distance)
                        .message("频繁使用闪灯与鸣笛功能，会加快车辆电瓶电压的消耗，请您尽量少使用")
                        .build();
                cdf.setCancelable(true);
                cdf.show(getFragmentManager(), "找车助手");
                cdf.setOnDialogButtonClickListener(mOnDialogClickListener);
                break;
            }
            case R.id.pl_whereiscar_distance:
                // Both positions are handed over through CarInfoManager instead of intent extras;
                // without both, only a wait prompt is shown.
                if (mMyLatlng != null && mCarLatlng != null) {
                    Intent intent = new Intent(this, SimulateNaviActivity.class);
                    CarInfoManager.getInstance().setmMyLatlng(mMyLatlng);
                    CarInfoManager.getInstance().setmCarLatlng(mCarLatlng);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                } else {
                    ToastUtil.sshow(this, "尚未获取到位置，请稍后再查看");
                }
                break;
            default:
                break;
        }
    }

    private CustomDialogFragment.OnDialogButtonClickListener mOnDialogClickListener = new CustomDialogFragment.OnDialogButtonClickListener() {
        @Override
        public void onCancelClick(Object ob) {
            SetCarStatusInfoRequest request = new SetCarStatusInfoRequest(WhereIsCarActivity.this);
            request.setEntityInfo(mTriggerSpeaker);
            request.setOnRequestResult(mRequestListener);
            request.doPost();
        }

        @Override
        public void onOkClick(Object obj) {
            SetCarStatusInfoRequest request = new SetCarStatusInfoRequest(WhereIsCarActivity.this);
            request.setEntityInfo(mFlashLight);
            request.setOnRequestResult(mRequestListener);
            request.doPost();
        }
    };

    private void moveToMyPos() {
        // Pans to the user's position while keeping the current zoom; does nothing before the
        // first fix.
        if (mMyLatlng != null) {
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mMyLatlng);
            mBaiduMap.animateMapStatus(u);
        }
    }

    private void moveToCar() {
        // Pans to the car while keeping the current zoom; does nothing before the car reply
        // arrives.
        if (mCarLatlng != null) {
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mCarLatlng);
            mBaiduMap.animateMapStatus(u);
        }
    }

    /**
     * A new search object is created for each new search, and the previous one is destroyed first.
     */
    private RoutePlanSearch mSearch = null;
    /**
     * The route overlay that renderMapView adds back after each clear; null until a route is
     * drawn.
     */
    private OverlayManager mRouteOverlay = null;
    private PlanNode mStNode, mEnNode;

    private void showMeToCar() {
        // A stored route result is drawn again instead of searching again.
        if (mDriveRouteResult != null) {
            showMeToCar(mDriveRouteResult);
        } else {
            // Destroys any earlier search before a new one replaces it, so only one search object
            // is alive.
            if (mSearch != null) {
                mSearch.destroy();
            }
            mSearch = RoutePlanSearch.newInstance();
            mSearch.setOnGetRoutePlanResultListener(this);
            mStNode = PlanNode.withLocation(mMyLatlng);
            mEnNode = PlanNode.withLocation(mCarLatlng);
            // The result comes back asynchronously in onGetDrivingRouteResult.
            mSearch.drivingSearch((new DrivingRoutePlanOption())
                    .from(mStNode)
                    .to(mEnNode));
        }
    }

    /**
     * Shared by the where-is-car request and both command requests; it always hides the loading
     * dialog first.
     */
    private CarInfoRequest.OnRequestResultListener mRequestListener = new CarInfoRequest.OnRequestResultListener() {
        @Override
        public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result) {
            hideLoadingDialog();
            // A null result gives a network prompt only when the network is off; otherwise it
            // fails silently.
            if (result == null) {
                if (!SystemTools.isNetworkEnabled(getApplicationContext())) {
                    ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
                }
            } else {
                // The server's message is shown for every non-null reply, whether it succeeded or
                // not.
                ToastUtil.sshow(WhereIsCarActivity.this, result.getMessage());
                // The map changes only when the post succeeded, the status code is REQUEST_SUCCESS
                // and the reply is a where-is-car message; command replies stop here.
                if (postState == CarInfoRequest.EnumPostState.eSuccess) {
                    if (result.getStatusCode() == ServerMessage.REQUEST_SUCCESS) {
                        if (result instanceof WhereIsCarServerMessage) {
                            // 保存车辆位置信息到Manager
                            CarInfoManager.getInstance().setmWhereIsCarSrvMsg((WhereIsCarServerMessage) result);
                            // Reads back the reply just stored, so fillData and CarInfoManager
                            // hold the same message.
                            WhereIsCarActivity.this.fillData(CarInfoManager.getInstance().getmWhereIsCarSrvMsg());
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // A visible distance panel is closed first, so it takes two presses to leave while it is
        // showing.
        if (mPlDistanceAndDirection.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            mPlDistanceAndDirection.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // Searches started in showMeToCar arrive here; null and error results are handled by the
        // overload.
        showMeToCar(drivingRouteResult);
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    private void showMeToCar(DrivingRouteResult drivingRouteResult) {
        // A null result or any error other than NO_ERROR shows "no result found", and no route is
        // kept.
        if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a found route is kept, for the next click to draw again.
        mDriveRouteResult = drivingRouteResult;
        if (mDriveRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义
            return;
        }
        if (mDriveRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first of the returned route lines is drawn.
            RouteLine route = mDriveRouteResult.getRouteLines().get(0);
            DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
            // Stored so that renderMapView adds this route back after each clear; the marker click
            // listener goes to the same overlay.
            mRouteOverlay = overlay;
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(mDriveRouteResult.getRouteLines().get(0));
            overlay.addToMap();
            // Fits the map to the whole route, but only here; redraws after later fixes add the
            // route back without zooming.
            overlay.zoomToSpan();
        }
    }

    /**
     * Changes only the start and end icons of the driving route; each getter call loads a new
     * descriptor from its drawable.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        }
    }

}

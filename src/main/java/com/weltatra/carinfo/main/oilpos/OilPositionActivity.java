/*
 * Shows a Baidu map with the user's position and a list of nearby petrol stations.
 * CarInfoLocationManager delivers fixes to mLocationListener from onStart to onStop, and the
 * location client runs from onResume to onStop. Each fix moves the my-location marker. The first
 * fix also centres the map and starts a nearby POI search, and onGetPoiResult fills OilPosListView
 * with the result. The public showPoi marks a chosen station, and startNavi hands both positions
 * to SimulateNaviActivity through CarInfoManager. The MapView is forwarded onResume, onPause and
 * onDestroy.
 */
package com.weltatra.carinfo.main.oilpos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.loxl.utils.ToastUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.location.CarInfoLocationManager;
import com.weltatra.carinfo.main.turnoff.navi.SimulateNaviActivity;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.share.BaseActivity;

/**
 * 附近加油站: 地图加列表. 首次定位后搜索附近的加油站, 列表中可在地图上显示或导航到该加油站.
 */
public class OilPositionActivity extends BaseActivity implements View.OnClickListener, OnGetPoiSearchResultListener {
    private static final String KEYWORD = "加油站";
    // 搜索半径, 米
    private static final int SEARCH_RADIUS = 5000;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private OilPosListView mOilPosListView;
    private PoiSearch mPoiSearch;
    private LatLng mMyLatlng;
    /**
     * Loaded once per activity and reused for every marker that showPoi adds.
     */
    private BitmapDescriptor bdOilPos = BitmapDescriptorFactory.fromResource(R.mipmap.ic_oil_pos);

    /**
     * Only the first fix starts the search, so the list is filled once.
     */
    private boolean mHasSearched = false;

    public BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            mMyLatlng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            // The accuracy passed to the marker is a fixed value rather than one taken from
            // bdLocation, while direction and coordinates come from each fix.
            mBaiduMap.setMyLocationData(new MyLocationData.Builder()
                    .accuracy(45)
                    .direction(bdLocation.getDirection())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build());
            // The flag is set before the search starts, so fixes that arrive while the search runs
            // do not start a second one. Nothing here resets it, so the list is filled from the
            // first position only.
            if (!mHasSearched) {
                mHasSearched = true;
                mOilPosListView.setMyLatLng(mMyLatlng);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mMyLatlng));
                mPoiSearch.searchNearby(new PoiNearbySearchOption()
                        .location(mMyLatlng)
                        .keyword(KEYWORD)
                        .radius(SEARCH_RADIUS));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_position);
        findViewById(R.id.iv_back).setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Zoom 15 is set before any fix arrives; the later newLatLng updates only move the centre,
        // so this zoom level is kept.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
        mBaiduMap.setMyLocationEnabled(true);
        mOilPosListView = new OilPosListView(this, findViewById(android.R.id.content));

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        checkAndAlertGps();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is added in onStart, before onResume starts the client, so the first fix
        // has a listener to reach.
        CarInfoLocationManager.getsInstance().addLocationListener(mLocationListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        CarInfoLocationManager.getsInstance().getmLocationClient().start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping and removing here mirror the start in onResume and the add in onStart, so the
        // listener is detached while the screen is stopped.
        CarInfoLocationManager.getsInstance().getmLocationClient().stop();
        CarInfoLocationManager.getsInstance().removeLocationListener(mLocationListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // The list is replaced with the POIs exactly as this result gives them.
        mOilPosListView.setDatas(result.getAllPoi());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 在地图上标出该加油站并移到地图中心.
     */
    public void showPoi(PoiInfo poi) {
        // Clearing first removes the previous station marker, so only the newly chosen station is
        // marked.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(poi.location).icon(bdOilPos).title(poi.name));
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(poi.location));
    }

    /**
     * 从当前位置导航到该加油站. The two positions are handed over through CarInfoManager, as
     * WhereIsCarActivity does.
     */
    public void startNavi(PoiInfo poi) {
        // mMyLatlng stays null until the first fix, so asking for navigation before any position
        // shows the toast instead.
        if (mMyLatlng != null) {
            CarInfoManager.getInstance().setmMyLatlng(mMyLatlng);
            CarInfoManager.getInstance().setmCarLatlng(poi.location);
            startActivity(new Intent(this, SimulateNaviActivity.class));
            overridePendingTransition(R.anim.fade, R.anim.hold);
        } else {
            ToastUtil.sshow(this, "尚未获取到位置，请稍后再查看");
        }
    }
}

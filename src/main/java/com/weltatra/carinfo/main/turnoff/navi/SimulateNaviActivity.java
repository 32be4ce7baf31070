/*
 * Shows a Baidu map centred on the user's position and plans a route from there to the car, both
 * positions taken from CarInfoManager. Two buttons switch between driving and walking. A switch
 * starts an asynchronous RoutePlanSearch, and its result arrives in onGetDrivingRouteResult or
 * onGetWalkingRouteResult. That callback removes whatever route overlay is drawn and draws the
 * first returned route line. Each plan call also asks BDNaviManager for a route between the same
 * two points, but only once BDNaviManager has been initialised.
 */
package com.weltatra.carinfo.main.turnoff.navi;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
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
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.baidu.DrivingRouteOverlay;
import com.weltatra.carinfo.baidu.OverlayManager;
import com.weltatra.carinfo.baidu.WalkingRouteOverlay;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.share.BaseActivity;

/**
 * 模拟导航
 */
public class SimulateNaviActivity extends BaseActivity implements
		View.OnClickListener, OnGetRoutePlanResultListener {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LatLng mMyLatlng;
	private LatLng mCarLatlng;
	/**
	 * Created when the activity object is built and recycled in onDestroy.
	 */
	private BitmapDescriptor bdCar = BitmapDescriptorFactory
			.fromResource(R.mipmap.ic_car);

	private BitmapDescriptor bdMe = BitmapDescriptorFactory
			.fromResource(R.mipmap.ic_me);

	private int mNodeIndex = -1;// 节点索引,供浏览节点时使用
	private RouteLine mRoute = null;
	/**
	 * The overlay currently on the map, walking or driving. Each new result removes it before
	 * drawing its replacement.
	 */
	private OverlayManager mRouteOverlay = null;
	private RoutePlanSearch mSearch = null; // 搜索模块
	private PlanNode mStNode;
	private PlanNode mEnNode;
	private ImageView mIvDrive;
	private ImageView mIvWalk;
	/**
	 * Starting false makes the processDrivingPlan call in onCreate run a search. After that it is
	 * true, so tapping drive again does not search. Tapping walk runs a walking search and sets it
	 * back to false.
	 */
	private boolean mIsDriveMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simulate_navi);
		findViewById(R.id.iv_back).setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Both positions must already be stored in CarInfoManager, because the map centre and both
		// plan nodes are built from them here.
		mMyLatlng = CarInfoManager.getInstance().getmMyLatlng();
		mCarLatlng = CarInfoManager.getInstance().getmCarLatlng();

		MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(mMyLatlng);
		mBaiduMap.animateMapStatus(status);

		mSearch = RoutePlanSearch.newInstance();
		// The listener is registered before processDrivingPlan issues the first search, so the
		// first result is not lost.
		mSearch.setOnGetRoutePlanResultListener(this);
		mStNode = PlanNode.withLocation(mMyLatlng);
		mEnNode = PlanNode.withLocation(mCarLatlng);

		// These views must be found before processDrivingPlan runs, because it sets their images.
		mIvDrive = (ImageView) findViewById(R.id.iv_drive_car);
		mIvWalk = (ImageView) findViewById(R.id.iv_drive_walk);
		findViewById(R.id.pl_drive_walk).setOnClickListener(this);
		findViewById(R.id.pl_drive_drive).setOnClickListener(this);

		processDrivingPlan();

		// Init runs after the first processDrivingPlan. On the first visit, the routePlan call
		// inside that method is skipped, and it only takes effect if an earlier screen already
		// initialised BDNaviManager.
		if (!BDNaviManager.getInstance().hasInit()) {
			BDNaviManager.getInstance().init(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the search module, the map view and both bitmaps, in step with the activity's
		// lifecycle.
		mSearch.destroy();
		mMapView.onDestroy();
		bdCar.recycle();
		bdMe.recycle();
	}

	private void processWalkingPlan() {
		// Searches and swaps the button images only when leaving drive mode; a repeated walk tap
		// changes nothing here.
		if (mIsDriveMode) {
			mSearch.walkingSearch((new WalkingRoutePlanOption())
					.from(mStNode).to(mEnNode));
			mIsDriveMode = false;
			mIvDrive.setImageResource(R.mipmap.ic_drive_car);
			mIvWalk.setImageResource(R.mipmap.ic_walking_checked);
		}
		// Runs on every tap, whether or not the mode changed, with the same endpoints and flag in
		// both modes.
		if (BDNaviManager.getInstance().hasInit()) {
			BDNaviManager.getInstance().routePlan(this, mMyLatlng, mCarLatlng,
					true);
		}
	}

	private void processDrivingPlan() {
		if (!mIsDriveMode) {
			mSearch.drivingSearch(new DrivingRoutePlanOption().from(mStNode)
					.to(mEnNode));
			mIsDriveMode = true;
			mIvDrive.setImageResource(R.mipmap.ic_drive_car_checked);
			mIvWalk.setImageResource(R.mipmap.ic_walking);
		}
		if (BDNaviManager.getInstance().hasInit()) {
			BDNaviManager.getInstance().routePlan(this, mMyLatlng, mCarLatlng, true);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.pl_drive_walk:
			processWalkingPlan();
			break;
		case R.id.pl_drive_drive:
			processDrivingPlan();
			break;
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
		// On a null or failed result a short toast is shown and the route already on the map
		// stays.
		if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mRouteOverlay != null) {
			mRouteOverlay.removeFromMap();
		}
		WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
		mRouteOverlay = overlay;
		// Marker taps now go to the new overlay, not to the removed one.
		mBaiduMap.setOnMarkerClickListener(overlay);
		// Only the first returned route line is drawn.
		overlay.setData(walkingRouteResult.getRouteLines().get(0));
		overlay.addToMap();
		// Moves and zooms the map so the whole route fits on screen.
		overlay.zoomToSpan();
	}

	/**
	 * This activity starts only walking and driving searches, so the transit and biking callbacks
	 * stay empty.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// The node index goes back to -1 and the shown route is kept in mRoute, so node
			// browsing starts from the new route.
			mNodeIndex = -1;
			mRoute = result.getRouteLines().get(0);
			// The new route replaces the one drawn before, walking or driving.
			if (mRouteOverlay != null) {
				mRouteOverlay.removeFromMap();
			}
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
			mRouteOverlay = overlay;
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {

	}

	// 定制驾车节点
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		/**
		 * Replaces the default start and end markers with the app's own icons.
		 */
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			// A new descriptor is made on each call, from icon_st for the start and icon_en for
			// the end.
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_en);
		}
	}

	// 定制步行节点
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		/**
		 * Same marker icons as the driving overlay, so both modes look alike.
		 */
		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_en);
		}
	}
}

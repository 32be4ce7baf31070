package com.weltatra.carinfo.main.turnoff.navi;

import android.app.Activity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度导航封装: initialises the navigation engine once and starts navigation between two Baidu
 * (BD-09) positions.
 */
public class BDNaviManager {
	private static BDNaviManager sInstance;
	private boolean mHasInit = false;

	private BDNaviManager() {
	}

	public static BDNaviManager getInstance() {
		if (sInstance == null) {
			sInstance = new BDNaviManager();
		}
		return sInstance;
	}

	public boolean hasInit() {
		return mHasInit;
	}

	public void init(Activity activity) {
		mHasInit = BaiduNaviManager.getInstance().init(activity);
	}

	/**
	 * 算路并开始导航, from is the start and to the end. isGpsNavi chooses
	 * real GPS guidance over a simulated drive.
	 */
	public void routePlan(Activity activity, LatLng from, LatLng to, boolean isGpsNavi) {
		List<BNRoutePlanNode> nodes = new ArrayList<BNRoutePlanNode>();
		nodes.add(new BNRoutePlanNode(from.longitude, from.latitude, "起点"));
		nodes.add(new BNRoutePlanNode(to.longitude, to.latitude, "终点"));
		BaiduNaviManager.getInstance().launchNavigator(activity, nodes, isGpsNavi);
	}
}

/*
 * Fragment that shows the selected car's position on a Baidu map. When its view is created, it
 * turns on the my-location layer and posts a where-is-car request with the stored auth value and
 * the car code selected in CarInfoManager. The listener shows the server's message. On success it
 * stores the reply in CarInfoManager, puts the location marker at the reply's latitude and
 * longitude, and pans the map there.
 */
package com.weltatra.carinfo.main.whereiscar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.whereiscar.model.WhereIsCarInfo;
import com.weltatra.carinfo.main.whereiscar.model.WhereIsCarRequest;
import com.weltatra.carinfo.main.whereiscar.model.WhereIsCarServerMessage;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;

public final class CarPositionFragment extends Fragment {
	private BaiduMap mBaiduMap;
	private MapView mMapView;

	public static CarPositionFragment newInstance(String content) {
		CarPositionFragment fragment = new CarPositionFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Latitude and longitude arrive as strings. A null value makes Float.valueOf throw
	 * NullPointerException, and non-numeric text makes it throw NumberFormatException.
	 */
	private void fillData(WhereIsCarServerMessage srvMsg) {
		float lat = Float.valueOf(srvMsg.getLat());
		float lng = Float.valueOf(srvMsg.getLng());
		// Accuracy and direction are fixed numbers, not values from the reply.
		MyLocationData myData = new MyLocationData.Builder().accuracy(45.0f)
				.direction(100).latitude(lat).longitude(lng).build();
		// The data shows on the map only because onCreateView enabled the my-location layer.
		mBaiduMap.setMyLocationData(myData);

		LatLng cenpt = new LatLng(lat, lng);
		// 定义地图状态
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
		mBaiduMap.animateMapStatus(u);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.activity_where_is_car_activity_location, null);

		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// The layer is enabled before requestData, so it is on by the time a reply is drawn.
		mBaiduMap.setMyLocationEnabled(true);

		requestData();

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mMapView.onDestroy();
	}

	private void requestData() {
		// Null when no auth value has been saved; it is sent as is.
		String auth = ShareSaveData.getsInstance().getString("auth", null);
		String carCode = CarInfoManager.getInstance().getmSelectCarCode();
		WhereIsCarInfo whereIsCarInfo = new WhereIsCarInfo();
		whereIsCarInfo.setAuth(auth);
		whereIsCarInfo.setCarSn(carCode);
		final WhereIsCarRequest request = new WhereIsCarRequest(getActivity());
		request.setEntityInfo(whereIsCarInfo);
		request.setOnRequestResult(mRequestListener);
		request.doPost();
	}

	/**
	 * Field initialisers run at construction, so this listener exists before onCreateView calls
	 * requestData.
	 */
	private CarInfoRequest.OnRequestResultListener mRequestListener = new CarInfoRequest.OnRequestResultListener() {
		@Override
		public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result) {
			// A reply that lands after the fragment has left its activity has nothing to show on.
			if (getActivity() == null) {
				return;
			}
			// A null result means no parsed reply. A toast appears only when the network is off;
			// otherwise nothing is shown.
			if (result == null) {
				if (!SystemTools.isNetworkEnabled(getActivity()
						.getApplicationContext())) {
					ToastUtil.sshow(getActivity().getApplicationContext(),
							"网络不可用，请检查");
				}
			} else {
				// The server's message is shown whether or not the request succeeded.
				ToastUtil.sshow(getActivity(), result.getMessage());
				// Both the post state and the status code must report success before the map
				// moves.
				if (postState == CarInfoRequest.EnumPostState.eSuccess
						&& result.getStatusCode() == ServerMessage.REQUEST_SUCCESS) {
					// The cast holds only if the request produced a WhereIsCarServerMessage; any
					// other type throws ClassCastException.
					CarInfoManager.getInstance().setmWhereIsCarSrvMsg(
							(WhereIsCarServerMessage) result);
					fillData(CarInfoManager.getInstance().getmWhereIsCarSrvMsg());
				}
			}
		}
	};
}

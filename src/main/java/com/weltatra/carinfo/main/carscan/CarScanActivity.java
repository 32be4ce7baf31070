/*
 * Shows a vehicle fault-scan screen. On creation it fills in the current car's plate, attaches a
 * five-row list adapter and posts a scan request. The request's listener passes a successful
 * CarScanServerMessage to onRequestDataBack, which stores it in mSrvMsg, sets the pass/fail image
 * and scan time, and refreshes the adapter. The adapter's rows then read their text from mSrvMsg
 * through getValue; until a reply arrives mSrvMsg is null and every value cell is empty. Tapping
 * rows 1–4 opens the detail screen with a type code and the current and average readings for that
 * row, while the buttons go back, open a fault-code list or open an appointment screen.
 */
package com.weltatra.carinfo.main.carscan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.carscan.model.CarScanInfo;
import com.weltatra.carinfo.main.carscan.model.CarScanRequest;
import com.weltatra.carinfo.main.carscan.model.CarScanServerMessage;
import com.weltatra.carinfo.main.carservice.AppointmentActivity;
import com.weltatra.carinfo.main.model.CarListEntity;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest.EnumPostState;
import com.weltatra.carinfo.model.CarInfoRequest.OnRequestResultListener;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;

/**
 * 故障扫描
 *
 */
public class CarScanActivity extends BaseActivity implements OnClickListener {
	private ImageView mIvResult;
	private TextView mTvChooseCar;
	private TextView mTvScanTime;
	private ListView mLvCarScan;
	private BaseAdapter mAdapter;

	/**
	 * Latest successful scan reply, shared by the adapter and the click handler; while it is null,
	 * getValue, getCurValue and getAvgValue return their defaults ("" or 0).
	 */
	private CarScanServerMessage mSrvMsg;

	/**
	 * 请求回调
	 */
	private OnRequestResultListener mRequestListener = new OnRequestResultListener() {

		@Override
		public void onRequestResult(EnumPostState postState,
				ServerMessage result) {
			// The loading dialog is hidden for every outcome, including a null result.
			hideLoadingDialog();

			// A null result shows a toast only when the network is off; otherwise the user sees
			// nothing.
			if (result == null) {
				if (!SystemTools.isNetworkEnabled(getApplicationContext())) {
					ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
				}
			} else {
				// 打印提示语
				ToastUtil.sshow(CarScanActivity.this, result.getMessage());
				// The server's message is toasted for any non-null result, but the screen updates
				// only when the state is eSuccess and the result is a CarScanServerMessage.
				if (postState == EnumPostState.eSuccess) {
					if (result instanceof CarScanServerMessage) {
						onRequestDataBack((CarScanServerMessage) result);
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_scan);
		// 扫描结果
		mIvResult = (ImageView) findViewById(R.id.iv_result);
		// 返回按钮
		findViewById(R.id.iv_back).setOnClickListener(this);
		// 故障码自查
		findViewById(R.id.pl_code_self_search).setOnClickListener(this);
		// 连接4s维修
		findViewById(R.id.pl_link_4s_fixup).setOnClickListener(this);

		// 车牌
		mTvChooseCar = (TextView) findViewById(R.id.tv_choose_car);
		// 扫描时间
		mTvScanTime = (TextView) findViewById(R.id.tv_scan_time);

		CarListEntity carListEntity = CarInfoManager.getInstance()
				.getCurCarListEntity();
		// The bound car's plate takes priority over the empowered car's; if both are null the text
		// view keeps its layout text.
		if (carListEntity.bindCar != null) {
			mTvChooseCar.setText(carListEntity.bindCar.getLicensePlate());
		} else if (carListEntity.empowerCar != null) {
			mTvChooseCar.setText(carListEntity.empowerCar.getLicensePlate());
		}

		mLvCarScan = (ListView) findViewById(R.id.lv_car_scaninfo);

		// The adapter is attached before the request is posted, so that notifyDataSetChanged in
		// onRequestDataBack has an adapter to act on.
		mAdapter = new CarScanItemAdapter();
		mLvCarScan.setAdapter(mAdapter);

		requestCarScanInfo();

		mLvCarScan.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent nextActivity = null;
				// Row 0 (fault detection) opens nothing. Other rows map through getType, so the
				// detail index is the position minus one; for example, position 3 gives
				// KEY_IDLE_SPEED_SYSTEM (2).
				if (position != 0) {
					// 系统详情
					nextActivity = new Intent(CarScanActivity.this,
							CarScanDetailActivity.class);
					nextActivity.putExtra(CarScanDetailActivity.KEY_DETAIL_TYPE,
							getType(position));
					nextActivity.putExtra(CarScanDetailActivity.KEY_CUR_VALUE,
							getCurValue(position));
					nextActivity.putExtra(CarScanDetailActivity.KEY_AVG_VALUE,
							getAvgValue(position));
				}
				if (null != nextActivity) {
					startActivity(nextActivity);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent nextActivity = null;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.pl_code_self_search:
			nextActivity = new Intent(this, FalutCodeListActivity.class);
			break;
		case R.id.pl_link_4s_fixup:
			nextActivity = new Intent(this, AppointmentActivity.class);
			break;
		default:
			break;
		}
		if (null != nextActivity) {
			startActivity(nextActivity);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	}

	/**
	 * 请求车辆扫描信息
	 */
	private void requestCarScanInfo() {
		// The request carries the saved "auth" string (empty if none is saved) and the selected
		// car code. The listener is set before doPost so that the reply reaches mRequestListener.
		CarScanRequest carScanRequest = new CarScanRequest(this);
		CarScanInfo carScanInfo = new CarScanInfo();
		carScanInfo.setAuth(ShareSaveData.getsInstance()
				.getString("auth", ""));
		carScanInfo
				.setCarSn(CarInfoManager.getInstance().getmSelectCarCode());
		carScanRequest.setEntityInfo(carScanInfo);
		carScanRequest.setOnRequestResult(mRequestListener);
		carScanRequest.doPost();
	}

	/**
	 * 处理请求返回数据
	 * 
	 * @param srvMsg
	 */
	private void onRequestDataBack(CarScanServerMessage srvMsg) {
		mSrvMsg = srvMsg;
		if (mSrvMsg != null) {
			// isOk alone decides the right/wrong image; the row values are refreshed either way.
			if (mSrvMsg.isOk()) {
				mIvResult.setImageResource(R.mipmap.ic_car_scan_right);
			} else {
				mIvResult.setImageResource(R.mipmap.ic_car_scan_wrong);
			}
			mTvScanTime.setText(srvMsg.getChkDate());
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Row titles. Their order is the position contract shared by getValue, getType, getCurValue
	 * and getAvgValue, and getCount comes from this array's length, so a new row needs a matching
	 * case in each of those methods.
	 */
	private final String[] CAR_SCAN_ITEM = { "故障检测", "电源系统", "进气系统", "怠速控制系统",
			"冷却系统" };

	private class CarScanItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CAR_SCAN_ITEM.length;
		}

		@Override
		public Object getItem(int position) {
			return CAR_SCAN_ITEM[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; the layout is inflated only when there is nothing to
			// recycle.
			if (convertView == null) {
				convertView = View
						.inflate(CarScanActivity.this,
								R.layout.view_car_scan_item, null);
			}

			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			tvTitle.setText(CAR_SCAN_ITEM[position]);

			TextView tvValue = (TextView) convertView
					.findViewById(R.id.tv_value);
			tvValue.setText(getValue(position));
			return convertView;
		}
	}

	/**
	 * Row 0 shows the error code, or a no-fault hint when the code is empty. Rows 1–4 concatenate
	 * the current reading with its unit, so the throttle row gets "%" and the idle row "r/min".
	 */
	private String getValue(int position) {
		String value = "";
		if (mSrvMsg != null) {
			switch (position) {
			case 0:
				if (TextUtils.isEmpty(mSrvMsg.getErrorCode())) {
					value = "无故障(点击查看故障分析)";
				} else {
					value = mSrvMsg.getErrorCode();
				}
				break;
			case 1:
				value = mSrvMsg.getData().getPowerSys().getThisValue() + "V";
				break;
			case 2:
				value = mSrvMsg.getData().getThrottleSys().getThisValue() + "%";
				break;
			case 3:
				value = mSrvMsg.getData().getIdlingSys().getThisValue()
						+ "r/min";
				break;
			case 4:
				value = mSrvMsg.getData().getCoolingSys().getThisValue() + "℃";
				break;
			default:
				break;
			}
		}
		return value;
	}

	/**
	 * Maps a list position to the detail index. Row 0 and unknown positions return 0, the same
	 * value as KEY_POWER_SYSTEM, but the click handler never sends row 0.
	 */
	private int getType(int position) {
		int value = 0;
		switch (position) {
		case 0:
			break;
		case 1:
			value = CarScanDetailActivity.KEY_POWER_SYSTEM;
			break;
		case 2:
			value = CarScanDetailActivity.KEY_IN_AIR_SYSTEM;
			break;
		case 3:
			value = CarScanDetailActivity.KEY_IDLE_SPEED_SYSTEM;
			break;
		case 4:
			value = CarScanDetailActivity.KEY_COLD_SYSTEM;
			break;
		default:
			break;
		}
		return value;
	}

	/**
	 * Average reading as a float for the detail screen; it is 0 for row 0, for unknown rows or
	 * before any reply.
	 */
	private float getAvgValue(int position) {
		float value = 0;
		if (mSrvMsg != null) {
			switch (position) {
			case 0:
				break;
			case 1:
				value = (float) mSrvMsg.getData().getPowerSys().getAvgValue();
				break;
			case 2:
				value = (float) mSrvMsg.getData().getThrottleSys().getAvgValue();
				break;
			case 3:
				value = (float) mSrvMsg.getData().getIdlingSys().getAvgValue();
				break;
			case 4:
				value = (float) mSrvMsg.getData().getCoolingSys().getAvgValue();
				break;
			default:
				break;
			}
		}
		return value;
	}

	/**
	 * Mirrors getAvgValue but reads getThisValue, the same reading that getValue shows as text in
	 * the list.
	 */
	private float getCurValue(int position) {
		float value = 0;
		if (mSrvMsg != null) {
			switch (position) {
			case 0:
				break;
			case 1:
				value = (float) mSrvMsg.getData().getPowerSys().getThisValue();
				break;
			case 2:
				value = mSrvMsg.getData().getThrottleSys().getThisValue();
				break;
			case 3:
				value = mSrvMsg.getData().getIdlingSys().getThisValue();
				break;
			case 4:
				value = mSrvMsg.getData().getCoolingSys().getThisValue();
				break;
			default:
				break;
			}
		}
		return value;
	}
}

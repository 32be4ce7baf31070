/*
 * Shows the service screen for the car that CarInfoManager currently holds and counts down to that
 * car's next reservation. onCreate fills the plate, mileage, last-maintenance and warranty labels
 * from the bound car, or from the empowered car if there is no bound car. It then posts a deadline
 * request, and its listener turns the returned reservation deadline into text for the appointment
 * label. A deadline more than a day away shows a whole-day count, a past deadline shows zeros, and
 * anything else starts a CountDownTimer that rewrites the label each second. onDestroy cancels
 * that shared timer, and clicks on the service panels open other activities.
 */
package com.weltatra.carinfo.main.carservice;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.loxl.utils.DateUtils;
import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.carservice.model.DeadLineInfo;
import com.weltatra.carinfo.main.carservice.model.DeadLineServerMessage;
import com.weltatra.carinfo.main.carservice.model.GetDeadLineRequest;
import com.weltatra.carinfo.main.model.CarListEntity;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;

public class CarServiceActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTvAppointTime;
	private TextView mTvTotalMileage;
	private TextView mTvLastMaintaince;
	private TextView mTvDueToTime;
	private TextView mTvChooseCar;
	private CarListEntity mCarListEntity;
	private CountDownTimer  mCountDownTimer;
	private int countDownSecond;
	/**
	 * Seconds in one day (24 × 3600); this is the threshold between the day-count display and the
	 * live countdown, and also the cap used when formatting.
	 */
	private static final int DAY_SECONDS=86400;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before requestDeadLineInfo, which reads the saved "auth" value through the same
		// singleton.
		ShareSaveData.getsInstance().init(getApplicationContext());
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_service);
		// Assumed non-null: it is dereferenced below and again in onClick without a check.
		mCarListEntity = CarInfoManager.getInstance().getCurCarListEntity();
		mTvTotalMileage = (TextView) findViewById(R.id.tv_total_miles);
		mTvLastMaintaince = (TextView) findViewById(R.id.tv_last_mataince_time);
		mTvDueToTime = (TextView) findViewById(R.id.tv_presice_overdue_mataince_time);
		mTvAppointTime=(TextView) findViewById(R.id.tv_appoint_time);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.pl_appoint).setOnClickListener(this);
		findViewById(R.id.pl_coupon).setOnClickListener(this);
		findViewById(R.id.pl_emergency_call).setOnClickListener(this);
		findViewById(R.id.pl_mataince_volume).setOnClickListener(this);
		findViewById(R.id.pl_check_illegal).setOnClickListener(this);
		findViewById(R.id.pl_car_assessment).setOnClickListener(this);
		findViewById(R.id.tv_continue_warranty).setOnClickListener(this);
		mTvChooseCar = (TextView) findViewById(R.id.tv_choose_car);
		// The bound car takes priority over the empowered car; if both are null the labels keep
		// their layout text.
		if (mCarListEntity.bindCar != null) {
			mTvChooseCar
					.setText(mCarListEntity.bindCar.getLicensePlate());
			mTvTotalMileage.setText(mCarListEntity.bindCar.getTotalMileage());
			mTvLastMaintaince.setText(mCarListEntity.bindCar.getLastMaintain());
			mTvDueToTime.setText(mCarListEntity.bindCar
					.getWarrantyPeriodTime());
		} else if (mCarListEntity.empowerCar != null) {
			mTvChooseCar.setText(mCarListEntity.empowerCar
					.getLicensePlate());
			mTvTotalMileage.setText(mCarListEntity.empowerCar
					.getTotalMileage());
			mTvLastMaintaince.setText(mCarListEntity.empowerCar
					.getLastMaintain());
			mTvDueToTime.setText(mCarListEntity.empowerCar
					.getWarrantyPeriodTime());
		}
		requestDeadLineInfo();
	}

	private void requestDeadLineInfo() {
		DeadLineInfo deadLineInfo = new DeadLineInfo();
		// The request is keyed by the selected car code and the stored auth token, which is an
		// empty string if none was saved.
		deadLineInfo.setCarSn(CarInfoManager.getInstance().getmSelectCarCode());
		deadLineInfo.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
		GetDeadLineRequest getDeadLineRequest = new GetDeadLineRequest(this);
		getDeadLineRequest.setEntityInfo(deadLineInfo);
		getDeadLineRequest.setOnRequestResult(mOnRequestListener);
		getDeadLineRequest.doPost();
	}

	protected CarInfoRequest.OnRequestResultListener mOnRequestListener = new CarInfoRequest.OnRequestResultListener() {

		@Override
		public void onRequestResult(CarInfoRequest.EnumPostState state, ServerMessage srvMsg) {
            // The loading dialog is hidden before any branch, so it also closes on failures.
            hideLoadingDialog();
			// A null message only produces a toast when the network is off; otherwise the failure
			// is silent.
			if (srvMsg == null) {
				if (!SystemTools.isNetworkEnabled(getApplicationContext())) {
					ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
				}
				return;
			}
			// The server's message is toasted for every non-null result, whether or not the
			// request succeeded.
			ToastUtil.sshow(getApplicationContext(), srvMsg.getMessage());
			if (state == CarInfoRequest.EnumPostState.eSuccess
					&& srvMsg.getStatusCode() == ServerMessage.REQUEST_SUCCESS) {
				// Only a successful DeadLineServerMessage updates the appointment label.
				if (srvMsg instanceof DeadLineServerMessage) {
					onDeadLineInfoBack((DeadLineServerMessage) srvMsg);
				}
			}
		}
	};

	private void onDeadLineInfoBack(DeadLineServerMessage srvMsg) {
		if(srvMsg!=null){
			String text="";
			String deadLine=srvMsg.getReservationDeadline();
			if(TextUtils.isEmpty(deadLine)){
				text="暂无预约";
			}else {
				 
				  // Whatever DateUtils.tillNowSecond returns for the deadline is treated as
				  // seconds remaining; a negative value means the deadline has passed.
				  long tillNowSecond=DateUtils.tillNowSecond(deadLine); 
				if(tillNowSecond<0){
					text="预约倒计时：\n00:00:00"; 
				}else if(tillNowSecond>DAY_SECONDS){
					long countDownMinute=tillNowSecond/60;
					long countDownHour=countDownMinute/60;
					// Rounds up to whole days, e.g. 90000 s → 1500 min → 25 h → 25/24+1 = 2 days.
					text="\n预约倒计时\n        "+(int)(countDownHour/24+1)+" 天";
				}else{
					// This branch leaves text empty, so the label is cleared below and then filled
					// by the timer's ticks.
					startCountDownDeadTime(tillNowSecond);
				}
				Log.d("a", "tillNowSecond");
			}
			// In every branch this overwrites the label, including with the empty string from the
			// countdown branch.
			mTvAppointTime.setText(text);
		}
	}
	
	/**
	 * Takes seconds and converts them to milliseconds for the timer.
	 */
	private void startCountDownDeadTime(long timeSeconds){
		// Cancelling the old timer first keeps two timers from writing to the same label.
		if(mCountDownTimer!=null){
			mCountDownTimer.cancel();
		}
		// Total length is timeSeconds × 1000 ms with a tick every 1000 ms, e.g. 3725 s gives a
		// 3,725,000 ms timer.
		mCountDownTimer=new CountDownTimer(timeSeconds*1000,1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				Log.d("timeFinish", "millisUntilFinished:"+millisUntilFinished);
				// Integer division truncates the remaining milliseconds to whole seconds before
				// formatting.
				mTvAppointTime.setText(getFormattedUseTime(millisUntilFinished/1000));
			}
			
			@Override
			public void onFinish() {
				
			}
		};
		mCountDownTimer.start();
	}

	/**
	 * Splits a second count into hours, minutes and seconds, each padded to two digits.
	 */
	private String getFormattedUseTime(long useTime){
		// Values above one day are capped at 86400, so the result never exceeds 24:00:00.
		if(useTime>DAY_SECONDS){
			useTime=DAY_SECONDS;
		}
		String formattedUseTime;  
		if(useTime>DAY_SECONDS){
			formattedUseTime=getFormattedUseTime(useTime);
		}else {//只计算小时分钟和秒
			long hour=0;
			if(useTime>=3600){
				hour=useTime/3600;
				useTime=useTime-hour*3600;
			}
			long minute=0;
			if(useTime>=60){
				minute=useTime/60;
				useTime=useTime-minute*60;
			}
			long seconds=useTime;
			// Example: 3725 s gives hour 1, leaving 125; minute 2, leaving 5; result "01:02:05".
			formattedUseTime=(hour>=10?hour:("0"+hour))+":"+(minute>=10?minute:("0"+minute))+":"+(seconds>=10?seconds:"0"+seconds);
		}
		return formattedUseTime;
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks from updating views after the activity is destroyed.
		if(mCountDownTimer!=null){
			mCountDownTimer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		// Stays null for the back icon and for any id not listed, so startActivity runs only when
		// a case has built an intent.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.pl_appoint:
			intent = new Intent(CarServiceActivity.this,
					AppointmentActivity.class);
			break;
		case R.id.pl_coupon:
			intent = new Intent(CarServiceActivity.this, CouponActivity.class);
			break;
		case R.id.tv_continue_warranty://继续续保
			intent = new Intent(CarServiceActivity.this,
					ContinueWarrantyActivity.class);
			// Passes the same car's warranty period as used in onCreate, preferring the bound car;
			// no extra is added if neither car exists.
			if (mCarListEntity.bindCar != null) {
				intent.putExtra("continueWarrantyDate", mCarListEntity.bindCar.getWarrantyPeriodTime());
			} else if (mCarListEntity.empowerCar != null) {
				intent.putExtra("continueWarrantyDate", mCarListEntity.empowerCar.getWarrantyPeriodTime());
			}
			break;
		case R.id.pl_emergency_call:
			intent = new Intent(CarServiceActivity.this,
					MyWebViewActivity.class);
			// Each web entry reuses MyWebViewActivity and passes the page address under the
			// "showUrl" key.
			intent.putExtra("showUrl", "http://m.rescue-line.example/col.jsp?id=103");
			break;
		case R.id.pl_mataince_volume:
			intent = new Intent(CarServiceActivity.this,
					BookOrderActivity.class);
			break;
		case R.id.pl_check_illegal:
			intent = new Intent(CarServiceActivity.this,
					MyWebViewActivity.class);
			intent.putExtra("showUrl", "http://m.weizhang8.cn/");
			break;
		case R.id.pl_car_assessment:
			intent = new Intent(CarServiceActivity.this,
					MyWebViewActivity.class);
			intent.putExtra("showUrl", "http://m.oocheoo.com");
			break;
		}
		if (intent != null) {
			startActivity(intent);
			// Applies the fade/hold animation pair to every screen opened from here.
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	}
}

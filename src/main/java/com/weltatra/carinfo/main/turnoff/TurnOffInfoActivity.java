/*
 * Shows whether a selected car's doors, windows, sunroof, trunk and hood are closed, polls the
 * server for that status every five seconds while the screen is in front, and lets the user send a
 * lock-doors or close-windows command by ticking a box. A status request (TurnOffRequest) and a
 * lock command (SetCarStatusInfoRequest) both send their replies into one shared listener, which
 * tells them apart by whether the reply is a TurnOffServerMessage. The flag mIsInRequestState
 * keeps one status request in flight. The flags mIsLockingDoor and mIsLockingWindow keep one lock
 * command in flight and tell the listener which box to update. Polling is chained: each handled
 * status reply schedules the next request.
 */
package com.weltatra.carinfo.main.turnoff;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.dialog.LoadingDialog;
import com.weltatra.carinfo.main.model.CarListEntity;
import com.weltatra.carinfo.main.model.SetCarStatusInfo;
import com.weltatra.carinfo.main.model.SetCarStatusInfoRequest;
import com.weltatra.carinfo.main.turnoff.model.TurnOffInfo;
import com.weltatra.carinfo.main.turnoff.model.TurnOffRequest;
import com.weltatra.carinfo.main.turnoff.model.TurnOffServerMessage;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;

public class TurnOffInfoActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTvChooseCar;
	private TextView mTvChooseTime;
	private TextView mTvBackTrunk;
	private TextView mTvHood;
	private TextView mTvLeftFrontDoor;
	private TextView mTvLeftFrontWindow;
	private TextView mTvLeftBackDoor;
	private TextView mTvLeftBackWindow;
	private TextView mTvRightFrontDoor;
	private TextView mTvRightFrontWindow;
	private TextView mTvRightBackDoor;
	private TextView mTvRightBackWindow;
	private TextView mTvSkyWindow;
	private CheckBox mCbLockDoor;
	private CheckBox mCbLockWindow;
	/**
	 * Delay in milliseconds between a handled status reply and the next status request.
	 */
	private static final int CHECK_INTERVAL = 5000;
	
	/**
	 * Recomputed on every non-empty status reply: true only when none of the four side windows or
	 * the sunroof reports "1". It decides whether the window box stays clickable.
	 */
	private boolean mIsWindowAllLocked = false;
	/**
	 * Recomputed alongside the window flag from the four doors; the door box itself follows the
	 * car_lock field instead.
	 */
	private boolean mIsDoorAllLocked = false;
	
	protected boolean mIsNeedToContinueCheck = true;
	/**
	 * Lets the first onResume, which follows onCreate, skip a request because onCreate has already
	 * sent one.
	 */
	protected boolean mIsFirstTime = true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sure_closed);
		mTvChooseCar = ( TextView) findViewById(R.id.tv_choose_car);
		mTvChooseTime = (TextView) findViewById(R.id.tv_choose_time);
		mTvLeftFrontDoor = (TextView) findViewById(R.id.tv_left_front_door);
		mTvLeftFrontWindow = (TextView) findViewById(R.id.tv_left_front_window);
		mTvLeftBackDoor = (TextView) findViewById(R.id.tv_left_back_door);
		mTvLeftBackWindow = (TextView) findViewById(R.id.tv_left_back_window);
		mTvRightFrontDoor = (TextView) findViewById(R.id.tv_right_front_door);
		mTvRightFrontWindow = (TextView) findViewById(R.id.tv_right_front_window);
		mTvRightBackDoor = (TextView) findViewById(R.id.tv_right_back_door);
		mTvRightBackWindow = (TextView) findViewById(R.id.tv_right_back_window);
		mTvBackTrunk = (TextView) findViewById(R.id.tv_back_trunk);
		mTvSkyWindow = (TextView) findViewById(R.id.tv_sky_window);
		mTvHood = (TextView) findViewById(R.id.tv_hood);
		findViewById(R.id.iv_back).setOnClickListener(this);
		mCbLockDoor = (CheckBox) findViewById(R.id.cb_lock_door);
		mCbLockWindow = (CheckBox) findViewById(R.id.cb_lock_window);
		mCbLockDoor.setOnClickListener(this);
		mCbLockWindow.setOnClickListener(this);
		// Starts the polling chain; later status requests come from scheduleCheck and onResume.
		requestCarTurnOffInfo();
		CarListEntity carListEntity = CarInfoManager.getInstance().getCurCarListEntity();
		// The bound car's plate wins; the empowered car's plate is shown only when no bound car is
		// set, and the label keeps its layout text when neither is.
		if (carListEntity.bindCar != null){
			mTvChooseCar.setText(carListEntity.bindCar.getLicensePlate());
		}else if (carListEntity.empowerCar != null){
			mTvChooseCar.setText(carListEntity.empowerCar.getLicensePlate());
		}
		if(CarInfoManager.getInstance().getmSelectTime() != null){
			mTvChooseTime.setText("时间选择："+CarInfoManager.getInstance().getmSelectTime());
		}
		
		// Shown only when onClick sends a lock command.
		mLoadingDialog = LoadingDialog.createLoadingDialog(this, "正在请求...");	
	}
	
	@Override
	protected void onPause() {
		// Stops the chain at its next scheduleCheck; a runnable already posted to the handler
		// still runs once, and the reply it gets finds the flag false and schedules nothing.
		mIsNeedToContinueCheck = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Each later return to the foreground re-enables polling and asks at once, rather than
		// waiting for a delayed poll.
		if(!mIsFirstTime)
		{
			mIsNeedToContinueCheck = true;
			requestCarTurnOffInfo();			
		}
		else
		{
			mIsFirstTime = false;
		}
		super.onResume();		
	}
	
	/**
	 * Created while the activity is built on the main thread, so its delayed runnables, and the
	 * requests they send, start on the main looper.
	 */
	private Handler mHandler = new Handler();
	
	
	/**
	 * Posts one delayed status request. It is called after each handled reply, so at most one poll
	 * is queued per reply, and the chain ends once the flag is false.
	 */
	private void scheduleCheck()
	{
		if(mIsNeedToContinueCheck)
		{
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					requestCarTurnOffInfo();
				}
			}, CHECK_INTERVAL);			
		}
	}
	
	/**
	 * Paints each door and window label blue for closed or red for open, where the server value
	 * "1" means open and any other value counts as closed. It then sets the two lock boxes from
	 * the same reply. With no reply or no status it only disables both boxes and leaves the labels
	 * as they were. Example: lf_window "1" and all else "0" gives a red left-front-window label,
	 * an unticked window box that stays enabled, and a ticked, disabled door box.
	 */
	private void fillData(TurnOffServerMessage srcMsg){
		final int closedColor = Color.BLUE;//"已关闭" 蓝色
		final int unClosedColor = Color.RED;//"未关闭" 红色
		// Goes false if any of the five windows is open; it sets the window box tick further down.
		boolean isWindowClosed = true;
		if(srcMsg == null || srcMsg.getCarStatus() == null){
				mCbLockWindow.setEnabled(false);

				mCbLockDoor.setEnabled(false);
	
		}else{
				//Check each
			mIsWindowAllLocked = true;
			mIsDoorAllLocked = true;
			
			if(srcMsg.getCarStatus().getLf_door().equals("1")){
				mTvLeftFrontDoor.setText("左前门：未关闭");
				mTvLeftFrontDoor.setTextColor(unClosedColor);
				mIsDoorAllLocked=false;
			}else{
				mTvLeftFrontDoor.setText("左前门：关闭");
				mTvLeftFrontDoor.setTextColor(closedColor);
			}
			if(srcMsg.getCarStatus().getLf_window().equals("1")){
				mTvLeftFrontWindow.setText("左前窗：未关闭");
				isWindowClosed = false;
				mIsWindowAllLocked=false;
				mTvLeftFrontWindow.setTextColor(unClosedColor);
			}else{
				mTvLeftFrontWindow.setText("左前窗：关闭");
				mTvLeftFrontWindow.setTextColor(closedColor);
			}
			if(srcMsg.getCarStatus().getLb_door().equals("1")){
				mTvLeftBackDoor.setText("左后门：未关闭");
				mTvLeftBackDoor.setTextColor(unClosedColor);
				mIsDoorAllLocked = false;
			}else{
				mTvLeftBackDoor.setText("左后门：关闭");
				mTvLeftBackDoor.setTextColor(closedColor);
			}
			if(srcMsg.getCarStatus().getLb_window().equals("1")){
				mTvLeftBackWindow.setText("左后窗：未关闭");
				isWindowClosed = false;
				mIsWindowAllLocked=false;
				mTvLeftBackWindow.setTextColor(unClosedColor);
			}else{
				mTvLeftBackWindow.setText("左后窗：关闭");
				mTvLeftBackWindow.setTextColor(closedColor);
			}
			if(srcMsg.getCarStatus().getRf_door().equals("1")){
				mTvRightFrontDoor.setText("右前门：未关闭");
				mTvRightFrontDoor.setTextColor(unClosedColor);
				mIsDoorAllLocked = false;
			}else{
				mTvRightFrontDoor.setText("右前门：关闭");
				mTvRightFrontDoor.setTextColor(closedColor);
			}
			if(srcMsg.getCarStatus().getRf_window().equals("1")){
				mTvRightFrontWindow.setText("右前窗：未关闭");
				isWindowClosed = false;
				mIsWindowAllLocked=false;
				mTvRightFrontWindow.setTextColor(unClosedColor);
			}else{
				mTvRightFrontWindow.setText("右前窗：关闭");
				mTvRightFrontWindow.setTextColor(closedColor);
			}
			if(srcMsg.getCarStatus().getRb_door().equals("1")){
				mTvRightBackDoor.setText("右后门：未关闭");
				mTvRightBackDoor.setTextColor(unClosedColor);
				mIsDoorAllLocked = false;
			}else{
				mTvRightBackDoor.setText("右后门：关闭");
				mTvRightBackDoor.setTextColor(closedColor);
			}
			if(srcMsg.getCarStatus().getRb_window().equals("1")){
				mTvRightBackWindow.setText("右后窗：未关闭");
				isWindowClosed = false;
				mIsWindowAllLocked=false;
				mTvRightBackWindow.setTextColor(unClosedColor);
			}else{
				mTvRightBackWindow.setText("右后窗：关闭");
				mTvRightBackWindow.setTextColor(closedColor);
			}
			if(srcMsg.getCarStatus().getSky_window().equals("1")){
				mTvSkyWindow.setText("天窗：未关闭");
				isWindowClosed = false;
				mIsWindowAllLocked=false;
				mTvSkyWindow.setTextColor(unClosedColor);
			}else{
				mTvSkyWindow.setText("天窗：关闭");
				mTvSkyWindow.setTextColor(closedColor);
			}
			// car_lock "1" means unlocked: the door box is unticked and clickable so the user can
			// lock. Otherwise it is ticked and disabled, since there is nothing left to lock.
			if(srcMsg.getCarStatus().getCar_lock().equals("1")){
				mCbLockDoor.setChecked(false);
				mCbLockDoor.setEnabled(true);
			}else{
				mCbLockDoor.setChecked(true);
				mCbLockDoor.setEnabled(false);
			}
			
			mCbLockWindow.setChecked(isWindowClosed);
			
			//0已锁,1未锁
			if(srcMsg.getCarStatus().getTrunk().equals("1")){
				mTvBackTrunk.setText("后备箱未锁");
				mTvBackTrunk.setTextColor(unClosedColor);
			}else{
				mTvBackTrunk.setText("后备箱已锁");
				mTvBackTrunk.setTextColor(closedColor);
			}
			if(srcMsg.getCarStatus().getHood().equals("1")){
				mTvHood.setText("引擎盖未锁");
				mTvHood.setTextColor(unClosedColor);
			}else{
				mTvHood.setText("引擎盖已锁");
				mTvHood.setTextColor(closedColor);
			}
			
			if(mIsWindowAllLocked)
			{
				mCbLockWindow.setChecked(true);
			}
			
			// The window box can be clicked only while some window is open; with all five closed
			// it is ticked and held there.
			mCbLockWindow.setEnabled(!mIsWindowAllLocked);
		}
	}
	
	/**
	 * Set when a status request is posted and cleared when its reply is handled.
	 */
	private boolean mIsInRequestState = false;
	
	/**
	 * Only one status request is in flight at a time. The flag is cleared once a
	 * TurnOffServerMessage reply has been handled, or no reply came at all, so until then every
	 * call, including the delayed poll, returns without posting.
	 */
	private void requestCarTurnOffInfo(){
		
		if(!mIsInRequestState)
		{
			mIsInRequestState = true;
			// Auth token and selected car code are read afresh on every request, so a change of
			// car takes effect on the next poll.
			String auth = ShareSaveData.getsInstance().getString("auth", null);
			String carCode = CarInfoManager.getInstance().getmSelectCarCode();
			TurnOffInfo turnOffInfo = new TurnOffInfo();
			turnOffInfo.setAuth(auth);
			turnOffInfo.setCarSn(carCode);
			TurnOffRequest request = new TurnOffRequest(this);
			// The wrapper lets the shared listener do the screen work first and adds the
			// null-reply recovery for status requests.
			request.setOnRequestResult(new CarInfoRequest.OnRequestResultListener() {
				@Override
				public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result) {
					mRequestListener.onRequestResult(postState, result);
					// No reply at all also ends this request, so polling goes on.
					if(result == null){
						mIsInRequestState = false;
						scheduleCheck();
					}
				}
			});
			request.setEntityInfo(turnOffInfo);
			request.doPost();			
		}
	}
	
	/**
	 * Shared by status requests and lock commands. A null reply only shows a toast when the
	 * network is off. A successful post always toasts the server's message, so each answered poll
	 * shows one. Status replies repaint the screen and restart polling whatever their status code.
	 * Plain replies to a lock command tick the pending box on REQUEST_SUCCESS and untick it
	 * otherwise, then clear the pending flag.
	 */
	private CarInfoRequest.OnRequestResultListener mRequestListener = new CarInfoRequest.OnRequestResultListener() {
		
		@Override
		public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result) {
			// The loading dialog belongs to a lock command, so a status reply leaves it shown.
			if(mLoadingDialog != null && !(result instanceof TurnOffServerMessage)){
				mLoadingDialog.dismiss();
				mLoadingDialog.cancel();
			}
			hideLoadingDialog();
			if(result == null){
				if(!SystemTools.isNetworkEnabled(getApplicationContext()))
				{
					ToastUtil.sshow(getApplicationContext(),"网络不可用，请检查");
				}			
				return;
			}
			if (postState==CarInfoRequest.EnumPostState.eSuccess) {
				ToastUtil.sshow(getApplicationContext(),result.getMessage());
				if(result.getStatusCode() == ServerMessage.REQUEST_SUCCESS){
					if(result instanceof TurnOffServerMessage){
						fillData((TurnOffServerMessage)result);
						
						//Check window and door
						mIsInRequestState = false;
						scheduleCheck();
					}
					else if(result instanceof ServerMessage){
						mLoadingDialog.dismiss();
						// At most one of the two locking flags is set, since lockOp refuses a new
						// command while either is pending.
						if(mIsLockingDoor)
						{
							// The doors are now locked, so the box is held ticked and disabled, as
							// fillData does for any car_lock other than "1".
							mCbLockDoor.setChecked(true);
							mCbLockDoor.setEnabled(false);	
							mIsLockingDoor = false;
						}
						else if(mIsLockingWindow)
						{
							mCbLockWindow.setChecked(true);
							mIsLockingWindow = false;
						}

					}
				}else{
					
					if(result instanceof TurnOffServerMessage){
						fillData((TurnOffServerMessage)result);		
						if(result instanceof TurnOffServerMessage){
							fillData((TurnOffServerMessage)result);
							//Check window and door
							mIsInRequestState = false;
							scheduleCheck();
						}
					}
					else if(result instanceof ServerMessage){
						mLoadingDialog.dismiss();
						if(mIsLockingDoor)
						{
							// Refused command: untick the box so the user can tick it again to
							// retry.
							mCbLockDoor.setChecked(false);
							mIsLockingDoor = false;
						}
						else if(mIsLockingWindow)
						{
							mCbLockWindow.setChecked(false);
							mIsLockingWindow = false;
						}	
					}
				}
			}
		}
	};

	/**
	 * Set by onClick once lockOp posts a door-lock command, and cleared when its reply, or the
	 * lack of one, is handled.
	 */
	private boolean mIsLockingDoor = false;
	
	/**
	 * Window counterpart of mIsLockingDoor, with the same lifetime.
	 */
	private boolean mIsLockingWindow = false;
	
	/**
	 * Posts the given command only when no lock command is pending, and returns whether it did.
	 * The caller then sets the matching locking flag, which the reply handlers read to decide
	 * which box to update.
	 */
	private synchronized boolean lockOp(SetCarStatusInfo setCarStatus){
		boolean res = false;
		if(!mIsLockingDoor && !mIsLockingWindow){ //加锁前检测是否正在上锁
			res = true;
			SetCarStatusInfoRequest request = new SetCarStatusInfoRequest(this);
			request.setEntityInfo(setCarStatus);
			request.setOnRequestResult(new CarInfoRequest.OnRequestResultListener() {
				@Override
				public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result) {
					mRequestListener.onRequestResult(postState, result);
					// No reply at all is taken as a refusal: the box is unticked and another lock
					// can be sent.
					if(result == null){
						if(mIsLockingDoor){
							mCbLockDoor.setChecked(false);
						}
						if(mIsLockingWindow){
							mCbLockWindow.setChecked(false);
						}
						mIsLockingDoor = false;
						mIsLockingWindow = false;
					}
				}
			});
			request.doPost();
		}
		return res;
	}

	
	
	private Dialog mLoadingDialog = null;
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.cb_lock_door:
				// A click has already toggled the box, so isChecked means the user has just ticked
				// it; unticking sends nothing.
				if(mCbLockDoor.isChecked()){
					SetCarStatusInfo lockDoor = new SetCarStatusInfo();  // 构造发送到服务器的数据
					lockDoor.setAuth(ShareSaveData.getsInstance().getString("auth", null));
					lockDoor.setCarSn(CarInfoManager.getInstance().getmSelectCarCode());
					// The door and window commands carry the same auth and car code and differ
					// only in control type: eCloseLock here, eCloseWindow below.
					lockDoor.setControlType(SetCarStatusInfo.CarStatusOp.eCloseLock.getStatusOp());
					// If another lock command is pending, nothing is sent and no dialog is shown.
					if(lockOp(lockDoor)){					//发送给服务器说要上锁了
						mIsLockingDoor=true;
						mLoadingDialog.show();
					}
				}
				break;
			case R.id.cb_lock_window:
				if(mCbLockWindow.isChecked()){
					SetCarStatusInfo lockWindow = new SetCarStatusInfo();
					lockWindow.setAuth(ShareSaveData.getsInstance().getString("auth", null));
					lockWindow.setCarSn(CarInfoManager.getInstance().getmSelectCarCode());
					lockWindow.setControlType(SetCarStatusInfo.CarStatusOp.eCloseWindow.getStatusOp());
					if(lockOp(lockWindow)){
						mIsLockingWindow = true;
						mLoadingDialog.show();
					}
				}
				break;
			default:
				break;
		}
	}

}

/*
 * Lets the user browse their bound cars, grant another phone number access to a car that has no
 * grant yet, or revoke existing grants. Three panels swap visibility: the car list, a checkable
 * selection list that serves either granting or revoking depending on mIsDeleteAuth, and a confirm
 * panel for the phone number and SMS code; back steps through them in reverse. Granting runs
 * btn_authorize, btn_ok, get_msg_valid_code, then btn_confirm, while revoking runs
 * btn_cancel_authorize, btn_ok, then a dialog. Both requests report to mRequestListener, which on
 * a 200 status reloads the car list into CarInfoManager and closes the screen.
 */
package com.weltatra.carinfo.main.controlcenter.carauthorize;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.android.loxl.utils.Utils;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.dialog.CustomDialogFragment;
import com.weltatra.carinfo.main.controlcenter.BrowserCarActivity;
import com.weltatra.carinfo.main.controlcenter.carauthorize.addauthority.model.CarAuthorityInfo;
import com.weltatra.carinfo.main.controlcenter.carauthorize.addauthority.model.CarAuthorityRequest;
import com.weltatra.carinfo.main.controlcenter.carmanage.model.CancelCarEmpowerInfo;
import com.weltatra.carinfo.main.controlcenter.carmanage.model.CancelCarEmpowerRequest;
import com.weltatra.carinfo.main.model.CarBaseInfo;
import com.weltatra.carinfo.main.model.CarBaseInfoRequest;
import com.weltatra.carinfo.main.model.CarBaseInfoServerMessage;
import com.weltatra.carinfo.main.model.CarListEntity;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.model.ValidCodeInfo;
import com.weltatra.carinfo.model.ValidCodeRequest;
import com.weltatra.carinfo.share.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles every button itself through onClick, dispatching on the view id, so a new button only
 * needs a case there and a setOnClickListener(this) in onCreate.
 */
public class CarAuthorizeActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * The car list, selection and confirm panels; at most one is made visible by each handler, and
	 * onPressBack walks back through them.
	 */
	private View mViewCarList,mViewAuthorize,mViewConfirm;
	private ListView mLvAddcar,mLvAuthCar,mLvCanAuthorizeCar;
	/**
	 * mCarCanDeleteAuthorizeAdapter is never assigned here; the selection panel uses
	 * mCarCanAuthorizeAdapter in both modes.
	 */
	private BaseAdapter mCarListAdapter,mCarAuthorizedAdapter,mCarCanAuthorizeAdapter,mCarCanDeleteAuthorizeAdapter;
	private Button mBtnOk,mBtnValidCode;
	private TextView mTvAuthOrDeleteMsg;
	private EditText mEtMobile,mEtValidCode;
	/**
	 * Copy of CarInfoManager's bound cars taken once in onCreate; it also sizes mLvAddcar in the
	 * layout listener.
	 */
	private List<CarBaseInfoServerMessage.BindCarListEntity> mBindCarListDatas = new ArrayList<CarBaseInfoServerMessage.BindCarListEntity>();
	/**
	 * Bound cars whose empower phone list is null or empty, the only ones offered for a new grant.
	 */
	private List<CarBaseInfoServerMessage.BindCarListEntity> mUnEmpowerCarList=  new ArrayList<CarBaseInfoServerMessage.BindCarListEntity>();
	/**
	 * Rows of the selection panel, cleared and refilled in place so the adapter that holds this
	 * same list sees each change.
	 */
	private List<AuthorizeCarData> mCanAuthorizeCarListDatas = new ArrayList<AuthorizeCarData>();
	/**
	 * One row per (car, phone) grant, so a car shared with two numbers appears twice.
	 */
	private List<AuthorizeCarData> mEmpowerCarListDatas = new ArrayList<AuthorizeCarData>();
	/**
	 * When true, btn_ok opens the revoke dialog instead of moving to the confirm panel.
	 */
	private boolean mIsDeleteAuth =false;
	/**
	 * Pairs a bound car with an optional empowered phone and whether its row is checked.
	 */
	private class AuthorizeCarData{
		public CarBaseInfoServerMessage.BindCarListEntity mBindCar;
		public boolean mChecked;
		public String phone;
	}
	/**
	 * The single row picked by btn_ok in grant mode, whose car serial number btn_confirm sends.
	 */
	private AuthorizeCarData mCheckData;
	private CarAuthorityInfo mCarAuthorityInfo;
	private CountDownTimer mCountDownTimer;
	/**
	 * Fixed row height in pixels from the dimension resource, used to estimate the car list's
	 * height.
	 */
	private int getItemHeight(){
		return (int) getResources().getDimension(R.dimen.auto_dimen_100);
	}
	
	/**
	 * Zero means not computed yet, so getExtraHeight fills it on first use and returns the cached
	 * value afterwards.
	 */
	int extraHeight=0;
	private int getExtraHeight(){
		if(extraHeight==0){
			extraHeight = (int) (SystemTools.dp2px(this,60)+getResources().getDimension(R.dimen.auto_dimen_100));
		}
		
		return extraHeight;
	}
	/**
	 * Runs on every layout pass and sizes mLvAddcar to fit its rows but never taller than half the
	 * usable screen. For example, with a 1920 px screen, 260 px extra and 100 px rows, half is
	 * (1920-260)/2 = 830, so 5 cars give 500 px but 10 cars would need 1000 and are capped at 830.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			if(mBindCarListDatas!=null){
				ViewGroup.LayoutParams params = mLvAddcar.getLayoutParams();
				int screenHeight = SystemTools.getScreenHeight(getApplicationContext())-getExtraHeight();
				int halfHeight = screenHeight/2;
				int listHeight = getItemHeight()*mBindCarListDatas.size();
				if(listHeight>halfHeight){
					listHeight=halfHeight;
				}
				params.height = listHeight;
				mLvAddcar.setLayoutParams(params);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_authorize);

		mViewCarList = findViewById(R.id.pl_car_list);
		mViewAuthorize = findViewById(R.id.pl_authorize_info);
		mViewCarList.setVisibility(View.VISIBLE);
		mViewAuthorize.setVisibility(View.GONE);
		mEtMobile = (EditText) findViewById(R.id.et_mobile_number);
		mEtValidCode = (EditText) findViewById(R.id.et_msg_valid_code);
		mLvCanAuthorizeCar = (ListView) findViewById(R.id.lv_can_add_car_list);
		mCarCanAuthorizeAdapter = new AuthorizeCarAdapter(mCanAuthorizeCarListDatas);
		mLvCanAuthorizeCar.setAdapter(mCarCanAuthorizeAdapter);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		mBtnOk.setOnClickListener(this);
		findViewById(R.id.btn_authorize).setOnClickListener(this);
		findViewById(R.id.btn_cancel_authorize).setOnClickListener(this);
		mLvAddcar=(ListView) findViewById(R.id.lv_addcar);
		mLvAuthCar = (ListView) findViewById(R.id.lv_authcar);
		mLvAddcar.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

		mTvAuthOrDeleteMsg = (TextView) findViewById(R.id.tv_auth_type);

		// If the manager holds no list, mBindCarListDatas stays empty and every list below starts
		// empty.
		List<CarBaseInfoServerMessage.BindCarListEntity> tempData = CarInfoManager.getInstance().getBindListEntitys();
		if(tempData !=null){
			mBindCarListDatas.addAll(tempData);
		}
		mCarListAdapter = new ManageAddCarAdapter();
		mLvAddcar.setAdapter(mCarListAdapter);


		mLvAddcar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter here is ManageAddCarAdapter, so the item is the bound car entity;
				// the chosen car is handed on through CarInfoManager's show car, not through the
				// intent.
				CarBaseInfoServerMessage.BindCarListEntity bindCar = (CarBaseInfoServerMessage.BindCarListEntity) parent.getAdapter().getItem(position);
				if(bindCar!=null) {
					CarListEntity listEntity = new CarListEntity();
					listEntity.bindCar = bindCar;
					CarInfoManager.getInstance().setmShowCar(listEntity);
					Intent intent = new Intent(CarAuthorizeActivity.this, BrowserCarActivity.class);
					startActivity(intent);
				}
			}
		});


		// Splits the bound cars: a car with no phones goes to mUnEmpowerCarList, and a car with
		// phones becomes one row per phone, e.g. phones [A, B] give two rows sharing the same
		// mBindCar.
		mEmpowerCarListDatas  = new ArrayList<AuthorizeCarData>();
		for(int i=0;i<mBindCarListDatas.size();i++){
			if(mBindCarListDatas.get(i).getEmpowerPhone()==null||mBindCarListDatas.get(i).getEmpowerPhone().isEmpty()){
				mUnEmpowerCarList.add(mBindCarListDatas.get(i));
			}else{
				List<String> phoneList = mBindCarListDatas.get(i).getEmpowerPhone();
				for(String phone:phoneList){
					AuthorizeCarData authorizeCarData = new AuthorizeCarData();
					authorizeCarData.phone = phone;
					authorizeCarData.mBindCar = mBindCarListDatas.get(i);
					mEmpowerCarListDatas.add(authorizeCarData);
				}
			}
		}

		mCarAuthorizedAdapter=new ManageEmpowerCarAdapter();
		mLvAuthCar.setAdapter(mCarAuthorizedAdapter);

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		mBtnValidCode = (Button) findViewById(R.id.get_msg_valid_code);
		mBtnValidCode.setOnClickListener(this);
		mViewConfirm = findViewById(R.id.pl_confirm);
		mViewConfirm.setVisibility(View.GONE);
		// Prefills the number last stored under "mb", or leaves the field empty when none is
		// stored.
		mEtMobile.setText(ShareSaveData.getsInstance().getString("mb",""));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_back:
				onPressBack();
				break;
			case R.id.btn_ok:
				// In revoke mode any number of rows may be checked, and the dialog callback
				// collects them all.
				if(mIsDeleteAuth){
					doDeleteAuthority();
					return;
				}
				// Grant mode needs exactly one checked row: a second checked row stops the loop
				// with a toast, and none checked leaves mCheckData null.
				boolean hasCheck = false;
				mCheckData=null;
				for(int i=0;i<mCanAuthorizeCarListDatas.size();i++){
					if(mCanAuthorizeCarListDatas.get(i).mChecked){
						if(!hasCheck){
							hasCheck=true;
							mCheckData = mCanAuthorizeCarListDatas.get(i);
						}else{
							ToastUtil.sshow(this,"只能选中一辆车");
							return;
						}
					}
				}
				if(mCheckData==null){
					ToastUtil.sshow(this,"请选中一辆车");
					return;
				}
				mViewAuthorize.setVisibility(View.GONE);
				mViewCarList.setVisibility(View.GONE);
				mViewConfirm.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_authorize:
				// Rows for authorizing are rebuilt from the unempowered cars each time, so their
				// phone is null and none is checked yet.
				if(mUnEmpowerCarList.isEmpty()){
					ToastUtil.sshow(this,"没有未授权车辆");
					return;
				}
				// Rows are rebuilt as fresh objects each time, so checks from an earlier grant
				// panel are dropped.
				mCanAuthorizeCarListDatas.clear();
				for (int i = 0; i < mUnEmpowerCarList.size(); i++) {
					AuthorizeCarData data = new AuthorizeCarData();
					data.mBindCar = mUnEmpowerCarList.get(i);
					mCanAuthorizeCarListDatas.add(data);
				}
				mIsDeleteAuth = false;
				mBtnOk.setText("授权验证");
				mTvAuthOrDeleteMsg.setText("我的爱车");
				mViewCarList.setVisibility(View.GONE);
				mViewAuthorize.setVisibility(View.VISIBLE);
				mCarCanAuthorizeAdapter.notifyDataSetChanged();
				break;
			case R.id.btn_cancel_authorize:
				if(mEmpowerCarListDatas.isEmpty()){
					ToastUtil.sshow(this,"没有已授权车辆");
					return;
				}
				mCanAuthorizeCarListDatas.clear();
				// In delete mode the list shares the AuthorizeCarData objects of
				// mEmpowerCarListDatas, so rows checked in an earlier delete panel stay checked.
				mCanAuthorizeCarListDatas.addAll(mEmpowerCarListDatas);
				mIsDeleteAuth = true;
				mBtnOk.setText("删除授权");
				mTvAuthOrDeleteMsg.setText("已授权列表");
				mViewCarList.setVisibility(View.GONE);
				mViewAuthorize.setVisibility(View.VISIBLE);
				mCarCanAuthorizeAdapter.notifyDataSetChanged();
				break;
			case R.id.get_msg_valid_code:
				String mobile = mEtMobile.getText().toString();
				if(TextUtils.isEmpty(mobile)){
					ToastUtil.sshow(this,"请输入推荐人账号");
					return;
				}
				if(!Utils.isMobile(mobile)){
					ToastUtil.sshow(this,"请输入正确推荐人账号");
					return;
				}
				// Set before the request so its 200 response only shows the server message instead
				// of reloading and closing.
				mIsGetValidCode=true;
				ValidCodeInfo info = new ValidCodeInfo();
				info.setUserPhone(mobile);
				ValidCodeRequest validCodeRequest = new ValidCodeRequest(this);
				validCodeRequest.setEntityInfo(info);
				validCodeRequest.doPost();
				validCodeRequest.setOnRequestResult(mRequestListener);
				// Starts the 60-second countdown at once, without waiting for the response, and
				// disables the button meanwhile.
				startCountDownTimer();
				break;
			case R.id.btn_confirm:
				String authorizeMobile = mEtMobile.getText().toString();
				if(TextUtils.isEmpty(authorizeMobile)){
					ToastUtil.sshow(this,"请输入推荐人账号");
					return;
				}
				if(!Utils.isMobile(authorizeMobile)){
					ToastUtil.sshow(this,"请输入正确推荐人账号");
					return;
				}
				// Number and code are checked locally only for presence and number format; the
				// server judges the code.
				String validCode = mEtValidCode.getText().toString();
				if(TextUtils.isEmpty(validCode)){
					ToastUtil.sshow(this,"请输入验证码");
					return;
				}
				mCarAuthorityInfo =new CarAuthorityInfo();
				// mCheckData was set by btn_ok, the only way to reach the confirm panel that holds
				// this button.
				mCarAuthorityInfo.addCarSn(mCheckData.mBindCar.getCarSn());
				mCarAuthorityInfo.setAuth(ShareSaveData.getsInstance().getString("auth",null));
				mCarAuthorityInfo.setEmpowerUser(authorizeMobile);
				mCarAuthorityInfo.setVerifyCode(validCode);
				// Cleared so that a 200 response to this grant reloads the car list and finishes,
				// even if a code request ran just before.
				mIsGetValidCode =false;
				CarAuthorityRequest request = new CarAuthorityRequest(this);
				request.setOnRequestResult(mRequestListener);
				request.setEntityInfo(mCarAuthorityInfo);
				request.doPost();
				// Hidden again by mRequestListener when any response arrives.
				showLocaingDialog("正在授权...");
				break;
		}
	}

	/**
	 * Asks for confirmation before revoking; the request itself is sent from the dialog callback.
	 */
	private void doDeleteAuthority(){
		CustomDialogFragment deleteDialog = new CustomDialogFragment.Builder()
				.message("确定删除该用户的授权？")
				.msgIcon(R.mipmap.ic_recycle)
				.title("提示")
				.cancel("确定")
				.positive("取消")
				.entity(null)
				.build();
		deleteDialog.setCancelable(true);
		deleteDialog.show(getFragmentManager(), "提示");
		deleteDialog.setOnDialogButtonClickListener(mOnDialogClickListener);
	}
	
	/**
	 * The revoke request is sent from onCancelClick, the callback of the button built with
	 * cancel("确定"); onOkClick does nothing, so the other button only closes the dialog.
	 */
	private CustomDialogFragment.OnDialogButtonClickListener mOnDialogClickListener = new CustomDialogFragment.OnDialogButtonClickListener() {

		@Override
		public void onOkClick(Object t) {

		}

		@Override
		public void onCancelClick(Object t) {
			if(mCanAuthorizeCarListDatas==null||mCanAuthorizeCarListDatas.isEmpty()){
				return;
			}
			CancelCarEmpowerInfo info = new CancelCarEmpowerInfo();
			info.setAuth(ShareSaveData.getsInstance().getString("auth",""));
			// Gathers every checked row's car serial number and phone, so one request can revoke
			// several grants at once.
			for(AuthorizeCarData data:mCanAuthorizeCarListDatas){
				if(data.mChecked){
					info.addData(data.mBindCar.getCarSn(),data.phone);
				}
			}
			// When no row is checked nothing is sent and the user is asked to pick a car.
			if(info.getData()!=null&&!info.getData().isEmpty()){
				CancelCarEmpowerRequest request = new CancelCarEmpowerRequest(CarAuthorizeActivity.this);
				request.setEntityInfo(info);
				request.setOnRequestResult(mRequestListener);
				request.doPost();
			}else{
				Toast.makeText(CarAuthorizeActivity.this,"请选车辆",Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Shows each bound car's plate and install time on the main list.
	 */
	class ManageAddCarAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mBindCarListDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mBindCarListDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = View.inflate(getApplicationContext(),R.layout.activity_car_manage_item,null);
			}

			CarBaseInfoServerMessage.BindCarListEntity entity = (CarBaseInfoServerMessage.BindCarListEntity) getItem(position);

			TextView tvCarPlate = (TextView) convertView.findViewById(R.id.tv_car_licenceplate);
			tvCarPlate.setText(entity.getLicensePlate());
			TextView tvCarAddTime= (TextView) convertView.findViewById(R.id.tv_install_time);
			tvCarAddTime.setText(entity.getInstallTime());
			return convertView;
		}
	}

	/**
	 * Shows one row per grant: the car's plate and the phone it was granted to.
	 */
	class ManageEmpowerCarAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reads the field on every call, so the list assigned in onCreate is the one shown.
			return mEmpowerCarListDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mEmpowerCarListDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AuthorizeCarData data  = (AuthorizeCarData) getItem(position);

			if(convertView==null){
				convertView = View.inflate(getApplicationContext(),R.layout.activity_car_manage_item,null);
			}
			TextView tvCarPlate = (TextView) convertView.findViewById(R.id.tv_car_licenceplate);
			TextView tvInstallTime = (TextView) convertView.findViewById(R.id.tv_install_time);
			tvCarPlate.setText("车牌号："+data.mBindCar.getLicensePlate());
			tvInstallTime.setText("授权用户："+data.phone);
			return convertView;
		}
	}

	/**
	 * Backs the selection panel in both modes; it keeps the list passed in, so callers must change
	 * that list in place rather than replace it.
	 */
	class AuthorizeCarAdapter extends BaseAdapter{
		private List<AuthorizeCarData> mDatas;
		public AuthorizeCarAdapter(List<AuthorizeCarData> list){
			mDatas = list;
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final AuthorizeCarData data  = (AuthorizeCarData) getItem(position);
			if(convertView==null){
				convertView = View.inflate(CarAuthorizeActivity.this,R.layout.view_car_authorize_item,null);
			}
			// Recycled rows are rebound to the current item's data
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_check);
			// The checked state is kept on the item, where the btn_ok handler and the delete
			// handler read it; the row's CheckBox shows it and writes it back.
			cb.setOnCheckedChangeListener(null);
			// The old listener was removed just before, so binding a recycled row to a new item
			// cannot write this state into the item the row showed before.
			cb.setChecked(data.mChecked);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					data.mChecked = isChecked;
				}
			});
			TextView tvCarPlate = (TextView) convertView.findViewById(R.id.tv_car_licenceplate);
			TextView tvInstallTime = (TextView) convertView.findViewById(R.id.tv_install_time);
			tvCarPlate.setText("车牌号："+data.mBindCar.getLicensePlate());
			tvInstallTime.setText("授权用户："+data.phone);
			return convertView;
		}
	}

	/**
	 * True while a verification-code request is the latest one sent, so its 200 response only
	 * shows a toast. The authorize request clears it, so that request's 200 response asks for the
	 * new car list and closes the screen.
	 */
	private boolean mIsGetValidCode = false;
	private CarInfoRequest.OnRequestResultListener mRequestListener = new CarInfoRequest.OnRequestResultListener() {
		@Override
		public void onRequestResult(CarInfoRequest.EnumPostState state, ServerMessage entity) {
			// Every response, success or not, ends the loading dialog.
			hideLoadingDialog();
			// With no response body the user is told only when the network is off; otherwise the
			// failure passes silently.
			if(entity==null){
				if(!SystemTools.isNetworkEnabled(getApplicationContext())){
					ToastUtil.sshow(getApplicationContext(),"网络不可用，请检查");
				}
			}else{
				if(state == CarInfoRequest.EnumPostState.eSuccess){
					// Any success shows the server's message, including a code-request success.
					ToastUtil.sshow(CarAuthorizeActivity.this,entity.getMessage());
					// Only a 200 status with the flag cleared leads to finish(); any other success
					// status just shows the server message.
					if(entity.getStatusCode()==ServerMessage.REQUEST_SUCCESS&&!mIsGetValidCode){
						requestCarBaseInfo();
					}
				}
			}
		}
	};

	/**
	 * After a grant or a revoke the car list is asked for again and kept in CarInfoManager before
	 * the screen closes, so the next screens copy the new list.
	 */
	private void requestCarBaseInfo(){
		CarBaseInfo info = new CarBaseInfo();
		info.setAuth(ShareSaveData.getsInstance().getString("auth",""));
		CarBaseInfoRequest request = new CarBaseInfoRequest(this);
		request.setEntityInfo(info);
		request.setOnRequestResult(mCarBaseInfoListener);
		request.doPost();
	}

	/**
	 * Closes the screen whatever the outcome; the stored car list is replaced only on a 200
	 * status, so on failure the old list stays in CarInfoManager.
	 */
	private CarInfoRequest.OnRequestResultListener mCarBaseInfoListener = new CarInfoRequest.OnRequestResultListener() {
		@Override
		public void onRequestResult(CarInfoRequest.EnumPostState state, ServerMessage entity) {
			if(entity!=null&&entity.getStatusCode()==ServerMessage.REQUEST_SUCCESS){
				CarInfoManager.getInstance().setmCarBaseInfoserverMessage((CarBaseInfoServerMessage) entity);
			}
			finish();
		}
	};

	private void startCountDownTimer(){
		// Counts 60 seconds in one-second ticks; the label shows whole seconds left, e.g. 59999 ms
		// remaining shows 59.
		mCountDownTimer = new CountDownTimer(60*1000,1000){

			@Override
			public void onTick(long millisUntilFinished) {
				mBtnValidCode.setText("重新获取("+millisUntilFinished/1000+")");
			}

			@Override
			public void onFinish() {
				// Re-enables the button and restores its label only when the full minute has run.
				mBtnValidCode.setEnabled(true);
				mBtnValidCode.setText(R.string.get_msg_valid_code);
			}
		};

		mCountDownTimer.start();
		mBtnValidCode.setEnabled(false);

	}

	@Override
	protected void onDestroy() {
		// Cancelled here so the timer cannot touch the button after the activity is gone.
		if(mCountDownTimer!=null){
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The hardware back key follows the same panel steps as the on-screen back icon.
		onPressBack();
	}

	private void onPressBack(){
		// Steps one panel back: confirm returns to selection, selection returns to the car list,
		// and only from the car list does back leave the screen.
		if (mViewConfirm.getVisibility()==View.VISIBLE){
			mViewConfirm.setVisibility(View.GONE);
			mViewAuthorize.setVisibility(View.VISIBLE);
		}
		else if (mViewAuthorize.getVisibility()==View.VISIBLE){
			mViewAuthorize.setVisibility(View.GONE);
			mViewCarList.setVisibility(View.VISIBLE);
		}else{
			super.onBackPressed();
		}
	}
}

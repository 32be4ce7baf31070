/*
 * Routes each swipe-menu tap by its button index to a car view, the add/edit screen or a delete
 * confirmation. Confirming a delete sends one of two requests, chosen by the entity's type: a
 * revoke request for an EmpowerCarListEntity or an unbind request for a BindCarListEntity. A
 * successful reply calls requestCarBaseInfo, and that reply clears and refills both backing lists
 * and sets new adapters. The adapters read mBindCarListDatas and mEmpowerCarListDatas directly,
 * and every change to them is followed by a new adapter. A global layout listener sizes the
 * bound-car list from its row count.
 */
package com.weltatra.carinfo.main.controlcenter.carmanage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.addcar.AddCarActivity;
import com.weltatra.carinfo.dialog.CustomDialogFragment;
import com.weltatra.carinfo.dialog.CustomDialogFragment.OnDialogButtonClickListener;
import com.weltatra.carinfo.main.controlcenter.BrowserCarActivity;
import com.weltatra.carinfo.main.controlcenter.carmanage.model.CancelCarEmpowerInfo;
import com.weltatra.carinfo.main.controlcenter.carmanage.model.CancelCarEmpowerRequest;
import com.weltatra.carinfo.main.model.CarBaseInfo;
import com.weltatra.carinfo.main.model.CarBaseInfoRequest;
import com.weltatra.carinfo.main.model.CarBaseInfoServerMessage;
import com.weltatra.carinfo.main.model.CarBaseInfoServerMessage.BindCarListEntity;
import com.weltatra.carinfo.main.model.CarBaseInfoServerMessage.EmpowerCarListEntity;
import com.weltatra.carinfo.main.model.CarListEntity;
import com.weltatra.carinfo.main.model.UnbindCarInfo;
import com.weltatra.carinfo.main.model.UnbindCarRequest;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest.EnumPostState;
import com.weltatra.carinfo.model.CarInfoRequest.OnRequestResultListener;
import com.weltatra.carinfo.model.ServerMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows two swipe lists: bound cars, which can be viewed, edited or deleted, and empowered cars,
 * which can be viewed or have their authorization revoked. Both are copied from CarInfoManager
 * in onCreate, and refilled from the car list asked for in onResume and after a deletion.
 */
public class CarManageActivity extends Activity implements OnClickListener {
	
	private static final int TEXT_SIZE = 16;
	/**
	 * Bound-car list: its menu has view, edit and delete buttons, and mGlobalLayoutListener sets
	 * its height.
	 */
	private SwipeMenuListView mLvAddcar;
	/**
	 * Empowered-car list: its menu has view and revoke buttons.
	 */
	private SwipeMenuListView mLvAuthCar;
	
	/**
	 * Width in dp of each swipe button, turned into pixels by dp2px: 70 dp is 140 px at a density
	 * of 2.0.
	 */
	private static final int BTN_WIDTH = 70;
	
	/**
	 * These lists are only cleared and refilled, never reassigned, so the adapters and the layout
	 * listener always read the same list objects.
	 */
	private List<BindCarListEntity> mBindCarListDatas = new ArrayList<BindCarListEntity>();
	private List<EmpowerCarListEntity> mEmpowerCarListDatas = new ArrayList<EmpowerCarListEntity>();
	
	/**
	 * The order of the buttons fixes the index given to the empowered list's onMenuItemClick: 0 is
	 * view and 1 is revoke.
	 */
	private SwipeMenuCreator mAuthCarCreator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem searchItem = new SwipeMenuItem(
					getApplicationContext());
			searchItem.setBackground(new ColorDrawable(getResources()
					.getColor(R.color.top_panel_color)));
			searchItem.setWidth(dp2px(BTN_WIDTH));
			searchItem.setIcon(R.mipmap.ic_car_manager_search);
			searchItem.setTitle("查看");
			searchItem.setTitleSize(TEXT_SIZE);
			searchItem.setTitleColor(Color.WHITE);
			menu.addMenuItem(searchItem);

			SwipeMenuItem deleteItem = new SwipeMenuItem(
					getApplicationContext());
			deleteItem.setBackground(new ColorDrawable(getResources()
					.getColor(R.color.top_panel_color)));
			deleteItem.setWidth(dp2px(BTN_WIDTH));
			deleteItem.setIcon(R.mipmap.ic_car_manager_delete);
			deleteItem.setTitleColor(Color.WHITE);
			deleteItem.setTitle("删除");
			deleteItem.setTitleSize(TEXT_SIZE);
			menu.addMenuItem(deleteItem);
		}
	};
	/**
	 * The order fixes the index used by the bound list's switch in onCreate: 0 is view, 1 is edit
	 * and 2 is delete. Reordering the buttons means changing that switch as well.
	 */
	private SwipeMenuCreator mAddCarCreator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem searchItem = new SwipeMenuItem(
						getApplicationContext());
				searchItem.setBackground(new ColorDrawable(getResources()
						.getColor(R.color.top_panel_color)));
				searchItem.setWidth(dp2px(BTN_WIDTH));
				searchItem.setIcon(R.mipmap.ic_car_manager_search);
				searchItem.setTitle("查看");
				searchItem.setTitleSize(TEXT_SIZE);
				searchItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(searchItem);

				SwipeMenuItem changeItem = new SwipeMenuItem(
						getApplicationContext());
				changeItem.setBackground(new ColorDrawable(getResources()
						.getColor(R.color.top_panel_color)));
				changeItem.setWidth(dp2px(BTN_WIDTH));
				changeItem.setIcon(R.mipmap.ic_car_manager_change);
				changeItem.setTitleColor(Color.WHITE);
				changeItem.setTitle("修改");
				changeItem.setTitleSize(TEXT_SIZE);
				menu.addMenuItem(changeItem);
				
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(getResources()
						.getColor(R.color.top_panel_color)));
				deleteItem.setWidth(dp2px(BTN_WIDTH));
				deleteItem.setIcon(R.mipmap.ic_car_manager_delete);
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(TEXT_SIZE);
				menu.addMenuItem(deleteItem);
				
			}
		};
	// Limits the bound-car list to at most half of the remaining screen height
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		
		@Override
		public void onGlobalLayout() {
			if(null != mBindCarListDatas){
				android.view.ViewGroup.LayoutParams params = mLvAddcar.getLayoutParams();
				// Example: with a 1920 px screen and an extraHeight of 480 px, halfHeight is (1920
				// - 480) / 2 = 720. With 200 px rows, 3 cars need 600 px and keep it, while 5 cars
				// need 1000 px and are cut to 720. An empty list gets a height of 0.
				int halfHeight = (SystemTools.getScreenHeight(getApplicationContext()) - getExtraHeight())/2;
				int lvHeight = getItemHeight() * mBindCarListDatas.size();
				if(lvHeight > halfHeight){
					lvHeight = halfHeight;
				}
				params.height = lvHeight;
				mLvAddcar.setLayoutParams(params);
			}
		}
	};
	
	// The dialogs label their cancel button as confirm, so deletion happens in onCancelClick
	private OnDialogButtonClickListener mOnDialogClickListener = new OnDialogButtonClickListener() {
		
		@Override
		public void onOkClick(Object aEntity) {
			
		}
		
		@Override
		public void onCancelClick(Object aEntity) {
			// aEntity is the car given to the dialog builder's entity() call, and its runtime type
			// decides which request is sent.
			if(null != aEntity){
				if(aEntity instanceof EmpowerCarListEntity){
					EmpowerCarListEntity carListEntity = (EmpowerCarListEntity) aEntity;
					CancelCarEmpowerInfo entityInfo = new CancelCarEmpowerInfo();
					// The revoke request carries the stored auth value, plus the car's carSn
					// paired with the stored "mb" value. Either value falls back to an empty
					// string when nothing is stored.
					entityInfo.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
					entityInfo.addData(carListEntity.getCarSn(), ShareSaveData.getsInstance().getString("mb", ""));
					CancelCarEmpowerRequest cancelCarEmpowerRequest = new CancelCarEmpowerRequest(CarManageActivity.this);
					cancelCarEmpowerRequest.setEntityInfo(entityInfo);
					// Both kinds of request report to mRequestListener, so a success refreshes
					// both lists.
					cancelCarEmpowerRequest.setOnRequestResult(mRequestListener);
					cancelCarEmpowerRequest.doPost();
					
				}else if(aEntity instanceof BindCarListEntity){
					BindCarListEntity bindCarListEntity = (BindCarListEntity) aEntity;
					// The unbind request needs only the car's carSn and the stored auth value.
					UnbindCarInfo unbindCarInfo = new UnbindCarInfo();
					unbindCarInfo.setCarSn(bindCarListEntity.getCarSn());
					unbindCarInfo.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
					UnbindCarRequest unbindCarRequest = new UnbindCarRequest(CarManageActivity.this);
					unbindCarRequest.setEntityInfo(unbindCarInfo);
					unbindCarRequest.setOnRequestResult(mRequestListener);
					unbindCarRequest.doPost();
				}
			}
		}
	};
	/**
	 * Shows the server message only when the post succeeded. Other post states show nothing. A
	 * deletion asks for the car list again, whose reply refills both lists.
	 */
	private OnRequestResultListener mRequestListener = new OnRequestResultListener() {
		
		@Override
		public void onRequestResult(EnumPostState aEnumPostState, ServerMessage aServerMessage) {
			if(aEnumPostState == EnumPostState.eSuccess){
				ToastUtil.sshow(CarManageActivity.this, aServerMessage.getMessage());
				// A reply whose status code is not REQUEST_SUCCESS still shows its message but
				// leaves the lists as they are.
				if(aServerMessage.getStatusCode() == ServerMessage.REQUEST_SUCCESS){
					requestCarBaseInfo();
				}
			}
		}
	};

	/**
	 * Asks for the current car lists using the stored auth value, with the reply going to
	 * mCarBaseInfoListener. It is called from onResume and after each successful delete or revoke.
	 */
	private void requestCarBaseInfo() {
		CarBaseInfo entity = new CarBaseInfo();
		entity.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
		CarBaseInfoRequest carBaseInfoRequest = new CarBaseInfoRequest(this);
		carBaseInfoRequest.setEntityInfo(entity);
		carBaseInfoRequest.setOnRequestResult(mCarBaseInfoListener);
		carBaseInfoRequest.doPost();
	}

	// The new car list is kept in CarInfoManager for the other screens and refills both lists here
	private OnRequestResultListener mCarBaseInfoListener = new OnRequestResultListener() {

		@Override
		public void onRequestResult(EnumPostState aEnumPostState, ServerMessage aServerMessage) {
			// Only the status code is checked, not the post state. The cast relies on
			// CarBaseInfoRequest handing back a CarBaseInfoServerMessage.
			if(aServerMessage != null && aServerMessage.getStatusCode() == ServerMessage.REQUEST_SUCCESS){
				CarBaseInfoServerMessage carBaseInfo = (CarBaseInfoServerMessage) aServerMessage;
				CarInfoManager.getInstance().setmCarBaseInfoserverMessage(carBaseInfo);
				mBindCarListDatas.clear();
				mBindCarListDatas.addAll(carBaseInfo.getBindCarList());
				// A new adapter is set after each refill, so the list redraws from the new data.
				// The next layout pass then resizes the bound list for its new row count.
				mLvAddcar.setAdapter(new ManageAddCarAdapter());
				mEmpowerCarListDatas.clear();
				mEmpowerCarListDatas.addAll(carBaseInfo.getEmpowerCarList());
				mLvAuthCar.setAdapter(new ManageEmpowerCarAdapter());
			}
		}
	};
	
	/**
	 * Cache for getExtraHeight, where 0 means the value has not been worked out yet.
	 */
	int extraHeight = 0;
	/**
	 * Height of one row, which the layout listener multiplies by the row count.
	 */
	private int getItemHeight(){
		return (int) getResources().getDimension(R.dimen.auto_dimen_100);
	}
	/**
	 * The space taken out before halving the screen is 60 dp plus one auto_dimen_100. For example,
	 * 60 dp at a density of 3.0 is 180 px, and adding 300 px gives 480.
	 */
	private int getExtraHeight(){
		if(extraHeight == 0){
			extraHeight = (int) (SystemTools.dp2px(this, 60) + getResources().getDimension(R.dimen.auto_dimen_100));
		}
		return extraHeight;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_manage);
		mLvAddcar = (SwipeMenuListView) findViewById(R.id.lv_addcar);
		mLvAuthCar = (SwipeMenuListView) findViewById(R.id.lv_authcar);
		mLvAuthCar.setMenuCreator(mAuthCarCreator);
		// The listener is never removed, so it runs on every later layout pass, including those
		// after a refill.
		mLvAddcar.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
		mLvAddcar.setMenuCreator(mAddCarCreator);
		mLvAddcar.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// position picks the row from the adapter, and index follows the button order in
				// mAddCarCreator.
				BindCarListEntity bindCar = (BindCarListEntity) mLvAddcar.getAdapter().getItem(position);
				switch (index) {
				case 0:
					if(null != bindCar){
						// Only bindCar is set, and CarInfoManager passes the car on to
						// BrowserCarActivity.
						CarListEntity car = new CarListEntity();
						car.bindCar = bindCar;
						CarInfoManager.getInstance().setmShowCar(car);
						Intent intent = new Intent(CarManageActivity.this, BrowserCarActivity.class);
						startActivity(intent);
					}
					break;
				case 1:
					if(null != bindCar){
						// Edit mode: AddCarActivity gets the car's carSn as selectCarId and "edit"
						// as its type.
						Intent intent = new Intent(CarManageActivity.this, AddCarActivity.class);
						intent.putExtra("selectCarId", bindCar.getCarSn());
						intent.putExtra("type", "edit");
						startActivity(intent);
						
					}
					break;
				case 2:
					if(null != bindCar){
						// The dialog carries the car as its entity, which is how onCancelClick
						// learns which car to unbind.
						CustomDialogFragment	deleteDialog = new CustomDialogFragment.Builder()
						.message("确定删除该车辆？")
						.msgIcon(R.mipmap.ic_recycle)
						.title("提示")
						.cancel("确定")
						.positive("取消")
						.entity(bindCar)
						.build();
						deleteDialog.setCancelable(true);
						deleteDialog.show(getFragmentManager(), "提示");
						deleteDialog.setOnDialogButtonClickListener(mOnDialogClickListener);
					}
					break;
				default:
					break;
				}
				
			}
		});
		// The lists are filled from the cached CarInfoManager data so they show at once. A null
		// cache leaves a list empty until the request sent from onResume returns.
		List<BindCarListEntity> tempData = CarInfoManager.getInstance().getBindListEntitys();
		if(null != tempData){
			mBindCarListDatas.addAll(tempData);
		}
		mLvAddcar.setAdapter(new ManageAddCarAdapter());
		
		List<EmpowerCarListEntity> tempEmpowerDatas = CarInfoManager.getInstance().getEmpowerListEntitys();
		if(null != tempEmpowerDatas){
			mEmpowerCarListDatas.addAll(tempEmpowerDatas);
		}
		mLvAuthCar.setAdapter(new ManageEmpowerCarAdapter());
		mLvAuthCar.setMenuCreator(mAuthCarCreator);
		mLvAuthCar.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// index follows the button order in mAuthCarCreator: 0 opens the car and 1 asks
				// before revoking.
				EmpowerCarListEntity empowerCar = (EmpowerCarListEntity) mLvAuthCar.getAdapter().getItem(position);
				if(index == 0){
					if(null != empowerCar){
						CarListEntity car = new CarListEntity();
						// Only empowerCar is set here, which marks this as the empowered-car form
						// of CarListEntity.
						car.empowerCar = empowerCar;
						CarInfoManager.getInstance().setmShowCar(car);
						Intent intent = new Intent(CarManageActivity.this, BrowserCarActivity.class);
						startActivity(intent);
					}
				}else if(index == 1){
					
					// As with the bound list, the dialog's entity is the EmpowerCarListEntity, so
					// onCancelClick sends a revoke request for it.
					CustomDialogFragment	deleteDialog = new CustomDialogFragment.Builder()
							.message("确定删除该用户的授权？")
							.msgIcon(R.mipmap.ic_recycle)
							.title("提示")
							.cancel("确定")
							.positive("取消")
							.entity(empowerCar)
							.build();
							deleteDialog.setCancelable(true);
							deleteDialog.show(getFragmentManager(), "提示");
							deleteDialog.setOnDialogButtonClickListener(mOnDialogClickListener);
				}
				
			}
		});
		
		findViewById(R.id.iv_addcar).setOnClickListener(this);
		findViewById(R.id.ic_back).setOnClickListener(this);
	}

	/**
	 * This also runs right after onCreate, so the screen first shows the cached lists and then the
	 * server's.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A car may have been added, edited or shared on another screen
		requestCarBaseInfo();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ic_back:
			finish();
			break;
		case R.id.iv_addcar:
			// Opens AddCarActivity with the type "add", as opposed to the "edit" sent from the
			// swipe menu.
			Intent intent = new Intent(this, AddCarActivity.class);
			intent.putExtra("type", "add");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Converts dp to pixels using the display density and drops any fraction when casting: 70 dp
	 * at a density of 1.5 is 105 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	/**
	 * Reads mEmpowerCarListDatas directly, so the list must not change without a new adapter or a
	 * notify. The item id is simply the row position.
	 */
	class ManageEmpowerCarAdapter extends BaseAdapter{
		@Override
		public int getCount() {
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
			// A recycled row is reused as it is, and only a fresh row is inflated, with no parent.
			if(convertView == null){
				convertView = View.inflate(getApplicationContext(), R.layout.activity_car_manage_item, null);
			}
			EmpowerCarListEntity data = (EmpowerCarListEntity) getItem(position);
			TextView tvLicencePlate = (TextView) convertView.findViewById(R.id.tv_car_licenceplate);
			TextView tvInstallTime = (TextView) convertView.findViewById(R.id.tv_install_time);
			// A null plate number or install time prints as "null" after the caption, because of
			// Java string concatenation.
			tvLicencePlate.setText("车牌号："+data.getLicensePlate());
			tvInstallTime.setText("安装时间："+data.getInstallTime());
			return convertView;
		}
		
	}
	
	/**
	 * Uses the same row layout as ManageEmpowerCarAdapter but over mBindCarListDatas. The layout
	 * listener's height sum assumes every row is one getItemHeight tall.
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
			if(convertView == null){
				convertView = View.inflate(getApplicationContext(), R.layout.activity_car_manage_item, null);
			}
			
			BindCarListEntity data = (BindCarListEntity) getItem(position);
			TextView tvLicencePlate = (TextView) convertView.findViewById(R.id.tv_car_licenceplate);
			TextView tvInstallTime = (TextView) convertView.findViewById(R.id.tv_install_time);
			// These two lines fill the same two caption fields as the empowered-car rows, so both
			// lists look alike.
			tvLicencePlate.setText("车牌号："+data.getLicensePlate());
			tvInstallTime.setText("安装时间："+data.getInstallTime());
			return convertView;
		}
		
	}
}

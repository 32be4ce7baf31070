/*
 * Shows the selected car's service bookings in two tabs, unfinished and finished, each backed by
 * its own ListView and adapter. Opening the screen and each tab click set mType and post a
 * BookOrderRequest through requestData while a loading dialog is shown. mRequestListener closes
 * the dialog and passes a successful BookOrderServerMessage to onRequestDataBack, which fills
 * whichever adapter matches mType at that moment. Tapping a row opens the warranty detail screen
 * for renewal-type orders and the appointment detail screen for all others, passing the order
 * number as "orderNo".
 */
package com.weltatra.carinfo.main.carservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.dialog.LoadingDialog;
import com.weltatra.carinfo.main.carservice.model.BookOrderRequest;
import com.weltatra.carinfo.main.carservice.model.BookOrderRequestInfo;
import com.weltatra.carinfo.main.carservice.model.BookOrderServerMessage;
import com.weltatra.carinfo.main.carservice.warranty.AppointOrderInfoActivity;
import com.weltatra.carinfo.main.carservice.warranty.WarrantyOrderInfoActivity;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BookOrderActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mIvNotGo;
	private ImageView mIvGo;
	private TextView mTvNotGo;
	private TextView mTvGo;
	// 1 = unfinished orders, 2 = finished orders
	private int mType;

	private ListView mLvUnfinish;
	private ListView mLvFinish;

	private List<BookOrderServerMessage.ListEntity> mUnFinishDatas;
	private List<BookOrderServerMessage.ListEntity> mFinishDatas;

	/**
	 * One adapter per tab; the boolean given at construction fixes whether its rows use the used
	 * styling.
	 */
	private BookOrderListAdapter mUnFinishAdapter;
	private BookOrderListAdapter mFinishAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_order);
		findViewById(R.id.pl_not_go).setOnClickListener(this);
		findViewById(R.id.pl_go).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);

		mIvNotGo = (ImageView) findViewById(R.id.iv_not_go);
		mIvGo = (ImageView) findViewById(R.id.iv_go);
		mTvNotGo = (TextView) findViewById(R.id.tv_not_go);
		mTvGo = (TextView) findViewById(R.id.tv_go);

		mLvUnfinish = (ListView)findViewById(R.id.lv_unfinish);
		mLvFinish = (ListView)findViewById(R.id.lv_finish);

		// Start on the unfinished tab: its list is shown, the finished list is hidden below, and
		// mType matches so the first reply lands in mUnFinishAdapter; the tab highlight itself is
		// left as the layout sets it.
		mLvUnfinish.setVisibility(View.VISIBLE);

		mUnFinishDatas = new ArrayList<BookOrderServerMessage.ListEntity>();
		mFinishDatas = new ArrayList<BookOrderServerMessage.ListEntity>();

		mType = BookOrderRequestInfo.TYPE_NOT_FINISH;

		mUnFinishAdapter = new BookOrderListAdapter(false);
		mLvUnfinish.setAdapter(mUnFinishAdapter);
		mFinishAdapter = new BookOrderListAdapter(true);
		mLvFinish .setAdapter(mFinishAdapter );

		mLvFinish.setVisibility(View.GONE);

		// Loads unfinished orders right away, before any tab is clicked.
		requestData();

		this.mLvUnfinish.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent;
				// The item comes from the clicked list's own adapter, so position indexes that
				// adapter's current rows.
				BookOrderServerMessage.ListEntity entity = (BookOrderServerMessage.ListEntity)parent.getAdapter().getItem(position);
				// Orders whose reservation type equals this literal label go to
				// WarrantyOrderInfoActivity, and every other type goes to
				// AppointOrderInfoActivity; both receive the order number under "orderNo".
				if (entity.getReservationType().equals("车险续保")){

					intent = new Intent(BookOrderActivity.this, WarrantyOrderInfoActivity.class);
					intent.putExtra("orderNo", entity.getOrderNum());
				} else{
					intent = new Intent(BookOrderActivity.this, AppointOrderInfoActivity.class);
					intent.putExtra("orderNo", entity.getOrderNum());
				}
				startActivity(intent);
			}
		});

		// Same routing as the unfinished list, applied to finished orders.
		this.mLvFinish.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				BookOrderServerMessage.ListEntity entity = (BookOrderServerMessage.ListEntity)parent.getAdapter().getItem(position);
				Intent intent;
				if (entity.getReservationType().equals("车险续保")){

					intent = new Intent(BookOrderActivity.this, WarrantyOrderInfoActivity.class);
					intent.putExtra("orderNo", entity.getOrderNum());
				} else{
					intent = new Intent(BookOrderActivity.this, AppointOrderInfoActivity.class);
					intent.putExtra("orderNo", entity.getOrderNum());
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds the request from the stored auth token (an empty string if none is saved), the
	 * currently selected car code and mType, so callers must set mType first. The dialog is kept
	 * in the base class's mLoadingDialog field so the listener can close it.
	 */
	public void requestData(){
		BookOrderRequestInfo info = new BookOrderRequestInfo();
		info.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
		info.setCarSn(CarInfoManager.getInstance().getmSelectCarCode());
		info.setType(mType);

		BookOrderRequest request = new BookOrderRequest(this);
		request.setEntityInfo(info);
		request.setOnRequestResult(mRequestListener);
		mLoadingDialog = LoadingDialog.createLoadingDialog(this, "正在请求...");
		mLoadingDialog.show();
		request.doPost();
	}

	/**
	 * Closes the loading UI, then passes data on only when the post state is eSuccess, the status
	 * code is REQUEST_SUCCESS and the reply is a BookOrderServerMessage. Any eSuccess reply toasts
	 * the server message, even one with a failure status. A null result shows the no-network toast
	 * only when the network is off, and a non-null result with another state shows nothing.
	 */
	private CarInfoRequest.OnRequestResultListener mRequestListener = new CarInfoRequest.OnRequestResultListener() {

		@Override
		public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result) {
			if (mLoadingDialog != null){
				mLoadingDialog.cancel();
			}
			hideLoadingDialog();
			if (result != null){
				if (postState == CarInfoRequest.EnumPostState.eSuccess){
					ToastUtil.sshow(getApplicationContext(), result.getMessage());
					if (result.getStatusCode() == ServerMessage.REQUEST_SUCCESS){
						if (result instanceof BookOrderServerMessage){
							onRequestDataBack((BookOrderServerMessage)result);
						}

					}
				}
			} else {
				if (!SystemTools.isNetworkEnabled(getApplicationContext())) {
					ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
				}
			}
		}
	};

	/**
	 * Picks the adapter by mType as it stands when the reply arrives, not by the type the request
	 * was sent with; the adapter replaces its rows and notifyDataSetChanged redraws the list.
	 */
	private void onRequestDataBack(BookOrderServerMessage srvMsg){
		if (srvMsg != null){
			if (mType == BookOrderRequestInfo.TYPE_NOT_FINISH){
				mUnFinishAdapter.addDatas(srvMsg.getList());
				mUnFinishAdapter.notifyDataSetChanged();
			} else {
				mFinishAdapter.addDatas(srvMsg.getList());
				mFinishAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Resets both tabs to black text and hidden indicators, then highlights only the chosen one: 0
	 * for unfinished, 1 for finished; any other index leaves both unhighlighted.
	 */
	private void onTabSelected(int index){
		TextView selectTextView = null;
		ImageView selectImageView = null;
		mTvNotGo.setTextColor(getResources().getColor(R.color.black));
		mTvGo.setTextColor(getResources().getColor(R.color.black));
		mIvNotGo.setVisibility(View.INVISIBLE);
		mIvGo.setVisibility(View.INVISIBLE);

		switch (index) {
			case 0:
				selectTextView = mTvNotGo;
				selectImageView = mIvNotGo;
				break;
			case 1:
				selectTextView = mTvGo;
				selectImageView = mIvGo;
				break;
			default:
				break;
		}

		if (selectTextView != null){
			selectTextView.setTextColor(getResources().getColor(R.color.top_panel_color));
		}

		if (selectImageView != null){
			selectImageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * View holder cached in each row's tag, so the view lookups run only when a row is first
	 * inflated.
	 */
	class Holder{
		View orderViewItem;
		ImageView ivOrderUsedIcon;
		TextView tvAppointType;
		TextView tvCarLicence;
		TextView tvOrderSn;
		TextView tvOrderState;
	}

	/**
	 * Serves one tab's rows from its own list, which addDatas overwrites on each reply.
	 */
	private class BookOrderListAdapter extends BaseAdapter{

		private List<BookOrderServerMessage.ListEntity> mDatas;
		boolean mIsUsed;

		public BookOrderListAdapter(boolean used){
			mIsUsed = used;
			mDatas = new ArrayList<BookOrderServerMessage.ListEntity>();
		}

		/**
		 * Clears before adding, so repeated loads of the same tab replace rows rather than append
		 * them; callers still have to call notifyDataSetChanged.
		 */
		public void addDatas(List<BookOrderServerMessage.ListEntity> datas){
			mDatas.clear();
			mDatas.addAll(datas);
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
			Holder holder;
			BookOrderServerMessage.ListEntity data = (BookOrderServerMessage.ListEntity)getItem(position);
			// A null convertView means no recycled row, so the row is inflated and its views
			// cached; otherwise the holder stored in the tag is reused.
			if (convertView == null){
				convertView = View.inflate(getApplicationContext(), R.layout.view_book_order_list_item, null);
				holder = new Holder();
				holder.orderViewItem = convertView.findViewById(R.id.pl_coupon_item);
				holder.ivOrderUsedIcon = (ImageView) convertView.findViewById(R.id.iv_used_icon);
				holder.tvAppointType = (TextView) convertView.findViewById(R.id.tv_appoint_type);
				holder.tvCarLicence = (TextView) convertView.findViewById(R.id.tv_car_licence);
				holder.tvOrderSn = (TextView) convertView.findViewById(R.id.tv_order_sn);
				holder.tvOrderState = (TextView) convertView.findViewById(R.id.tv_order_state);
				convertView.setTag(holder);
			} else {
				holder = (Holder)convertView.getTag();
			}

			// The finished adapter (mIsUsed true) gets the used background and shows the used
			// icon; the unfinished one gets the unused background and hides the icon.
			if (mIsUsed == true){
				holder.orderViewItem.setBackgroundResource(R.mipmap.ic_coupon_used_bg);
				holder.ivOrderUsedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.orderViewItem.setBackgroundResource(R.mipmap.ic_coupon_unuse_bg);
				holder.ivOrderUsedIcon.setVisibility(View.GONE);
			}

			holder.tvAppointType.setText(data.getReservationType());
			holder.tvCarLicence.setText(data.getLicensePlate());
			holder.tvOrderSn.setText(data.getOrderNum());
			holder.tvOrderState.setText(data.getStatus());

			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				finish();
				break;
			// mType is set before requestData because the request copies it; the lists are swapped
			// after the post starts, while the reply is still pending.
			case R.id.pl_not_go:
				mType = BookOrderRequestInfo.TYPE_NOT_FINISH;
				onTabSelected(0);
				requestData();
				mLvUnfinish.setVisibility(View.VISIBLE);
				mLvFinish.setVisibility(View.GONE);
				break;
			case R.id.pl_go:
				mType = BookOrderRequestInfo.TYPE_FINISH;
				onTabSelected(1);
				requestData();
				mLvUnfinish.setVisibility(View.GONE);
				mLvFinish.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
}

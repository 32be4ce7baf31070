/*
 * Tab page that loads one kind of booking list and shows it in a single ListView; the kind is
 * fixed by the type passed to the constructor. initView inflates the layout and attaches an
 * adapter over an empty list. onStart posts a BookOrderRequest with the stored auth, the selected
 * car code and that type while a loading dialog is shown. The callback closes the dialog and, on a
 * successful BookOrderServerMessage, copies its list into mDatas and installs a fresh adapter over
 * it.
 */
package com.weltatra.carinfo.main.carservice;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.view.TabBaseView;

import java.util.ArrayList;
import java.util.List;

public class BookOrderListView extends TabBaseView{

	private List<BookOrderServerMessage.ListEntity> mDatas;
	private ListView mLvList;
	private BaseAdapter mAdapter;
	private int mType;
	/**
	 * The context is later cast to Activity in onStart, so it must be one.
	 */
	public BookOrderListView(Context context, int type){
		super(context);
		mType = type;
	}
	@Override
	protected void initView() {
		mView = View.inflate(mContext, R.layout.view_book_order_list, null);
		mLvList = (ListView)mView.findViewById(R.id.lv_list);
		mDatas = new ArrayList<BookOrderServerMessage.ListEntity>();
		mAdapter = new BookOrderListAdapter();
		mLvList.setAdapter(mAdapter);
	}

	/**
	 * Sends a new request on every call; rows keep showing the previous data until the reply
	 * replaces them.
	 */
	@Override
	public void onStart() {
		BookOrderRequestInfo info = new BookOrderRequestInfo();
		info.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
		info.setCarSn(CarInfoManager.getInstance().getmSelectCarCode());
		info.setType(mType);

		BookOrderRequest request = new BookOrderRequest((Activity)mContext);
		request.setEntityInfo(info);
		request.setOnRequestResult(mRequestListener);
		mLoadingDialog = LoadingDialog.createLoadingDialog(mContext, "正在请求...");
		mLoadingDialog.show();
		request.doPost();
	}

	/**
	 * Same checks as the activity's listener: data flows on only for eSuccess with REQUEST_SUCCESS
	 * and a BookOrderServerMessage, and a null result toasts only when the network is off.
	 */
	private CarInfoRequest.OnRequestResultListener mRequestListener = new CarInfoRequest.OnRequestResultListener() {

		@Override
		public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result) {
			if (mLoadingDialog != null){
				mLoadingDialog.cancel();
			}
			if (result != null){
				if (postState == CarInfoRequest.EnumPostState.eSuccess){
					ToastUtil.sshow(mContext, result.getMessage());
					if (result.getStatusCode() == ServerMessage.REQUEST_SUCCESS){
						if (result instanceof BookOrderServerMessage){
							onRequestDataBack((BookOrderServerMessage)result);
						}

					}
				}
			} else {
				if (!SystemTools.isNetworkEnabled(mContext)) {
					ToastUtil.sshow(mContext, "网络不可用，请检查");
				}
			}
		}
	};

	/**
	 * Refills the shared mDatas list and sets a new adapter instead of notifying the old one,
	 * which makes the ListView rebuild from its first row.
	 */
	private void onRequestDataBack(BookOrderServerMessage srvMsg){
		if (srvMsg != null){
			mDatas.clear();
			mDatas.addAll(srvMsg.getList());
			mAdapter = new BookOrderListAdapter();
			mLvList.setAdapter(mAdapter);
		}
	}

	/**
	 * Caches the four text views of a row through the row's tag.
	 */
	class Holder{
		TextView tvAppointType;
		TextView tvCarLicence;
		TextView tvOrderSn;
		TextView tvOrderState;
	}

	/**
	 * Holds no list of its own and reads the view's mDatas directly, so every adapter instance
	 * sees the same rows.
	 */
	private class BookOrderListAdapter extends BaseAdapter{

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
			// Inflate and cache only when no recycled row is supplied.
			if (convertView == null){
				convertView = View.inflate(mContext, R.layout.view_book_order_list_item, null);
				holder = new Holder();
				holder.tvAppointType = (TextView) convertView.findViewById(R.id.tv_appoint_type);
				holder.tvCarLicence = (TextView) convertView.findViewById(R.id.tv_car_licence);
				holder.tvOrderSn = (TextView) convertView.findViewById(R.id.tv_order_sn);
				holder.tvOrderState = (TextView) convertView.findViewById(R.id.tv_order_state);
				convertView.setTag(holder);
			} else {
				holder = (Holder)convertView.getTag();
			}

			holder.tvAppointType.setText(data.getReservationType());
			holder.tvCarLicence.setText(data.getLicensePlate());
			holder.tvOrderSn.setText(data.getOrderNum());
			holder.tvOrderState.setText(data.getStatus());

			return convertView;
		}

	}

}

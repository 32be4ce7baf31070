/*
 * Shows the details of one appointment order whose number arrives in the launching intent.
 * onCreate binds the views, displays the order number at once and posts a detail request that
 * carries the saved "auth" string. The result comes back through mOnRequestListener: it hides the
 * loading dialog, toasts the server message and, on success, fills the fields and keeps the
 * response in mSrvMsg. The items button works only after that point. It hands the insure list to
 * ItemListActivity through the CarInfoManager singleton, not through the intent, and marks the
 * type as APPOINT.
 */
package com.weltatra.carinfo.main.carservice.warranty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.carservice.warranty.module.AppointDetailRequest;
import com.weltatra.carinfo.main.carservice.warranty.module.AppointDetailServerMessage;
import com.weltatra.carinfo.main.carservice.warranty.module.DetailInfo;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;

public class AppointOrderInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key under which callers pass the order number; it is read once in onCreate.
	 */
	public static final String ORDER_NO = "orderNo";
	
	private String mOrderNo;
	private TextView mTvAppointType;
	private TextView mTvAppointNo;
	private TextView mTvAppointTime;
	private TextView mTvAppointClient;
	private TextView mTvAppointCarLicense;
	private TextView mTvAppointCarSn;
	private TextView mTvAppointBack;
	
	private AppointDetailServerMessage mSrvMsg; // 当前显示的预保订单报文信息
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_order_info);
        
        mTvAppointType = (TextView)findViewById(R.id.tv_appoint_type);
        mTvAppointNo = (TextView)findViewById(R.id.tv_appoint_no);
        mTvAppointTime = (TextView)findViewById(R.id.tv_appoint_time);
        mTvAppointClient = (TextView)findViewById(R.id.tv_appoint_client);
        mTvAppointCarLicense = (TextView)findViewById(R.id.tv_appoingcar_licensee);
        mTvAppointCarSn = (TextView)findViewById(R.id.tv_appoing_car_sn);
        mTvAppointBack = (TextView)findViewById(R.id.tv_appoint_backup);
        
        findViewById(R.id.iv_appoint_items).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        
        Intent intent = getIntent();
        // If the extra is absent, mOrderNo is null, and that null is both displayed and sent as
        // the order number.
        mOrderNo = intent.getStringExtra(ORDER_NO);
        mTvAppointNo.setText(mOrderNo);
        requestAppointOrderInfo(mOrderNo);
    }
    
    /**
     * The request body pairs the saved "auth" value (empty when none is saved) with the order
     * number; the reply arrives in mOnRequestListener.
     */
    private void requestAppointOrderInfo(String orderNo) {
    	DetailInfo info = new DetailInfo();
    	info.setAuth(ShareSaveData.getsInstance().getString("auth",""));
    	info.setOrderNum(orderNo);
    	AppointDetailRequest request = new AppointDetailRequest(this);
    	request.setEntityInfo(info);
    	request.setOnRequestResult(mOnRequestListener);
    	request.doPost();
    	// The loading dialog is shown after doPost is issued and is closed first thing in the
    	// listener.
    	showLocaingDialog("正在请求");
    }
    
    protected CarInfoRequest.OnRequestResultListener mOnRequestListener = new CarInfoRequest.OnRequestResultListener() {
    	
    	@Override
    	public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result) {
    		// The dialog closes on every outcome, including a null result.
    		hideLoadingDialog();
    		if (result != null) {
    			// Any non-null result has its message toasted, whether the request succeeded or
    			// not; a null result shows nothing.
    			ToastUtil.sshow(getApplicationContext(), result.getMessage());
    			// Fields are filled only when the post state is eSuccess and the status code
    			// equals REQUEST_SUCCESS; the cast relies on this request type returning an
    			// AppointDetailServerMessage.
    			if (postState == CarInfoRequest.EnumPostState.eSuccess &&
    					result.getStatusCode() == ServerMessage.REQUEST_SUCCESS) {
    				// 如果请求成功
    				onRequestInfoBack((AppointDetailServerMessage) result);
    			}
    		}
    	}
    };
    
    private void onRequestInfoBack(AppointDetailServerMessage srvMsg) {
    	// This is assigned before the null check, so a null message also clears an earlier
    	// response.
    	mSrvMsg = srvMsg;
    	if (srvMsg != null) {
    		mTvAppointType.setText(srvMsg.getInsureType());
    		mTvAppointTime.setText(srvMsg.getInsureTime());
    		mTvAppointClient.setText(srvMsg.getUserName());
    		mTvAppointCarLicense.setText(srvMsg.getLicencePlate());
    		mTvAppointCarSn.setText(srvMsg.getCarSn());
    		mTvAppointBack.setText(srvMsg.getRemark());
    	}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_appoint_items:
			// With no loaded response or a null insure list, the tap is ignored.
			if (mSrvMsg != null && mSrvMsg.getInsureList() != null) {
				// ItemListActivity reads this list from the singleton in its own onCreate, so it
				// must be set before startActivity.
				CarInfoManager.getInstance().setmInsureList(mSrvMsg.getInsureList());
				Intent intent = new Intent(this, ItemListActivity.class);
				intent.putExtra(ItemListActivity.TYPE, ItemListActivity.APPOINT);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
   
}

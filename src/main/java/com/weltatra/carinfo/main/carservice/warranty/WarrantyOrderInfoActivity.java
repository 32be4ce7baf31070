/*
 * Shows the details of one warranty order whose number arrives in the launching intent. onCreate
 * binds the views, shows the order number and posts a detail request carrying the saved "auth"
 * string; mOnRequestListener receives the reply. On a null reply the listener warns only when the
 * network is off. On success it fills the fields, formats money and the delivery flag for display,
 * and keeps the response in mSrvMsg. The items button then passes the reserve list to
 * ItemListActivity through the CarInfoManager singleton, marking the type as WARRANTY.
 */
package com.weltatra.carinfo.main.carservice.warranty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.carservice.warranty.module.DetailInfo;
import com.weltatra.carinfo.main.carservice.warranty.module.WarrantyDetailRequest;
import com.weltatra.carinfo.main.carservice.warranty.module.WarrantyDetailServerMessgae;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;

public class WarrantyOrderInfoActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Intent extra key for the order number, read once in onCreate.
	 */
	public static final String ORDER_NO = "orderNo";
	
	private String mOrderNo;
	private TextView mTvWarrantyOrderNo;
	private TextView mTvWarrantyPerson;
	private TextView mTvWarrantyCarLicense;
	private TextView mTvWarrantyCarSn;
	private TextView mTvWarrantyPayMoney;
	private TextView mTvWarrantyPayState;
	private TextView mTvWarrantyDelivery;
	private TextView mTvWarrantyBackup;
	
	/**
	 * Null until a successful response arrives; onClick checks it before opening the item list.
	 */
	private WarrantyDetailServerMessgae mSrvMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warranty_order_info);
        
        mTvWarrantyOrderNo = (TextView)findViewById(R.id.tv_warranty_order_no);
        mTvWarrantyPerson = (TextView)findViewById(R.id.tv_warranty_person);
        mTvWarrantyCarLicense = (TextView)findViewById(R.id.tv_warranty_car_license);
        mTvWarrantyCarSn = (TextView)findViewById(R.id.tv_car_sn);
        mTvWarrantyPayMoney = (TextView)findViewById(R.id.tv_warranty_pay_money);
        mTvWarrantyPayState = (TextView)findViewById(R.id.tv_warranty_pay_state);
        mTvWarrantyDelivery = (TextView)findViewById(R.id.tv_warranty_delivery);
        mTvWarrantyBackup = (TextView)findViewById(R.id.tv_warranty_backup);
        
        findViewById(R.id.iv_warranty_items).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        
        Intent intent = getIntent();
        // A missing extra leaves this null, and the null is then displayed and sent in the
        // request.
        mOrderNo = intent.getStringExtra(ORDER_NO);
        // 显示订单号
        mTvWarrantyOrderNo.setText(mOrderNo);
        requestWarrantyOrderInfo(mOrderNo);
    }
    
    /**
     * The request body pairs the saved "auth" value (empty when none is saved) with the order
     * number.
     */
    private void requestWarrantyOrderInfo(String orderNo) {
    	DetailInfo info = new DetailInfo();
    	info.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
    	info.setOrderNum(orderNo);
    	WarrantyDetailRequest request = new WarrantyDetailRequest(this);
    	request.setEntityInfo(info);
    	request.setOnRequestResult(mOnRequestListener);
    	request.doPost();
    	// The dialog is shown after doPost is issued; the listener closes it on every outcome.
    	showLocaingDialog("正在请求");
    }
    
    protected CarInfoRequest.OnRequestResultListener mOnRequestListener = new CarInfoRequest.OnRequestResultListener() {
    	
    	@Override
    	public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result) {
    		hideLoadingDialog();
    		// A null result produces a toast only when SystemTools reports that the network is
    		// disabled; otherwise it passes silently.
    		if (result == null) {
    			if (!SystemTools.isNetworkEnabled(getApplicationContext())) {
                    ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
    			}
    		} else {
    			// Any non-null result has its message toasted, whether it succeeded or failed.
    			ToastUtil.sshow(getApplicationContext(), result.getMessage());
                // Fields are filled only when the post state is eSuccess and the status code
                // equals REQUEST_SUCCESS; the cast relies on this request type returning a
                // WarrantyDetailServerMessgae.
                if (postState == CarInfoRequest.EnumPostState.eSuccess &&
                		result.getStatusCode() == ServerMessage.REQUEST_SUCCESS) {
                	// 如果请求成功
                	onRequestInfoBack((WarrantyDetailServerMessgae) result);
                }
    		}
    	}
    };
    
    private void onRequestInfoBack(WarrantyDetailServerMessgae srvMsg) {
    	// This is assigned before the null check, so a null message also clears an earlier
    	// response.
    	mSrvMsg = srvMsg;
    	if (srvMsg != null) {
    		mTvWarrantyPerson.setText(srvMsg.getPolicyholder());
    		mTvWarrantyCarLicense.setText(srvMsg.getLicencePlate());
    		mTvWarrantyCarSn.setText(srvMsg.getCarSn());
    		// The money value is turned into text by concatenation, since it is not passed as a
    		// string.
    		mTvWarrantyPayMoney.setText(""+srvMsg.getMoney());
    		mTvWarrantyPayState.setText(srvMsg.getIsPay());
    		// A delivery flag of 0 shows "否" (no); any other value, such as 1, shows "是" (yes).
    		mTvWarrantyDelivery.setText(srvMsg.getIsExpress() == 0 ? "否" : "是");
    		mTvWarrantyBackup.setText(srvMsg.getRemark());
    	}
    }
    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_warranty_items:
			// The tap is ignored until a response with a non-null reserve list has been loaded.
			if (mSrvMsg != null && mSrvMsg.getReserveList() != null) {
				// ItemListActivity reads this list from the singleton in its onCreate, so it is
				// stored before the activity starts.
				CarInfoManager.getInstance().setmReserveListBeans(mSrvMsg.getReserveList());
				Intent intent = new Intent(this, ItemListActivity.class);
				intent.putExtra(ItemListActivity.TYPE, ItemListActivity.WARRANTY);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
    
    
}

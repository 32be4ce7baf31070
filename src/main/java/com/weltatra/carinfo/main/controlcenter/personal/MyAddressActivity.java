/*
 * Lets the user view and edit a delivery address. On creation it fetches the stored address and
 * fills six text fields; the save button checks them and posts them back. The fetch and the save
 * share mOnRequestListener, which hides the loading dialog, toasts the server message and fills
 * the fields only for a GetExpressInfoServerMessage reply. Both requests take auth from
 * ShareSaveData under the key auth, falling back to an empty string.
 */
package com.weltatra.carinfo.main.controlcenter.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.controlcenter.personal.model.GetExpressInfo;
import com.weltatra.carinfo.main.controlcenter.personal.model.GetExpressInfoRequest;
import com.weltatra.carinfo.main.controlcenter.personal.model.GetExpressInfoServerMessage;
import com.weltatra.carinfo.main.controlcenter.personal.model.SetExpressInfo;
import com.weltatra.carinfo.main.controlcenter.personal.model.SetExpressInfoRequest;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;

/**
 * Desc:我的地址
 */
public class MyAddressActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEtName;
	private EditText mEtMobile;
	private EditText mEtSection;
	private EditText mEtAddress;
	private EditText mEtCode;
	private EditText mEtRemark;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address);
		
		mEtName = (EditText)findViewById(R.id.et_name);
		mEtMobile = (EditText)findViewById(R.id.et_mobile);
		mEtSection = (EditText)findViewById(R.id.et_section);
		mEtAddress = (EditText)findViewById(R.id.et_address);
		mEtCode = (EditText)findViewById(R.id.et_code);
		mEtRemark = (EditText)findViewById(R.id.et_remark);
		
		// The text fields are bound above before the fetch starts, because the reply handler
		// writes into them.
		requestAddress();
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	/**
	 * 请求明信片地址
	 */
	private void requestAddress() {
		GetExpressInfoRequest request = new GetExpressInfoRequest(this);
		
		GetExpressInfo data = new GetExpressInfo();
		data.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
		
		request.setEntityInfo(data);
		request.setOnRequestResult(mOnRequestListener);
		
		request.doPost();
	}

	/**
	 * Shared by the fetch and the save, so one handler covers both replies and tells them apart
	 * only by the result type.
	 */
	protected CarInfoRequest.OnRequestResultListener mOnRequestListener = new CarInfoRequest.OnRequestResultListener() {

		@Override
		public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result) {
			hideLoadingDialog();
			// A null result gives the network toast only when the network is off. With the network
			// on, a null result ends here with no message.
			if (result == null) {
				if (!SystemTools.isNetworkEnabled(getApplicationContext())) {
					ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
					return;
				}
			} else {
				// The server message is shown for every non-null reply, failures included, before
				// the success check.
				ToastUtil.sshow(getApplicationContext(), result.getMessage());
				// Needs both a success post state and the REQUEST_SUCCESS status. Replies of any
				// other type stop after the toast and leave the fields as typed.
				if (postState == CarInfoRequest.EnumPostState.eSuccess
						&& result.getStatusCode() == ServerMessage.REQUEST_SUCCESS) {
					//请求明信片地址成功
					if (result instanceof GetExpressInfoServerMessage) {
						onAddressBack((GetExpressInfoServerMessage)result);
					}
				}
			}
		}
	};
	
	/**
	 * Copies each reply field into its box. A null value shows as an empty box.
	 */
	private void onAddressBack(GetExpressInfoServerMessage srvMsg) {
		mEtName.setText(srvMsg.getAddressee());
		mEtMobile.setText(srvMsg.getPhoneNum());
		mEtSection.setText(srvMsg.getExpRegion());
		mEtAddress.setText(srvMsg.getDetailAddress());
		mEtCode.setText(srvMsg.getPostcode());
		mEtRemark.setText(srvMsg.getRemark());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_save:
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存地址
	 */
	private void save() {
		String name = mEtName.getText().toString();
		String mobile = mEtMobile.getText().toString();
		String section = mEtSection.getText().toString();
		String address = mEtAddress.getText().toString();
		String code = mEtCode.getText().toString();
		String remark = mEtRemark.getText().toString();
		
		// Checks run in field order and stop at the first empty field. For example, with name and
		// mobile both empty, only the recipient prompt shows. A field of spaces counts as filled.
		// Postcode and remark are never checked and are sent even when empty.
		if (TextUtils.isEmpty(name)) {
			ToastUtil.sshow(this, "请输入收件人");
			return;
		}
		
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.sshow(this, "请输入收件人联系方式");
			return;
		}
		
		if (TextUtils.isEmpty(section)) {
			ToastUtil.sshow(this, "请输入收件人所在地区省市");
			return;
		}
		
		if (TextUtils.isEmpty(address)) {
			ToastUtil.sshow(this, "请输入收件人详细地址");
			return;
		}
		
		
		SetExpressInfo expressInfo = new SetExpressInfo();
		expressInfo.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
		expressInfo.setAddressee(name);
		expressInfo.setPhoneNum(mobile);
		expressInfo.setExpRegion(section);
		expressInfo.setDetailAddress(address);
		expressInfo.setPostcode(code);
		expressInfo.setRemark(remark);
		
		SetExpressInfoRequest request = new SetExpressInfoRequest(this);
		request.setEntityInfo(expressInfo);
		request.setOnRequestResult(mOnRequestListener);
		request.doPost();
		
		// Shown after doPost; the shared listener hides it when the reply arrives.
		showLocaingDialog("正在保存");
		
	}
}

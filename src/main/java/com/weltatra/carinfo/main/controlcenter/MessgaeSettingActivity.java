/*
 * Shows and saves two on/off settings, SMS use and phone-call use, as checkboxes. On creation it
 * posts a fetch with the stored auth value, and a successful reply sets both boxes. Tapping finish
 * posts the current box states as 1 or 0 with the same auth, and back closes the screen. Both
 * requests report to one shared listener.
 */
package com.weltatra.carinfo.main.controlcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.controlcenter.model.GetMsgSettingRequest;
import com.weltatra.carinfo.main.controlcenter.model.GetMsgSettingServerMessage;
import com.weltatra.carinfo.main.controlcenter.model.SetMsgSettingsInfo;
import com.weltatra.carinfo.main.controlcenter.model.SetMsgSettingsRequest;
import com.weltatra.carinfo.model.AuthInfo;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;

/**
 * 信息设置
 */
public class MessgaeSettingActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Checked when the fetched isUseMsm is 1; sent back as 1 or 0 when saving.
	 */
	private CheckBox				mCbMsg;
	private CheckBox				mCbCall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messgae_setting);
		mCbMsg = (CheckBox) findViewById(R.id.cb_msg);
		mCbCall = (CheckBox) findViewById(R.id.cb_call);
		findViewById(R.id.tv_finish).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		// The fetch starts only after both checkboxes are bound, because its reply writes into
		// them.
		requestMsgSetting();
	}
	
	private void requestMsgSetting() {
		GetMsgSettingRequest getMsgSettingRequest = new GetMsgSettingRequest(this);
		AuthInfo authInfo = new AuthInfo();
		authInfo.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
		getMsgSettingRequest.setEntityInfo(authInfo);
		getMsgSettingRequest.setOnRequestResult(mOnRequestListener);
		getMsgSettingRequest.doPost();
	}
	
	private void onRequestMsgSettingBack(GetMsgSettingServerMessage serverMsg) {
		if (serverMsg != null) {
			// Only the exact value 1 checks a box; 0 or any other number unchecks it.
			mCbMsg.setChecked(serverMsg.getIsUseMsm() == 1);
			mCbCall.setChecked(serverMsg.getIsUsePhone() == 1);
		}
	}
	
	private void setMsgSettings() {
		SetMsgSettingsInfo info = new SetMsgSettingsInfo();
		info.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
		// Example: SMS checked and call unchecked sends isUseMsm 1 and isUsePhone 0.
		info.setIsUseMsm(mCbMsg.isChecked() ? 1 : 0);
		info.setIsUsePhone(mCbCall.isChecked() ? 1 : 0);
		SetMsgSettingsRequest request = new SetMsgSettingsRequest(this);
		request.setEntityInfo(info);
		request.setOnRequestResult(mOnRequestListener);
		request.doPost();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_finish:
				setMsgSettings();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Serves both the fetch and the save request, so it tells them apart by the result's type.
	 */
	protected CarInfoRequest.OnRequestResultListener mOnRequestListener = new CarInfoRequest.OnRequestResultListener() {

		@Override
		public void onRequestResult(CarInfoRequest.EnumPostState enumPostState, ServerMessage result) {
			hideLoadingDialog();
			// A null result shows a toast only when the network is off; otherwise nothing appears.
			if (result == null) {
				// 网络不可用时提示
				if (!SystemTools.isNetworkEnabled(getApplicationContext())) {
					ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
				}
			} else {//捕获服务器端返回的错误信息
				// Every non-null result toasts its message, failed ones included, before the
				// success checks run.
				ToastUtil.sshow(getApplicationContext(), result.getMessage());
				if(enumPostState==CarInfoRequest.EnumPostState.eSuccess){
					// The boxes change only on eSuccess, REQUEST_SUCCESS and a fetch reply; any
					// other result only shows its message.
					if(result.getStatusCode() == ServerMessage.REQUEST_SUCCESS && result instanceof GetMsgSettingServerMessage) {
						onRequestMsgSettingBack((GetMsgSettingServerMessage) result);
					}
				}
			}
		}

	};

}

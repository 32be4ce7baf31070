/*
 * Edits the user's signature: the field is prefilled from CarInfoManager's user info, and
 * finishing posts it with the auth token and a user name. On success the text is stored in the
 * user info and in ShareSaveData under "personal_signed", the key the settings list reads, and the
 * screen closes.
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
import com.weltatra.carinfo.main.controlcenter.model.UserInfo;
import com.weltatra.carinfo.main.controlcenter.personal.model.PersonalSignRequest;
import com.weltatra.carinfo.main.controlcenter.personal.model.PersonalSignRequestInfo;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;

public class PersonalSignActivity extends BaseActivity implements View.OnClickListener
{
	private EditText mEtSign;
	private UserInfo mUserInfo;
	/**
	 * Set by sign() before posting; the listener stores this value, so the saved text is the one
	 * submitted, not later edits.
	 */
	private String mSign;

	protected CarInfoRequest.OnRequestResultListener mOnRequestListener = new CarInfoRequest.OnRequestResultListener()
	{

		@Override
		public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result)
		{
			hideLoadingDialog();
			// With no result, a toast appears only when the network is off.
			if (result == null)
			{
				if (!SystemTools.isNetworkEnabled(getApplicationContext()))
					ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
			}
			else
			{
				// The server's message is shown for any reply, success or not.
				ToastUtil.sshow(getApplicationContext(), result.getMessage());
				if (postState == CarInfoRequest.EnumPostState.eSuccess && result.getStatusCode() == ServerMessage.REQUEST_SUCCESS)
				{
					if (mUserInfo != null)
					{
						mUserInfo.setSignatureLine(mSign);
					}
					ShareSaveData.getsInstance().putString("personal_signed", mSign);
					finish();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_sign);
		mEtSign = (EditText) findViewById(R.id.et_sign);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_finish).setOnClickListener(this);
		mUserInfo = CarInfoManager.getInstance().getmUserInfo();
		if (mUserInfo != null)
			mEtSign.setText(mUserInfo.getSignatureLine());
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_finish:
				sign();
				break;
			default:
				break;
		}

	}

	private void sign()
	{
		mSign = mEtSign.getText().toString();
		// Empty input shows a toast and sends nothing.
		if (TextUtils.isEmpty(mSign))
		{
			ToastUtil.sshow(this, "请输入签名");
		}
		else
		{
			PersonalSignRequest request = new PersonalSignRequest(this);
			PersonalSignRequestInfo info = new PersonalSignRequestInfo();
			info.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
			String userName;
			// Without user info the name falls back to the stored "mb" value, or an empty string.
			if (mUserInfo!=null)
			{
				userName = mUserInfo.getUserName();
			}
			else {
				userName = ShareSaveData.getsInstance().getString("mb", "");
			}
			info.setUserName(userName);
			info.setSignatureLine(mSign);
			request.setEntityInfo(info);
			request.setOnRequestResult(mOnRequestListener);
			request.doPost();
		}
	}
}

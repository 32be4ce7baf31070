/*
 * Resets a password by phone and SMS code. The get-code button checks the phone with
 * Utils.isMobile, posts a ValidCodeRequest and locks itself for a 60-second countdown. The reset
 * button checks phone, code and new password, passes the password through Encrypt.md5 and posts a
 * ResetPasswordRequest. mRequestListener, used by the reset request, saves the phone and digest
 * through ShareSaveData and opens LogonActivity on a successful reply. mIsValidCode records which
 * button was tapped last, and that navigation happens only when it is false.
 */
package com.weltatra.carinfo.logon.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.loxl.encrypt.Encrypt;
import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.android.loxl.utils.Utils;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.logon.LogonActivity;
import com.weltatra.carinfo.logon.register.model.ResetPasswordInfo;
import com.weltatra.carinfo.logon.register.model.ResetPasswordRequest;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.model.ValidCodeInfo;
import com.weltatra.carinfo.model.ValidCodeRequest;
import com.weltatra.carinfo.share.BaseActivity;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private Button mBtnGetValidCode;
	private CountDownTimer mDownTimer;
	private EditText mEtPhone;
	private EditText mEtValidCode;
	private EditText mEtNewPassword;
	/**
	 * True after a get-code tap and false after a reset tap; the listener reads it before leaving
	 * the screen.
	 */
	private boolean mIsValidCode = false;
	private String mPhone;
	private String mPassword;

	private CarInfoRequest.OnRequestResultListener mRequestListener = new CarInfoRequest.OnRequestResultListener() {
		@Override
		public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result) {
			hideLoadingDialog();
			if (result == null) {
				if (!SystemTools.isNetworkEnabled(getApplicationContext())) {
					ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
				}
			} else {
				if (result != null) {
					// The server message is shown for every non-null result, before the state and
					// status checks.
					ToastUtil.sshow(ResetPasswordActivity.this, result.getMessage());
					if (postState == CarInfoRequest.EnumPostState.eSuccess) {
						if (result.getStatusCode() == ServerMessage.REQUEST_SUCCESS) {
							// Navigates only when the last tap was reset. The phone and password
							// come from the fields kept by resetPassword, not from the reply.
							if (!mIsValidCode) {
								ShareSaveData.getsInstance().putString("mb", mPhone);
								ShareSaveData.getsInstance().putString("psd", mPassword);
								Intent logonIntent = new Intent(ResetPasswordActivity.this, LogonActivity.class);
								startActivity(logonIntent);
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
								finish();
							}
						}
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		mEtPhone = (EditText) findViewById(R.id.mobile_number);
		mEtValidCode = (EditText) findViewById(R.id.msg_valid_code);
		mEtNewPassword = (EditText) findViewById(R.id.et_new_password);
		// Prefills the phone saved under "mb"; when nothing is stored, the empty default leaves
		// the field as it is.
		String savedPhone = ShareSaveData.getsInstance().getString("mb", "");
		if (!TextUtils.isEmpty(savedPhone)) {
			mEtPhone.setText(savedPhone);
		}

		findViewById(R.id.btn_reset_password).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		mBtnGetValidCode = (Button) findViewById(R.id.get_msg_valid_code);
		mBtnGetValidCode.setOnClickListener(this);
	}

	private void startCountDown() {
		// Sixty seconds in total with one tick per second. The label shows whole seconds by
		// integer division, so 42,300 ms left reads (42); onFinish re-enables the button.
		mDownTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mBtnGetValidCode.setText("(" + millisUntilFinished / 1000 + ")获取验证码");
			}

			@Override
			public void onFinish() {
				mBtnGetValidCode.setEnabled(true);
				mBtnGetValidCode.setText("获取验证码");
			}
		};
		mDownTimer.start();
	}

	/**
	 * Does nothing when no timer exists. Clearing the reference lets a later startCountDown create
	 * a new timer.
	 */
	private void stopCountDown() {
		if (mDownTimer != null) {
			mDownTimer.cancel();
			mDownTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer so it stops updating the button once the activity is gone.
		stopCountDown();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Back opens LogonActivity explicitly and finishes this screen.
			Intent intent = new Intent(ResetPasswordActivity.this, LogonActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.get_msg_valid_code:
			mIsValidCode = true;
			requestValidCode();
			break;

		case R.id.btn_reset_password:
			mIsValidCode = false;
			resetPassword();
			break;
		default:
			break;
		}

	}

	private void resetPassword() {
		mPhone = mEtPhone.getText().toString();
		String validCode = mEtValidCode.getText().toString();

		// Each failed check shows a toast and returns, so nothing is posted until the phone, code
		// and new password all pass.
		if (!Utils.isMobile(mPhone)) {
			ToastUtil.sshow(this, "手机号输入有误，请检查");
			return;
		}

		if (TextUtils.isEmpty(validCode)) {
			ToastUtil.sshow(this, "验证码输入请输入");
			return;
		}

		mPassword = mEtNewPassword.getText().toString();
		if (TextUtils.isEmpty(mPassword)) {
			ToastUtil.sshow(this, "验证码新密码");
			return;
		} else {
			ResetPasswordInfo info = new ResetPasswordInfo();
			info.setUserPhone(mPhone);
			// The digest replaces mPassword, so the listener later saves the digest, not the typed
			// text.
			mPassword = Encrypt.md5(mPassword);
			info.setNewPassword(mPassword);
			info.setVerifyCode(validCode);
			ResetPasswordRequest request = new ResetPasswordRequest(ResetPasswordActivity.this);

			request.setEntityInfo(info);
			request.setOnRequestResult(mRequestListener);
			request.doPost();
			showLocaingDialog("正在重置...");
		}
	}

	private void requestValidCode() {
		String phone = mEtPhone.getText().toString();
		if (!Utils.isMobile(phone)) {
			ToastUtil.sshow(this, "手机号输入有误，请检查");
		} else {
			ValidCodeRequest request = new ValidCodeRequest(ResetPasswordActivity.this);
			ValidCodeInfo info = new ValidCodeInfo();
			info.setUserPhone(phone);
			request.setEntityInfo(info);
			request.setOnRequestResult(mOnRequestListener);
			request.doPost();
			startCountDown();
			// Disabling the button right after starting the timer keeps a second countdown from
			// starting until onFinish re-enables it.
			mBtnGetValidCode.setEnabled(false);
		}
	}

}

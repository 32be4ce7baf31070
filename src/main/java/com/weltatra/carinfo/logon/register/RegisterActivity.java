/*
 * Runs a two-step sign-up screen. checkFirstStep validates the phone, password and SMS code,
 * builds mRegisterInfo with the password passed through Encrypt.md5, and swaps the first panel for
 * the personal-info panel. register validates that panel, completes mRegisterInfo and posts a
 * RegisterRequest. mRequestListener handles the reply: on success it saves the phone, password
 * digest and code through ShareSaveData and opens LogonActivity. mIsRegistering blocks a second
 * post while one is pending, and back from the second panel returns to the first instead of
 * leaving.
 */
package com.weltatra.carinfo.logon.register;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.loxl.encrypt.Encrypt;
import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.dialog.ListDialog;
import com.weltatra.carinfo.logon.LogonActivity;
import com.weltatra.carinfo.logon.register.model.RegisterInfo;
import com.weltatra.carinfo.logon.register.model.RegisterRequest;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.model.ValidCodeInfo;
import com.weltatra.carinfo.model.ValidCodeRequest;
import com.weltatra.carinfo.share.BaseActivity;

import java.util.Arrays;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvTitle;
	private View mPlFirstStep;
	private EditText mEtMobile;
	private EditText mEtPassword;
	private EditText mEtConfirmPassword;
	private EditText mEtMsgValidCode;
	private CheckBox mCbAgree;
	private TextView mTvAgreement;
	private Button mBtnGetMsgValidCode;
	private Button mBtnRegister;
	/**
	 * Set true once a RegisterRequest is posted. The listener clears it on a null result, an
	 * eSuccess reply or an eError reply.
	 */
	private boolean mIsRegistering = false;

	private View mPlFufillView;
	private EditText mEtName;
	private EditText mEtEmail;
	private EditText mEtId;
	private EditText mEtAddress;
	private TextView mTvGender;
	/**
	 * Only checkFirstStep builds this, after its checks pass. register sends nothing while it is
	 * null, and an eError reply resets it to null, so the first step must be passed again.
	 */
	private RegisterInfo mRegisterInfo = null;

	/**
	 * Options shown in the gender picker; the chosen text ends up in mTvGender.
	 */
	String[] mGenders = new String[] { "男", "女" };

	private CarInfoRequest.OnRequestResultListener mRequestListener = new CarInfoRequest.OnRequestResultListener() {
		@Override
		public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result) {
			hideLoadingDialog();
			// A null result shows a toast only when the network is off. Either way the pending
			// flag is cleared so the user can tap register again.
			if (result == null) {
				mIsRegistering = false;
				if (!SystemTools.isNetworkEnabled(getApplicationContext())) {
					ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
				}
			} else {
				if (postState == CarInfoRequest.EnumPostState.eSuccess) {
					ToastUtil.sshow(RegisterActivity.this, result.getMessage());
					// On REQUEST_SUCCESS the values saved under "mb", "psd" and "validCode" come
					// from mRegisterInfo. "psd" therefore holds the Encrypt.md5 digest rather than
					// the typed password.
					if (result.getStatusCode() == ServerMessage.REQUEST_SUCCESS) {
						ShareSaveData.getsInstance().putString("mb", mRegisterInfo.getUserPhone());
						ShareSaveData.getsInstance().putString("psd", mRegisterInfo.getUserPassword());
						ShareSaveData.getsInstance().putString("validCode", mRegisterInfo.getVerifyCode());
						startActivity(new Intent(RegisterActivity.this, LogonActivity.class));
						finish();
					} else {
						// A reply with any other status code drops the saved phone and password
						// but keeps "validCode".
						ShareSaveData.getsInstance().remove("mb");
						ShareSaveData.getsInstance().remove("psd");
					}
					mIsRegistering = false;
				} else if (postState == CarInfoRequest.EnumPostState.eError) {
					mIsRegistering = false;
					mRegisterInfo = null;
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialised here because the listener writes through ShareSaveData later.
		ShareSaveData.getsInstance().init(getApplicationContext());
		setContentView(R.layout.activity_register);
		
		mTvTitle = (TextView)findViewById(R.id.tv_title);
		mPlFirstStep = findViewById(R.id.pl_first_step);
		// Only the first-step panel shows at start; checkFirstStep and onBackPressed toggle the
		// two panels.
		mPlFirstStep.setVisibility(View.VISIBLE);
		mPlFufillView = findViewById(R.id.pl_fufill_info);
		mPlFufillView.setVisibility(View.GONE);

		mEtMobile = (EditText) findViewById(R.id.mobile_number);
		mEtPassword = (EditText) findViewById(R.id.password);
		mEtConfirmPassword = (EditText) findViewById(R.id.confirm_password);
		mEtMsgValidCode = (EditText) findViewById(R.id.msg_valid_code);
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtEmail = (EditText) findViewById(R.id.et_email);
		mEtId = (EditText) findViewById(R.id.et_id);
		mEtAddress = (EditText) findViewById(R.id.et_address);
		mTvGender = (TextView) findViewById(R.id.tv_gender);
		mTvGender.setOnClickListener(this);

		mBtnGetMsgValidCode = (Button) findViewById(R.id.get_msg_valid_code);
		mBtnRegister = (Button) findViewById(R.id.register);
		mTvAgreement = (TextView) findViewById(R.id.agreement);
		mCbAgree = (CheckBox) findViewById(R.id.agree);

		mBtnGetMsgValidCode.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		mTvAgreement.setOnClickListener(this);
		mCbAgree.setOnClickListener(this);
		findViewById(R.id.btn_check_first).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_msg_valid_code:
			requestValidCode();
			break;

		case R.id.tv_gender:
			Dialog listDialog = ListDialog.createListDialog(RegisterActivity.this,"请选择性别", Arrays.asList(mGenders), new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Copies the tapped item's text from the dialog's adapter into mTvGender,
					// which register later reads as the gender.
					mTvGender.setText((String)parent.getAdapter().getItem(position));
				}
			});
			listDialog.show();
			break;

		case R.id.btn_check_first:
			checkFirstStep();
			break;

		case R.id.agreement:
			ToastUtil.sshow(RegisterActivity.this, "还未有网址可以显示，请提供网址!");
			break;

		case R.id.register:
			register();
			break;

		default:
			break;
		}

	}

	private void requestValidCode() {
		ValidCodeRequest request = new ValidCodeRequest(RegisterActivity.this);
		ValidCodeInfo info = new ValidCodeInfo();
		info.setUserPhone(mEtMobile.getText().toString());
		request.setEntityInfo(info);
		request.setOnRequestResult(mOnRequestListener);
		request.doPost();
		showLocaingDialog("正在发送验证码...");
	}

	private void register() {
		// Both the network check and the pending-post check return before any field is read, so a
		// second tap during a post only shows a toast.
		if (!SystemTools.isNetworkEnabled(getApplicationContext())) {
			ToastUtil.show(getApplicationContext(), R.string.network_unavailable);
			return;
		}
		if (mIsRegistering) {
			ToastUtil.sshow(getApplicationContext(), "正在注册，稍后...");
			return;
		}

		String errMsg = null;

		String name = mEtName.getText().toString();
		String email = mEtEmail.getText().toString();
		String id = mEtId.getText().toString();
		mEtAddress.getText();
		String address = mEtAddress.getText().toString();
		String gender = mTvGender.getText().toString();

		// The else-if chain reports only the first failing check. For example, an ID of 17
		// characters passes the empty test and stops at the length-18 check.
		if (name == null || name.isEmpty()) {
			errMsg = "请输入姓名";
		}else if (TextUtils.isEmpty(id)) {
			errMsg = "请输入身份证";
		}else if(id.length() != 18) {
			errMsg = "请输入正确的身份证";
		}else if (address == null || address.isEmpty()) {
			errMsg = "地址信息不能为空";
		}else if (gender == null || gender.isEmpty()) {
			errMsg = "请输入性别";
		}

		if (errMsg != null) {
			ToastUtil.sshow(getApplicationContext(), errMsg);
		}else {
			// Without a mRegisterInfo from checkFirstStep, nothing is posted and no message is
			// shown.
			if (mRegisterInfo != null) {
				mRegisterInfo.setTrueName(name);
				mRegisterInfo.setCity(address);
				mRegisterInfo.setIdCard(id);
				mRegisterInfo.setSex(gender);
				mRegisterInfo.setMailAddr(email);
				RegisterRequest request = new RegisterRequest(RegisterActivity.this);
				request.setEntityInfo(mRegisterInfo);
				request.setOnRequestResult(mRequestListener);
				request.doPost();
				// Blocks further register taps until the listener clears the flag.
				mIsRegistering = true;
			}
		}

	}

	private void checkFirstStep() {
		String mobile = mEtMobile.getText().toString();
		String password = mEtPassword.getText().toString();
		String confirmPassword = mEtConfirmPassword.getText().toString();
		String validCode = mEtMsgValidCode.getText().toString();
		boolean isAgree = mCbAgree.isChecked();

		String errMsg = null;

		// Checks run in order and stop at the first failure. An 11-digit phone with a 5-character
		// password fails the 6-20 length test before the match test, and a 21-character one fails
		// it too; 6 and 20 both pass.
		if (mobile == null || mobile.isEmpty()) {
			errMsg = "手机号码不能为空，请输入手机号";
		}else if (mobile.length() != 11) {
			errMsg = "手机号码不为11位，请确认";
		}else if (password == null || password.isEmpty()) {
			errMsg = "密码不能为空，请输入密码";
		} else if (confirmPassword == null || confirmPassword.isEmpty()) {
			errMsg = "确认密码不能为空，请输入确认密码";
		} else if (password.length() < 6 || password.length() > 20) {
			errMsg = "密码长度长度为6-20，请重新输入";
		} else if (!confirmPassword.equals(password)) {
			errMsg = "密码跟确认密码不一致，请重新输入";
		} else if (validCode == null || validCode.isEmpty()) {
			errMsg = "验证码不能为空，请输入验证码";
		} else if (!isAgree) {
			errMsg = "同意用户协议请打勾";
		}

		if (errMsg != null) {
			ToastUtil.sshow(getApplicationContext(), errMsg);
		} else {
			// Each successful pass builds a new RegisterInfo from the current fields, replacing
			// the one from an earlier pass.
			mRegisterInfo = new RegisterInfo();
			mRegisterInfo.setUserPhone(mobile);
			// The Encrypt.md5 digest replaces the typed password before it is stored in
			// mRegisterInfo.
			password = Encrypt.md5(password);
			mRegisterInfo.setUserPassword(password);
			mRegisterInfo.setVerifyCode(validCode);
			
			mTvTitle.setText("完善个人信息");
			mPlFirstStep.setVisibility(View.GONE);
			mPlFufillView.setVisibility(View.VISIBLE);
		}

	}
	
	@Override
	public void onBackPressed() {
		// Back from the second panel only swaps the panels. mRegisterInfo is kept, and a later
		// pass of the first step replaces it.
		if (mPlFufillView.getVisibility() == View.VISIBLE) {
			mPlFufillView.setVisibility(View.GONE);
			mPlFirstStep.setVisibility(View.VISIBLE);
		}else {
			super.onBackPressed();
		}
	}

}

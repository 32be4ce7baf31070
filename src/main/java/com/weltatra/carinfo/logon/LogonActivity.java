/*
 * Runs the login screen. It restores the saved phone, saved password value and 4S store name from
 * ShareSaveData, logs in automatically when both phone and password are stored, and otherwise
 * loads the 4S store list for manual choice. Every login goes through doLogin(String), which waits
 * for a JPush registration id before posting a LogonRequest. Login and 4S replies both return to
 * the shared mRequestListener. A successful login saves phone, optional password and auth token,
 * then opens MainActivity; a rejected login fetches the 4S list instead.
 */
package com.weltatra.carinfo.logon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.loxl.encrypt.Encrypt;
import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.dialog.ListDialog;
import com.weltatra.carinfo.dialog.LoadingDialog;
import com.weltatra.carinfo.logon.model.LogonInfo;
import com.weltatra.carinfo.logon.model.LogonRequest;
import com.weltatra.carinfo.logon.model.LogonServerMessage;
import com.weltatra.carinfo.logon.register.RegisterActivity;
import com.weltatra.carinfo.logon.register.ResetPasswordActivity;
import com.weltatra.carinfo.main.MainActivity;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.Get4sInfoRequest;
import com.weltatra.carinfo.model.Get4sInfoServerMessage;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LogonActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtPhone;
    private EditText mEtPassword;
    private Button mLogonBtn;
    private TextView mTv4sInfo;
    private Dialog mLoadingDialog;
    private Dialog mListDialog;
    private LogonInfo mLogonInfo;
    private CheckBox mCbRememberPassword;
    /**
     * Store names for the selection dialog; empty until a 4S reply has been received.
     */
    private List<String> m4sInfos;


    private String mPhone;
    private String mPwd;
    private String mValidCode;
    private LogonRequest mLogonRequest;
    /**
     * Password value of the pending login, kept so startCountDown can retry doLogin with it once a
     * registration id appears.
     */
    private String mEncryptPassword;
    protected boolean mIsFirstTime = true; //首次onResume时不调用JPushInterface.onResume
    /**
     * Set only when JPushInterface.onResume really ran, so onPause calls JPushInterface.onPause
     * only to match it.
     */
    protected boolean mHasCallJpushOnResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // ShareSaveData has to be initialised before the reads that follow.
        ShareSaveData.getsInstance().init(getApplicationContext());
        setContentView(R.layout.activity_logon);

        mPhone = ShareSaveData.getsInstance().getString("mb", null);
        mPwd = ShareSaveData.getsInstance().getString("psd", null);
        mValidCode = ShareSaveData.getsInstance().getString("validCode", null);

        mCbRememberPassword = (CheckBox) findViewById(R.id.cb_remeber_password);
        //设置4s店
        mTv4sInfo = (TextView) findViewById(R.id.tv_4s);
        String info = ShareSaveData.getsInstance().getString("4s", "");
        mTv4sInfo.setText(info);

        mEtPhone = (EditText) findViewById(R.id.et_phone);
        if (mPhone != null) {
            mEtPhone.setText(mPhone);
        }
        mEtPassword = (EditText) findViewById(R.id.et_pwd);
        if (!TextUtils.isEmpty(mPwd)) {
            // The field shows at most the first 8 characters of the saved value; doLogin() later
            // treats that unchanged prefix as meaning the full saved value.
            mEtPassword.setText(mPwd.length() > 8 ? mPwd.substring(0, 8) : mPwd);
        }
        mLogonBtn = (Button) findViewById(R.id.btn_login);
        mLogonBtn.setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        m4sInfos = new ArrayList<>();
        // Auto-login path: the loading dialog exists before doLogin runs, so doLogin reuses it
        // instead of creating another. With no network, doLogin dismisses it and sets it to null,
        // which the check below needs to avoid showing it. The 4S list is not requested here; it
        // is fetched only if the login is rejected.
        if (mPhone != null && mPwd != null) {
            mLoadingDialog = LoadingDialog.createLoadingDialog(this, "正在登录...");
            doLogin(mPwd);
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            }
        } else {
            request4sInfo();
        }

        findViewById(R.id.tv_forgetpassword).setOnClickListener(this);
        findViewById(R.id.pl_get_4s_info).setOnClickListener(this);
        findViewById(R.id.ll_remeber_password).setOnClickListener(this);
    }

    private void request4sInfo() {
        Get4sInfoRequest request = new Get4sInfoRequest(this);
        request.setOnRequestResult(mRequestListener);
        request.doPost();
    }

    /**
     * Serves both the login and the 4S requests and tells them apart by the result's runtime type.
     * Any non-null reply is shown as a toast, whatever its status. A null result gets a toast only
     * when the network is off.
     */
    private CarInfoRequest.OnRequestResultListener mRequestListener = new CarInfoRequest.OnRequestResultListener() {
        @Override
        public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            hideLoadingDialog();
            if (result == null) {

                if (!SystemTools.isNetworkEnabled(getApplicationContext())) {
                    ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
                }

            } else {
                if (result != null) {
                    ToastUtil.sshow(LogonActivity.this, result.getMessage());
                    // When the post state is not eSuccess the reply is only toasted, so no 4S list
                    // is requested in that case.
                    if (postState == CarInfoRequest.EnumPostState.eSuccess) {
                        if (result.getStatusCode() == ServerMessage.REQUEST_SUCCESS) {
                            if (result instanceof LogonServerMessage) {
                                //手机号变化时清除原有的本地数据,本页选的4S店保留
                                String oriPhone = ShareSaveData.getsInstance().getString("mb", "");
                                // With no stored phone, oriPhone is empty and the stored data is
                                // cleared just as for a changed phone.
                                if (!oriPhone.equals(mPhone)) {
                                    ShareSaveData.getsInstance().clear();
                                    ShareSaveData.getsInstance().putString("4s", mTv4sInfo.getText().toString());
                                }
                                ShareSaveData.getsInstance().putString("mb", mPhone);
                                // mPwd holds the value that was sent, set in doLogin(String), not
                                // the typed text. Unchecking the box deletes "psd", so the next
                                // launch shows the manual form instead of logging in
                                // automatically.
                                if (mCbRememberPassword.isChecked()) {
                                    ShareSaveData.getsInstance().putString("psd", mPwd);
                                } else {
                                    ShareSaveData.getsInstance().remove("psd");
                                }
                                ShareSaveData.getsInstance().putString("auth", ((LogonServerMessage) result).getAuth());
                                //打开主页面
                                Intent jumpToMainIntent = new Intent(LogonActivity.this, MainActivity.class);
                                // finish() right after removes this screen, so going back from
                                // MainActivity does not return here.
                                jumpToMainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(jumpToMainIntent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                LogonActivity.this.finish();

                            } else if (result instanceof Get4sInfoServerMessage) {
                                // The list is cached in CarInfoManager and also copied into
                                // m4sInfos for the picker.
                                CarInfoManager.getInstance().setmGet4sInfoSrvMsg((Get4sInfoServerMessage) result);
                                onRequest4sInfoBack((Get4sInfoServerMessage) result);
                            }
                        } else {

                            // A rejected login fetches the 4S list, which covers the auto-login
                            // start, where onCreate skipped request4sInfo.
                            if (result instanceof LogonServerMessage) {
                                request4sInfo();
                            }
                        }

                    }
                }
            }
        }
    };


    /**
     * Replaces m4sInfos with the reply's store names in order; a null message or list leaves the
     * previous names as they were.
     */
    private void onRequest4sInfoBack(Get4sInfoServerMessage srvMsg) {
        if (srvMsg != null && srvMsg.getList() != null) {
            m4sInfos.clear();
            for (int i = 0; i < srvMsg.getList().size(); i++) {
                m4sInfos.add(srvMsg.getList().get(i).getName());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHasCallJpushOnResume) {
            JPushInterface.onPause(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsFirstTime) {
            JPushInterface.onResume(this);
            mHasCallJpushOnResume = true;
        } else {
            mIsFirstTime = false;
            mHasCallJpushOnResume = false;
        }

    }

    /**
     * The chosen store is shown and saved at once, before any login, so the login handler can
     * carry it over when it clears data for a new phone.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mListDialog.dismiss();
            String data = (String) parent.getAdapter().getItem(position);
            mTv4sInfo.setText(data);
            ShareSaveData.getsInstance().putString("4s",data);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forgetpassword:
            case R.id.ll_remeber_password: {
                Intent resetPasswordIntent = new Intent(this, ResetPasswordActivity.class);
                startActivity(resetPasswordIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                LogonActivity.this.finish();
            }
            break;
            case R.id.pl_get_4s_info: {
                // If no 4S reply has arrived yet, the dialog opens with the current, possibly
                // empty, m4sInfos.
                mListDialog = ListDialog.createListDialog(this, "请选择", m4sInfos, mOnItemClickListener);
                mListDialog.show();
            }
            break;
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.tv_register:
                register();
                break;

        }
    }

    /**
     * Checks the network before moving to RegisterActivity; without it the user stays on this
     * screen.
     */
    private void register() {
        if (!SystemTools.isNetworkEnabled(getApplicationContext())) {
            ToastUtil.show(getApplicationContext(), R.string.network_unavailable);
        } else {
            startActivity(new Intent(this, RegisterActivity.class));
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            finish();
        }
    }

    private void showWaitingRegIdDialog() {
        mLoadingDialog = LoadingDialog.createLoadingDialog(this, "正在获取极光注册码,请稍后...");
        mLoadingDialog.show();
        startCountDown();
    }

    /**
     * Checks the JPush registration id on each tick of a 10000 ms timer with 1000 ms steps, so
     * about ten checks. Once an id appears, the timer is cancelled and the waiting dialog is
     * dismissed and nulled. doLogin then retries with mEncryptPassword, and because mLoadingDialog
     * is null it opens a new login dialog. If no id appears within the 10 s, onFinish only closes
     * the dialog and no login is sent.
     */
    private void startCountDown() {
        CountDownTimer timer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String regId = JPushInterface.getRegistrationID(getApplicationContext());
                if (!TextUtils.isEmpty(regId)) {
                    cancel();
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                        mLoadingDialog = null;
                    }
                    doLogin(mEncryptPassword);
                }
            }

            @Override
            public void onFinish() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;
                }
            }
        };
        timer.start();
    }

    /**
     * Sends the given password value exactly as received; callers pass either the stored value or
     * an Encrypt.md5 result. mPwd is set to it so the success handler saves exactly what was sent.
     */
    private void doLogin(String password) {
        if (!SystemTools.isNetworkEnabled(getApplicationContext())) {
            ToastUtil.show(getApplicationContext(), R.string.network_unavailable);
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
        } else {
            // Stored before the registration-id check so a delayed retry from startCountDown uses
            // the same value.
            mEncryptPassword = password;
            String regId = JPushInterface.getRegistrationID(getApplicationContext());
            if (TextUtils.isEmpty(regId)) {
                showWaitingRegIdDialog();
            } else {
                mLogonInfo = new LogonInfo();
                mLogonInfo.setUserPhone(mPhone);
                mLogonInfo.setUserPassword(password);
                mPwd = password;
                mLogonInfo.setDeviceUDID(" ");
                mLogonInfo.setRegID(JPushInterface.getRegistrationID(getApplicationContext()));
                mLogonRequest = new LogonRequest(this);
                mLogonRequest.setEntityInfo(mLogonInfo);
                mLogonRequest.setOnRequestResult(mRequestListener);
                mLogonRequest.doPost();
                // A dialog already prepared by onCreate is reused rather than stacked; a new one
                // is made only when none is set.
                if (mLoadingDialog == null) {
                    mLoadingDialog = LoadingDialog.createLoadingDialog(this, "正在登陆...");
                    mLoadingDialog.show();
                }
            }
        }
    }

    /**
     * Reads and checks both fields, then picks which password value to send.
     */
    private void doLogin() {

        mPhone = mEtPhone.getText().toString();
        mPwd = mEtPassword.getText().toString();
        if (mPhone == null || mPhone.isEmpty()) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mPwd == null || mPwd.isEmpty()) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // 密码框预填的是已存密码的前8位，未改动时用已存的密码登录
        String savedPwd = ShareSaveData.getsInstance().getString("psd", "");
        // Example: the stored value is 32 characters and its first 8 fill the field. If the field
        // still equals those 8, the full stored value is sent unchanged. Any other text is sent as
        // Encrypt.md5 of the typed text, as is any text when the stored value has 8 characters or
        // fewer.
        doLogin(savedPwd.length() > 8 && mPwd.equals(savedPwd.substring(0, 8)) ? savedPwd : Encrypt.md5(mPwd));
    }


}

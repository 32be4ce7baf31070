/*
 * Collects feedback text and refuses an empty entry with a toast. Otherwise it posts a
 * FeedBackInfo holding the stored auth token and the text through FeedBackRequest, behind a
 * loading dialog. When the request reports back, the listener hides the dialog. It then toasts the
 * server's message, or a network warning when there is no reply and no network. The screen closes
 * only when the post state is eSuccess and the status code equals REQUEST_SUCCESS.
 */
package com.weltatra.carinfo.main.controlcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.controlcenter.model.FeedBackInfo;
import com.weltatra.carinfo.main.controlcenter.model.FeedBackRequest;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;

/**
 * 意见反馈: sends the typed text to issueFeedback and closes on success.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtContent;

    protected CarInfoRequest.OnRequestResultListener mOnRequestListener = new CarInfoRequest.OnRequestResultListener() {
        @Override
        public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result) {
            hideLoadingDialog();
            // A null result while the network is up shows no toast; the user only sees the dialog
            // disappear.
            if (result == null) {
                if (!SystemTools.isNetworkEnabled(getApplicationContext())) {
                    ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
                }
            } else {
                ToastUtil.sshow(getApplicationContext(), result.getMessage());
                // Both checks are needed because a reply can arrive carrying a failure status. The
                // message is toasted first in either case, so the user learns why the screen
                // stayed open.
                if (postState == CarInfoRequest.EnumPostState.eSuccess && result.getStatusCode() == ServerMessage.REQUEST_SUCCESS) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mEtContent = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_finish:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        String content = mEtContent.getText().toString();
        // Only an empty field is refused; text made only of spaces passes and is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.sshow(this, "请输入反馈内容");
            return;
        }
        FeedBackInfo info = new FeedBackInfo();
        // The token is read from the stored key auth; when the key is absent, an empty string is
        // sent as the token.
        info.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
        info.setContent(content);
        FeedBackRequest request = new FeedBackRequest(this);
        request.setEntityInfo(info);
        request.setOnRequestResult(mOnRequestListener);
        request.doPost();
        showLocaingDialog("正在提交...");
    }
}

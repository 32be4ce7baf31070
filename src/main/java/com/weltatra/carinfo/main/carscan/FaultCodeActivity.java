/*
 * Shows the details of one fault code, received through the intent under KEY_CODE. onCreate binds
 * the text views, shows the code as the title, then posts a FaultCodeRequest with the saved auth
 * value and that code. The listener hides the loading dialog and toasts the server message. On
 * success it fills the fields from the first entry of the reply.
 */
package com.weltatra.carinfo.main.carscan;

import android.os.Bundle;
import android.widget.TextView;

import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.carscan.model.FaultCodeInfo;
import com.weltatra.carinfo.main.carscan.model.FaultCodeRequest;
import com.weltatra.carinfo.main.carscan.model.FaultCodeServerMessage;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;

/**
 * 具体故障码详细信息
 */
public class FaultCodeActivity extends BaseActivity {
    /**
     * Intent extra key. FalutCodeListActivity sets it to the code of the tapped row.
     */
    public static final String KEY_CODE = "code";
    private String mCode;
    private TextView mTvTitle;
    private TextView mTvSuitRange; //适用范围
    private TextView mTvChDef; //中文定义
    private TextView mTvEnDef; //英文定义
    private TextView mTvRange; //范围
    private TextView mTvBackKnowledge; //背景知识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault_code);
        mTvTitle = (TextView) findViewById(R.id.tv_code);
        mTvSuitRange = (TextView) findViewById(R.id.tv_suit_range);
        mTvChDef = (TextView) findViewById(R.id.tv_ch_def);
        mTvEnDef = (TextView) findViewById(R.id.tv_cn_def);
        mTvRange = (TextView) findViewById(R.id.tv_range);
        mTvBackKnowledge = (TextView) findViewById(R.id.tv_back_knowledge);

        // Null when the extra is absent. The request is then built with a null code.
        mCode = getIntent().getStringExtra(KEY_CODE);
        mTvTitle.setText(mCode);

        requestData();
    }

    private void requestData() {
        FaultCodeInfo info = new FaultCodeInfo();
        info.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
        info.setErrorCode(mCode);
        FaultCodeRequest request = new FaultCodeRequest(this);
        request.setEntityInfo(info);
        request.setOnRequestResult(mRequestListener);
        request.doPost();
        showLocaingDialog("正在请求...");
    }


    /**
     * 故障码请求信息后回调
     */
    private void onRequestDataBack(FaultCodeServerMessage srvMsg) {
        if(srvMsg != null && srvMsg.getData() != null && !srvMsg.getData().isEmpty()) {
            // Only the first matching entry is shown. Any further entries in the list are ignored.
            FaultCodeServerMessage.DataEntity data = srvMsg.getData().get(0);
            // The flag value fills the applicability field and category fills the range field.
            mTvSuitRange.setText(data.getFlag());
            mTvChDef.setText(data.getCh_definition());
            mTvEnDef.setText(data.getEn_definition());
            mTvRange.setText(data.getCategory());
            mTvBackKnowledge.setText(data.getMeaning());
        }
    }



    private CarInfoRequest.OnRequestResultListener mRequestListener = new CarInfoRequest.OnRequestResultListener() {
        @Override
        public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result) {
            hideLoadingDialog();
            if(result == null) {
                if(!SystemTools.isNetworkEnabled(getApplicationContext()))
                    ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
            }
            else {
                ToastUtil.sshow(FaultCodeActivity.this, result.getMessage());
                if(postState == CarInfoRequest.EnumPostState.eSuccess) {
                    // This cast holds because the listener is attached only to the
                    // FaultCodeRequest built in requestData, which parses its reply as
                    // FaultCodeServerMessage.
                    onRequestDataBack((FaultCodeServerMessage) result);
                }
            }
        }
    };


}

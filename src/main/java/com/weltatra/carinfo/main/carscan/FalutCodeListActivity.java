/*
 * Shows the fault codes reported for the selected car and lets the user search for a code or open
 * one code's detail screen. On creation it posts a list request using the saved auth value and the
 * selected car's serial. A search posts a code query instead. Both requests report to one shared
 * listener, which hides the loading dialog, toasts the server message and, on success, picks a
 * handler by response type. Each handler clears and refills mFaultCodes, which the adapter reads
 * directly. Tapping a row opens FaultCodeActivity with that code under KEY_CODE.
 */
package com.weltatra.carinfo.main.carscan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.carscan.model.FaultCodeListInfo;
import com.weltatra.carinfo.main.carscan.model.FaultCodeListRequest;
import com.weltatra.carinfo.main.carscan.model.FaultCodeListServerMessage;
import com.weltatra.carinfo.main.carscan.model.QueryOBDCodeInfo;
import com.weltatra.carinfo.main.carscan.model.QueryOBDCodeRequest;
import com.weltatra.carinfo.main.carscan.model.QueryOBDCodeServerMessage;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 故障码界面
 */
public class FalutCodeListActivity extends BaseActivity implements View.OnClickListener
                                                                   {
    private EditText mEtSearch;
    /**
     * Backing list shared by both response handlers and the adapter. Each handler replaces the
     * whole list, and nothing here reloads the car's own list after a search has replaced it.
     */
    private List<String> mFaultCodes;
    private ListView mLvFaultCode;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_falut_code_list);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        // Created before the adapter is attached, because getCount reads its size as soon as the
        // ListView asks.
        mFaultCodes = new ArrayList<>();
        mLvFaultCode = (ListView) findViewById(R.id.lv_fault_code);
        mAdapter = new FaultCodeListAdapter();
        mLvFaultCode.setAdapter(mAdapter);
        mLvFaultCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the string at this position in mFaultCodes, as returned by the
                // adapter's getItem.
                String code = (String) parent.getAdapter().getItem(position);
                Intent intent = new Intent(FalutCodeListActivity.this, FaultCodeActivity.class);
                intent.putExtra(FaultCodeActivity.KEY_CODE, code);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });
        // Called after the adapter is attached, so the response handlers have a list and adapter
        // to refresh.
        requestData();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(this);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches automatically when the field holds exactly five characters. Typing a
                // sixth does not trigger a search, but deleting back to five triggers it again.
                if (s.length() == 5) {
                    search();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 请求故障码列表数据
     */
    private void requestData() {
        FaultCodeListInfo faultCodeListInfo = new FaultCodeListInfo();
        // Reads the auth value stored under the key "auth", falling back to the given default when
        // none is stored.
        faultCodeListInfo.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
        faultCodeListInfo.setCarSn(CarInfoManager.getInstance().getmSelectCarCode());
        FaultCodeListRequest request = new FaultCodeListRequest(this);
        request.setEntityInfo(faultCodeListInfo);
        request.setOnRequestResult(mRequestListener);
        request.doPost();
        // The dialog is shown after the post. The shared listener hides it when the result comes
        // back.
        showLocaingDialog("正在请求...");
    }

    /**
     * 查询故障码信息后回调
     */
    private void onSearchBack(QueryOBDCodeServerMessage srvMsg) {
        // A null response or a null data list changes nothing, so the previous list stays on
        // screen.
        if(srvMsg != null && srvMsg.getData() != null) {
            mFaultCodes.clear();
            for(int i=0; i< srvMsg.getData().size(); i++) {
                // Null entries are skipped. A non-null entry whose dtc is null is still added as a
                // row.
                if(srvMsg.getData().get(i) != null)
                    mFaultCodes.add(srvMsg.getData().get(i).getDtc());
            }
            // Covers both an empty data list and one where every entry was null. This toast
            // follows the server-message toast already shown by the listener.
            if(mFaultCodes.isEmpty()) {
                ToastUtil.sshow(this, "未找到数据");
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 故障码请求信息后回调
     */
    private void onRequestDataBack(FaultCodeListServerMessage srvMsg) {
        // A missing or empty errorCode list leaves the current rows untouched and shows no message
        // of its own.
        if(srvMsg != null && srvMsg.getErrorCode() != null && !srvMsg.getErrorCode().isEmpty()) {
            mFaultCodes.clear();
            mFaultCodes.addAll(srvMsg.getErrorCode());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the search text button is registered with this listener, so only its id is handled.
        switch (v.getId()) {
            case R.id.tv_search:
                search();
                break;
        }
    }

    /**
     * 查询故障码
     */
    private void search() {
        String obdCode = mEtSearch.getText().toString();
        // Empty input stops here with a prompt and sends no request. Whitespace-only text passes,
        // because TextUtils.isEmpty checks only for null or zero length.
        if(TextUtils.isEmpty(obdCode)) {
            ToastUtil.sshow(this, "请输入错误码");
            return;
        }
        QueryOBDCodeInfo info = new QueryOBDCodeInfo();
        info.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
        info.setErrorCode(obdCode);
        QueryOBDCodeRequest request = new QueryOBDCodeRequest(this);
        request.setEntityInfo(info);
        request.setOnRequestResult(mRequestListener);
        request.doPost();
        showLocaingDialog("正在查询...");
    }




    /**
     * Keeps no state of its own. Count and items come straight from mFaultCodes, and each item's
     * id is its position.
     */
    private class FaultCodeListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFaultCodes.size();
        }

        @Override
        public Object getItem(int position) {
            return mFaultCodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when one is passed in, and inflates a new row only when
            // none is available.
            if(convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.view_fault_code_item, null);
            }
            String data = (String) getItem(position);
            TextView tvValue = (TextView) convertView.findViewById(R.id.tv_title);
            tvValue.setText(data);
            return convertView;
        }
    }

    /**
     * One listener serves both request kinds. The instanceof checks below decide whether a
     * successful result refills the list from a search or from the car's code list.
     */
    private CarInfoRequest.OnRequestResultListener mRequestListener = new CarInfoRequest.OnRequestResultListener() {
        @Override
        public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result) {
            hideLoadingDialog();
            // A null result shows a toast only when the network is off. In any other case it is
            // dropped silently.
            if(result == null) {
                if(!SystemTools.isNetworkEnabled(getApplicationContext()))
                    ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
            }
            else {
                // The server message is toasted for every non-null result, before the state is
                // checked, so failed requests show it too.
                ToastUtil.sshow(FalutCodeListActivity.this, result.getMessage());
                if(postState == CarInfoRequest.EnumPostState.eSuccess) {
                    if(result instanceof QueryOBDCodeServerMessage)
                        onSearchBack((QueryOBDCodeServerMessage) result);
                    else if(result instanceof FaultCodeListServerMessage)
                        onRequestDataBack((FaultCodeListServerMessage) result);

                }
            }
        }
    };
}

/*
 * Shows a roadside-rescue form for the current car and sends it to the server. onCreate fills the
 * plate and the saved service point, then starts a chain of requests: service-point names, then
 * the insurance company list (from the cache when CarInfoManager holds one), then fault codes.
 * Each step starts only when the one before succeeds. Every reply, including the final rescue
 * submission, comes back through mRequestListener, which picks the handler by the reply's runtime
 * type.
 */
package com.weltatra.carinfo.main.roadservice;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.loxl.utils.DateUtils;
import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.addcar.model.GetCarSeriesInfo;
import com.weltatra.carinfo.addcar.model.GetInsuranceListRequest;
import com.weltatra.carinfo.dialog.ListDialog;
import com.weltatra.carinfo.main.model.CarListEntity;
import com.weltatra.carinfo.main.roadservice.model.RoadServiceRequest;
import com.weltatra.carinfo.main.roadservice.model.RoadServiceRequestInfo;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.CarIssureServerMessage;
import com.weltatra.carinfo.model.Get4sInfoRequest;
import com.weltatra.carinfo.model.Get4sInfoServerMessage;
import com.weltatra.carinfo.model.GetCarIssureInfo;
import com.weltatra.carinfo.model.GetCarIssureRequest;
import com.weltatra.carinfo.model.InsuranceListServerMessage;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 道路救援
 */
public class RoadServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows "无故障" until fault codes arrive; it keeps that text when the reply has no codes.
     */
    private TextView mTvFaultCode;
    private TextView mTvCarLicence;
    private CheckBox mCbPos;
    private CheckBox mCbDrag;
    private CheckBox mCbReplace;
    private TextView mTvAppointPoint;

    private EditText mEtOtherInfo;

    private Spinner mSpInsurranceCo;

    /**
     * The adapter holds the same list object as mInsuranceCos, so refills must mutate that list in
     * place and then notify the adapter.
     */
    private NameAdapter mInsuranceAdapter;

    private List<String> mInsuranceCos;
    /**
     * Names of service points offered in the picker dialog; it stays empty until the first request
     * succeeds.
     */
    private List<String> m4sInfos;

    /**
     * Kept in a field so the item listener can dismiss the dialog that opened it.
     */
    private Dialog mListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_service);

        mTvFaultCode = (TextView) findViewById(R.id.tv_car_fault_code);
        mTvFaultCode.setText("无故障");

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.pl_get_4s_info).setOnClickListener(this);
        findViewById(R.id.btn_road_save).setOnClickListener(this);

        mInsuranceCos = new ArrayList<>();

        mTvCarLicence = (TextView) findViewById(R.id.tv_car);
        mCbPos = (CheckBox) findViewById(R.id.cb_position);
        mCbDrag = (CheckBox) findViewById(R.id.cb_need_drag);
        mCbReplace = (CheckBox) findViewById(R.id.cb_need_replace);

        mSpInsurranceCo = (Spinner) findViewById(R.id.sp_iInsurrance_co);
        mEtOtherInfo = (EditText) findViewById(R.id.et_other_info);

        // The plate comes from bindCar when present, otherwise from empowerCar; with neither, the
        // view keeps its layout text.
        CarListEntity carListEntity = CarInfoManager.getInstance().getCurCarListEntity();

        if (null != carListEntity.bindCar) {
            mTvCarLicence.setText(carListEntity.bindCar.getLicensePlate());
        } else if (null != carListEntity.empowerCar) {
            mTvCarLicence.setText(carListEntity.empowerCar.getLicensePlate());
        }

        mInsuranceAdapter = new NameAdapter(mInsuranceCos);
        mSpInsurranceCo.setAdapter(mInsuranceAdapter);

        m4sInfos = new ArrayList<>();
        mTvAppointPoint = (TextView) findViewById(R.id.tv_net_point);
        mTvAppointPoint.setOnClickListener(this);

        // Restores the last stored service point name, or an empty string when none was saved.
        String info = ShareSaveData.getsInstance().getString("4s", "");
        mTvAppointPoint.setText(info);

        // Starts the chain: service points, then insurance list, then fault codes.
        request4sInfo();
    }

    /**
     * The fault code request uses the selected car code from CarInfoManager, not the carSn of the
     * current list entity.
     */
    private void requestCarIssure() {
        GetCarIssureInfo info = new GetCarIssureInfo();
        info.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
        info.setCarSn(CarInfoManager.getInstance().getmSelectCarCode());

        GetCarIssureRequest request = new GetCarIssureRequest(this);
        request.setEntityInfo(info);
        request.setOnRequestResult(mRequestListener);

        request.doPost();
    }

    /**
     * A null reply, a null code list or an empty code list returns early and leaves the existing
     * text in place.
     */
    private void onCarIssureBack(CarIssureServerMessage srvMsg) {
        if (null == srvMsg || null == srvMsg.getErrorCode() || srvMsg.getErrorCode().isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String str : srvMsg.getErrorCode()) {
            sb.append(str + ",");
        }
        String sbStr = sb.toString();
        // Each code gets a trailing comma, so ["P0101","P0300"] becomes "P0101,P0300," and the
        // last character is cut off. A lone empty code gives just "," and shows "无故障".
        if (sbStr.length() > 1) {
            sbStr = sbStr.substring(0, sbStr.length() - 1);
        } else {
            sbStr = "无故障";
        }
        mTvFaultCode.setText(sbStr);

    }

    private void request4sInfo() {
        Get4sInfoRequest request = new Get4sInfoRequest(this);
        request.setOnRequestResult(mRequestListener);

        request.doPost();
    }

    /**
     * The listener caches this reply in CarInfoManager before calling here; getList() must be
     * non-null.
     */
    private void onRequest4sInfoBack(Get4sInfoServerMessage srvMsg) {
        if (null != srvMsg) {
            m4sInfos.clear();
            // Clearing first keeps the names from doubling if this reply arrives more than once.
            for (int i = 0; i < srvMsg.getList().size(); i++) {
                m4sInfos.add(srvMsg.getList().get(i).getName());
            }
        }

        // Runs even when srvMsg is null, so the chain goes on without service point names.
        requestInsuranceList();
    }

    /**
     * 拉取保险信息
     */
    private void requestInsuranceList() {
        // When a cached message exists, no request is sent and the handler runs at once on the
        // same thread.
        InsuranceListServerMessage srvMsg = CarInfoManager.getInstance().getmInsuranceTypeSrvMsg();
        if (null != srvMsg) {
            onRequestInsuranceListBack(srvMsg);
        } else {
            GetCarSeriesInfo info = new GetCarSeriesInfo();
            info.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
            info.setVersion(DateUtils.nowTimeWithDivider());

            GetInsuranceListRequest request = new GetInsuranceListRequest(this);
            request.setEntityInfo(info);
            request.setOnRequestResult(mRequestListener);

            request.doPost();
        }
    }

    /**
     * On the cached path this stores the same message again. Clearing and then calling addAll
     * keeps the adapter's list reference valid.
     */
    private void onRequestInsuranceListBack(InsuranceListServerMessage srvMsg) {
        CarInfoManager.getInstance().setmInsuranceTypeSrvMsg(srvMsg);

        mInsuranceCos.clear();
        mInsuranceCos.addAll(srvMsg.getCompany());

        mInsuranceAdapter.notifyDataSetChanged();
        // The fault code request is sent only after the insurance list is in place.
        requestCarIssure();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.pl_get_4s_info:
            // Both the row and the text view open the same picker. If the service point reply has
            // not arrived yet, the list is empty.
            case R.id.tv_net_point:
                mListDialog = ListDialog.createListDialog(this, "请选择", m4sInfos, mOnItemCLickListener);
                mListDialog.show();

                break;
            case R.id.btn_road_save:
                requestRoadService();

                break;
        }
    }

    /**
     * Dismisses the dialog and shows the chosen name. The choice only changes the text view; it is
     * not stored here.
     */
    private AdapterView.OnItemClickListener mOnItemCLickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mListDialog.dismiss();
            String data = (String) parent.getAdapter().getItem(position);
            mTvAppointPoint.setText(data);
        }
    };

    private void requestRoadService() {
        RoadServiceRequestInfo info = new RoadServiceRequestInfo();
        info.setAuth(ShareSaveData.getsInstance().getString("auth", ""));

        // carSn comes from bindCar when present, otherwise from empowerCar; with neither it stays
        // unset.
        CarListEntity carListEntity = CarInfoManager.getInstance().getCurCarListEntity();

        if (null != carListEntity.bindCar) {
            info.setCarSn(carListEntity.bindCar.getCarSn());
        } else if (null != carListEntity.empowerCar) {
            info.setCarSn(carListEntity.empowerCar.getCarSn());
        }

        // no item is selected while the insurance list is still empty
        Object selectedCo = mSpInsurranceCo.getSelectedItem();
        info.setInsuranceCo(selectedCo != null ? selectedCo.toString() : null);
        info.setOtherMsg(mEtOtherInfo.getText().toString());

        // The server expects each option as 1 or 0, not a boolean.
        if (mCbPos.isChecked()) {
            info.setLocation(1);
        } else {
            info.setLocation(0);
        }

        if (mCbDrag.isChecked()) {
            info.setTrailer(1);
        } else {
            info.setTrailer(0);
        }

        if (mCbReplace.isChecked()) {
            info.setReplaceCar(1);
        } else {
            info.setReplaceCar(0);
        }

        RoadServiceRequest request = new RoadServiceRequest(this);
        request.setEntityInfo(info);
        request.setOnRequestResult(mRequestListener);

        request.doPost();

        // The listener dismisses mLoadingDialog, when set, on every reply, including this one.
        showLocaingDialog("正在请求");

    }

    /**
     * Shared by every request in this screen. It shows the server message for any non-null reply,
     * even a failed one. Handlers run only when both the post state and the status code report
     * success.
     */
    private CarInfoRequest.OnRequestResultListener mRequestListener = new CarInfoRequest.OnRequestResultListener() {
        @Override
        public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }

            // A null reply with the network enabled gives no feedback at all.
            if (null == result) {
                if (!SystemTools.isNetworkEnabled(getApplicationContext())) {
                    ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
                }
            } else {
                ToastUtil.sshow(RoadServiceActivity.this, result.getMessage());
                if (postState == CarInfoRequest.EnumPostState.eSuccess) {
                    if (result.getStatusCode() == ServerMessage.REQUEST_SUCCESS) {
                        // The rescue reply is parsed as a plain ServerMessage, so it matches no
                        // branch and only the toast appears.
                        if (result instanceof Get4sInfoServerMessage) {
                            CarInfoManager.getInstance().setmGet4sInfoSrvMsg((Get4sInfoServerMessage) result);
                            onRequest4sInfoBack((Get4sInfoServerMessage) result);
                        } else if (result instanceof InsuranceListServerMessage) {
                            onRequestInsuranceListBack((InsuranceListServerMessage) result);
                        } else if (result instanceof CarIssureServerMessage) {
                            onCarIssureBack((CarIssureServerMessage) result);
                        }
                    }
                }
            }
        }
    };


    /**
     * Plain string adapter for the insurance spinner; each row shows one name in
     * view_spinner_item.
     */
    private class NameAdapter extends BaseAdapter {

        private List<String> mDatas;
        public int mIndex;

        public NameAdapter(List<String> datas) {
            mDatas = datas;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when the spinner has no recycled view to reuse.
            if (convertView == null) {
                convertView = View.inflate(RoadServiceActivity.this, R.layout.view_spinner_item, null);
            }

            TextView tvValue = (TextView) convertView.findViewById(R.id.tv_value);
            tvValue.setText(mDatas.get(position));

            return convertView;
        }
    }
}

/*
 * Shows a renewal form for the car and posts it with the selected car code. onCreate fills the
 * plate label and starts the date label at today. It fills the insurer spinner and the grid of
 * coverage items from the insurance list cached in CarInfoManager, or from a fresh request when
 * nothing is cached. The list request and the submit request both report to mRequestListener,
 * which tells them apart by result type. Tapping a grid icon flips a flag in mResItemList, and
 * submit() sends the checked titles with the insurer, the date text, the delivery flag and the
 * remark.
 */
package com.weltatra.carinfo.main.carservice;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.loxl.utils.DateUtils;
import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.addcar.model.GetCarSeriesInfo;
import com.weltatra.carinfo.addcar.model.GetInsuranceListRequest;
import com.weltatra.carinfo.main.carservice.model.ContinueWarrantyRequest;
import com.weltatra.carinfo.main.carservice.model.SubmitContinueWarrantyInfo;
import com.weltatra.carinfo.main.model.CarListEntity;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.InsuranceListServerMessage;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 续保界面
 */
public class ContinueWarrantyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra that onCreate copies into mContinueWarrantyDate.
     */
    public static final String KEY_CONTINUE_WARRANTY_DATE = "continueWarrantyDate";

    /**
     * Its checked state is sent as isExpress: 1 when checked, 0 otherwise.
     */
    private CheckBox mCbDilivery;
    private EditText mEtOtherInfo;
    private GridView mGvWarrantyItems;
    /**
     * Backed by mResItemList, so it must be notified after that list changes.
     */
    private BaseAdapter mAdapter;
    private Spinner mSpWarrantyType;
    /**
     * 保险公司列表
     */
    private List<String> mSpValues;
    /**
     * Wraps mSpValues itself, not a copy, so adding to mSpValues and then calling
     * notifyDataSetChanged is enough to update the spinner.
     */
    private NameAdapter mSpAdapter;
    private TextView mTvChooseCar;
    /**
     * Insurance list last applied to the form, either the copy cached in CarInfoManager or the
     * response to requestData.
     */
    private InsuranceListServerMessage mInsuranceSrvMsg;
    private TextView mTvWarrantyTime;
    /**
     * Holds the date shown in mTvWarrantyTime. The date picker opens at it and writes back into
     * it, but submit reads the label text rather than this calendar.
     */
    private Calendar mCalendar;
    /**
     * 续保日期
     */
    private String mContinueWarrantyDate;

    /**
     * Shared by requestData and submit, so it must handle both kinds of response.
     */
    private CarInfoRequest.OnRequestResultListener mRequestListener = new CarInfoRequest.OnRequestResultListener() {
        @Override
        public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result) {
            // Runs before any branch, so the dialog opened by requestData or submit also closes on
            // failure.
            hideLoadingDialog();
            // A null result shows a toast only when the network is off; with the network on it
            // passes silently.
            if (result == null) {
                if (!SystemTools.isNetworkEnabled(getApplicationContext())) {
                    ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
                }
            } else if (postState == CarInfoRequest.EnumPostState.eSuccess) {
                // The server message is shown for every result in the success state, whatever its
                // status code.
                ToastUtil.sshow(ContinueWarrantyActivity.this, result.getMessage());
                // This subtype check must stay first, because the branch below matches any
                // accepted result.
                if (result instanceof InsuranceListServerMessage) {
                    onGetRequestData((InsuranceListServerMessage) result);
                } else if (result.getStatusCode() == ServerMessage.REQUEST_SUCCESS) {
                    // Any other accepted result is the submit response, so this opens the success
                    // screen and closes this one. A refusal leaves the form open with its message.
                    startActivity(new Intent(ContinueWarrantyActivity.this, ContinueWarantySuccessActivity.class));
                    animateJump();
                    finish();
                }
            }
        }
    };

    /**
     * Copies the picked date into mCalendar and redraws the label; submit sends the label text, so
     * the pick only takes effect after resetTime.
     */
    private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.YEAR, year);
            resetTime();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continue_warranty);
        mCbDilivery = (CheckBox) findViewById(R.id.cb_dilivery);
        mEtOtherInfo = (EditText) findViewById(R.id.et_other_info);
        // 服务项目
        mGvWarrantyItems = (GridView) findViewById(R.id.gv_appoint_items);
        mAdapter = new WarrantyItemAdapter();
        mGvWarrantyItems.setAdapter(mAdapter);

        // 保险公司
        mSpValues = new ArrayList<>();
        mSpAdapter = new NameAdapter(mSpValues);
        mSpWarrantyType = (Spinner) findViewById(R.id.sp_warranty_cos);
        mSpWarrantyType.setAdapter(mSpAdapter);

        mTvChooseCar = (TextView) findViewById(R.id.tv_choose_car);
        // The bound car takes precedence over the empowered car; if neither is set, the label
        // keeps its layout text.
        CarListEntity carListEntity = CarInfoManager.getInstance().getCurCarListEntity();
        if (carListEntity.bindCar != null) {
            mTvChooseCar.setText(carListEntity.bindCar.getLicensePlate());
        } else if (carListEntity.empowerCar != null) {
            mTvChooseCar.setText(carListEntity.empowerCar.getLicensePlate());
        }

        // The date starts at today, and resetTime at the next step shows it before the user picks
        // anything.
        mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date());
        mContinueWarrantyDate = getIntent().getStringExtra(KEY_CONTINUE_WARRANTY_DATE);
        // 续保时间
        mTvWarrantyTime = (TextView) findViewById(R.id.tv_warranty_time);
        resetTime();

        // A cached list avoids a request. Only when nothing is cached does requestData run, and
        // its reply reaches onGetRequestData through mRequestListener.
        mInsuranceSrvMsg = CarInfoManager.getInstance().getmInsuranceTypeSrvMsg();
        if (mInsuranceSrvMsg == null) {
            requestData();
        } else {
            onGetRequestData(mInsuranceSrvMsg);
        }

        // All three targets are routed through this class's onClick by view id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.pl_choose_appoint_time).setOnClickListener(this);
        findViewById(R.id.btn_continue_warranty).setOnClickListener(this);
    }

    /**
     * 提交续保
     */
    private void submit() {
        // The auth token comes from ShareSaveData under "auth", with an empty string when it is
        // absent.
        SubmitContinueWarrantyInfo info = new SubmitContinueWarrantyInfo();
        info.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
        info.setCarSn(CarInfoManager.getInstance().getmSelectCarCode());
        // 保险公司
        String co = (String) mSpWarrantyType.getSelectedItem();
        info.setInsuranceCo(co);
        // The date goes out in the yyyy-MM-dd form that resetTime writes.
        info.setInsuranceTime(mTvWarrantyTime.getText().toString());
        if (mCbDilivery.isChecked()) {
            info.setIsExpress(1);
        } else {
            info.setIsExpress(0);
        }
        info.setRemark(mEtOtherInfo.getText().toString());

        // Titles are collected in grid order: necessary types first, then insurance items, then
        // other types.
        List<String> types = new ArrayList<>();
        for (int i = 0; i < mResItemList.size(); i++) {
            if (mResItemList.get(i).mIsChecked) {
                types.add(mResItemList.get(i).mTitle);
            }
        }
        info.setInsuranceType(types);

        ContinueWarrantyRequest request = new ContinueWarrantyRequest(this);
        request.setEntityInfo(info);
        request.setOnRequestResult(mRequestListener);
        request.doPost();

        // The dialog opens after doPost and is closed by mRequestListener when the reply comes.
        showLocaingDialog("正在发送...");
    }

    /**
     * 重置时间
     */
    private void resetTime() {
        // Calendar.MONTH counts from 0, hence the +1. Single-digit parts get a leading zero: MONTH
        // 2 and day 5 become "-03-05".
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int date = mCalendar.get(Calendar.DATE);
        mTvWarrantyTime.setText(mCalendar.get(Calendar.YEAR) + "-"
                + (month > 9 ? month : ("0" + month))
                + "-" + (date > 9 ? date : ("0" + date)));
    }

    /**
     * 获取到续保信息
     */
    private void onGetRequestData(InsuranceListServerMessage srvMsg) {
        // Appends to mSpValues and mResItemList without clearing them. Each null group is skipped,
        // and every new grid item starts unchecked.
        mInsuranceSrvMsg = srvMsg;
        if (mInsuranceSrvMsg != null) {
            if (mInsuranceSrvMsg.getCompany() != null) {
                mSpValues.addAll(mInsuranceSrvMsg.getCompany());
                mSpAdapter.notifyDataSetChanged();
            }

            if (mInsuranceSrvMsg.getNecessaryType() != null) {
                for (int i = 0; i < mInsuranceSrvMsg.getNecessaryType().size(); i++) {
                    ResItem resItem = new ResItem(mInsuranceSrvMsg.getNecessaryType().get(i).getType());
                    mResItemList.add(resItem);
                }
            }

            if (mInsuranceSrvMsg.getInsurance_item() != null) {
                for (int i = 0; i < mInsuranceSrvMsg.getInsurance_item().size(); i++) {
                    ResItem resItem = new ResItem(mInsuranceSrvMsg.getInsurance_item().get(i).getType());
                    mResItemList.add(resItem);
                }
            }

            if (mInsuranceSrvMsg.getOtherType() != null) {
                for (int i = 0; i < mInsuranceSrvMsg.getOtherType().size(); i++) {
                    ResItem resItem = new ResItem(mInsuranceSrvMsg.getOtherType().get(i).getType());
                    mResItemList.add(resItem);
                }

            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求续保信息
     */
    private void requestData() {
        // Reuses the car-series request model to carry the auth token and a version string built
        // from the current time.
        GetCarSeriesInfo carSeriesInfo = new GetCarSeriesInfo();
        carSeriesInfo.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
        carSeriesInfo.setVersion(DateUtils.nowTimeWithDivider());
        GetInsuranceListRequest request = new GetInsuranceListRequest(this);
        request.setEntityInfo(carSeriesInfo);
        request.setOnRequestResult(mRequestListener);
        request.doPost();

        showLocaingDialog("正在请求...");
    }

    /**
     * One entry per coverage item. A grid position indexes this list directly, and mOnClick and
     * submit read and write each entry's mIsChecked.
     */
    private List<ResItem> mResItemList = new ArrayList<>();

    /**
     * Grid adapter that uses a Holder to avoid repeated view lookups when cells are reused.
     */
    private class WarrantyItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mResItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return mResItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ResItem data = (ResItem) getItem(position);
            Holder holder;
            if (convertView == null) {
                convertView = View.inflate(ContinueWarrantyActivity.this, R.layout.view_appointment_gridview_item, null);
                holder = new Holder();
                holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_checked);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_value);
                // Rebinding data on both branches keeps a recycled cell from showing its previous
                // item.
                holder.data = data;
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
                holder.data = data;
            }

            // The position tag lets the single shared mOnClick find which item the icon belongs
            // to.
            holder.ivCheck.setTag(position);
            holder.ivCheck.setOnClickListener(mOnClick);
            // The image is set on every bind, so a recycled cell never keeps the previous item's
            // check state.
            if (data.mIsChecked) {
                holder.ivCheck.setImageResource(R.mipmap.ic_btn_check_on_holo_light);
            } else {
                holder.ivCheck.setImageResource(R.mipmap.ic_btn_check_off_holo_light);
            }

            holder.tvTitle.setText(holder.data.mTitle);
            return convertView;
        }
    }

    /**
     * Flips the tapped item's flag, then notifies the adapter so getView redraws the icon from the
     * new state.
     */
    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer position = (Integer) v.getTag();
            if (mResItemList.get(position).mIsChecked) {
                mResItemList.get(position).mIsChecked = false;
            } else {
                mResItemList.get(position).mIsChecked = true;
            }

            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Cached child views of one grid cell, plus the item it currently shows.
     */
    private class Holder {
        ImageView ivCheck;
        TextView tvTitle;
        ResItem data;
    }

    /**
     * Because BaseAdapter's drop-down view falls back to getView, both the open list and the
     * selected value use view_spinner_item.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(ContinueWarrantyActivity.this, R.layout.view_spinner_item, null);
            }
            TextView tvValue = (TextView) convertView.findViewById(R.id.tv_value);
            tvValue.setText(mDatas.get(position));
            return convertView;
        }
    }

    /**
     * Dispatches the three click targets registered in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: // 返回
                finish();
                break;

            case R.id.pl_choose_appoint_time: // 选择续保时间
                // DatePickerDialog also counts months from 0, so Calendar.MONTH passes straight
                // through.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, mOnDateSetListener, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;

            case R.id.btn_continue_warranty: // 提交续保
                submit();
                break;
        }
    }

    /**
     * A coverage title and whether the user has checked it; the one-argument constructor starts it
     * unchecked.
     */
    private class ResItem {
        public String mTitle;
        public boolean mIsChecked;

        public ResItem(String title) {
            this(title, false);
        }

        public ResItem(String title, boolean isChecked) {
            mTitle = title;
            mIsChecked = isChecked;
        }
    }
}

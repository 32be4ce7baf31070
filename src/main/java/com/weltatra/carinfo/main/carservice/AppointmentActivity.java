/*
 * Books a car service appointment. The user picks a type from a spinner, ticks service items in a
 * grid, chooses a date and then an hour, adds a remark, and submits. On creation the activity
 * fetches the item groups from the server. One listener handles both that reply and the submit
 * reply: it tells them apart by message class and either fills the grid or opens the result
 * screen. The first two types show item group 0 and regular repair shows group 1, so the grid is
 * rebuilt only when the selection crosses between these groups. mCalendar is shared by the
 * pickers, the time label and the submitted request.
 */
package com.weltatra.carinfo.main.carservice;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.carservice.model.AppointmentRequest;
import com.weltatra.carinfo.main.carservice.model.AppointmentRequestInfo;
import com.weltatra.carinfo.main.carservice.model.AppointmentTypeRequest;
import com.weltatra.carinfo.main.carservice.model.AppointmentTypeRequestInfo;
import com.weltatra.carinfo.main.carservice.model.AppointmentTypeServerMessage;
import com.weltatra.carinfo.main.model.CarListEntity;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AppointmentActivity extends BaseActivity implements View.OnClickListener{
    private Spinner mSpAppointType;
    private List<String> mSpValues;
    private NameAdapter mSpAdapter;
    private AppointmentType mAppointmentType = AppointmentType.eReguaMaintaince;
    private AppointmentTypeServerMessage mAppointTypeSrvMsg;

    /**
     * Shared by the type request and the submit request. It always hides the loading dialog first,
     * because submitMaintaince shows one after posting.
     */
    private CarInfoRequest.OnRequestResultListener mRequestListener = new CarInfoRequest.OnRequestResultListener() {
        @Override
        public void onRequestResult(CarInfoRequest.EnumPostState state, ServerMessage msgEntity) {
            hideLoadingDialog();
            // A null message is treated as a failed call. The toast appears only when the device
            // reports no network; otherwise the failure is silent.
            if (msgEntity == null){
                if (!SystemTools.isNetworkEnabled(getApplicationContext())) {
                    ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
                }
                return;
            }
            // The server's message is shown on any successful post, even when its status code is
            // not REQUEST_SUCCESS.
            if (state == CarInfoRequest.EnumPostState.eSuccess){
                ToastUtil.sshow(AppointmentActivity.this, msgEntity.getMessage());

                if (msgEntity.getStatusCode() == ServerMessage.REQUEST_SUCCESS){
                    // The class of the reply tells which request finished. A type list rebuilds
                    // the grid; any other successful reply is the submit result.
                    if (msgEntity instanceof AppointmentTypeServerMessage){
                        onGetAppointmentType((AppointmentTypeServerMessage) msgEntity);
                    } else {
                        Intent intent = new Intent(AppointmentActivity.this, AppointSubmitResultActivity.class);
                        intent.putExtra(AppointSubmitResultActivity.APPOINT_TYPE, mAppointmentType.mStrValue);
                        startActivity(intent);
                    }
                }

            }
        }
    };

    /**
     * Only the hour is used later. resetTime shows hours and submitMaintaince sends ":00:00", so
     * the minute stored here never reaches the display or the server.
     */
    private TimePickerDialog.OnTimeSetListener mOnTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mCalendar.set(Calendar.MINUTE, minute);
            resetTime();
        }
    };

    /**
     * The date picker chains into the time picker, so one tap on the time row asks for the date
     * first and then the hour. The time picker opens in 24-hour mode and starts from the
     * calendar's current hour and minute.
     */
    private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int day) {
            mCalendar.set(Calendar.DAY_OF_MONTH, day);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.YEAR, year);
            resetTime();


            TimePickerDialog timePickerDialog = new TimePickerDialog(AppointmentActivity.this, mOnTimeSetListener, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
            timePickerDialog.show();
        }
    };

    /**
     * Backing list for the grid. It is cleared and refilled by onGetAppointmentType. The
     * mIsChecked flags in it are what submitMaintaince reads.
     */
    private List<ResItem> mResItemList = new ArrayList<ResItem>();
    private GridView mGvAppointItems;
    private BaseAdapter mAdapter;

    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the item index that AppointItemAdapter.getView set on this icon. Reading
            // it here keeps recycled grid cells toggling the item they currently show.
            Integer position = (Integer)v.getTag();
            if (mResItemList.get(position).mIsChecked){
                mResItemList.get(position).mIsChecked = false;
            } else {
                mResItemList.get(position).mIsChecked = true;
            }
            // Redraws the grid so the check icon matches the flipped flag.
            mAdapter.notifyDataSetChanged();
        }
    };
    private Calendar mCalendar;
    private TextView mTvAppointTime;
    private EditText mEtOtherInfo;
    private TextView mTvChooseCar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        mSpValues = new ArrayList<String>();
        mSpValues.add("首保");
        mSpValues.add("常规保养");
        mSpValues.add("常规维修");

        mSpAdapter = new NameAdapter(mSpValues);
        mSpAppointType = (Spinner)findViewById(R.id.sp_appointment_type);

        mSpAppointType.setAdapter(mSpAdapter);
        // Positions 0, 1 and 2 map to eFirst, eReguaMaintaince and eRegualFix, matching the order
        // of mSpValues.
        mSpAppointType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // Moving from eRegualFix to eFirst changes groups, so the grid is rebuilt from
                    // the cached server message and all ticks are lost. Moving from
                    // eReguaMaintaince only changes the type and keeps the ticks.
                    if (mAppointmentType != AppointmentType.eFirst) {
                        if (mAppointmentType == AppointmentType.eRegualFix) {
                            mAppointmentType = AppointmentType.eFirst;
                            onGetAppointmentType(mAppointTypeSrvMsg);
                        } else {
                            mAppointmentType = AppointmentType.eFirst;
                        }
                    }
                } else if (position == 1) {
                    if  (mAppointmentType != AppointmentType.eReguaMaintaince){
                        if (mAppointmentType == AppointmentType.eRegualFix) {
                            mAppointmentType = AppointmentType.eReguaMaintaince;
                            onGetAppointmentType(mAppointTypeSrvMsg);
                        } else {
                            mAppointmentType = AppointmentType.eReguaMaintaince;
                        }
                    }
                } else {
                    // Entering eRegualFix from either of the other two types always changes
                    // groups, so the grid is rebuilt.
                    if (mAppointmentType != AppointmentType.eRegualFix) {
                        if (mAppointmentType == AppointmentType.eFirst || mAppointmentType == AppointmentType.eReguaMaintaince) {
                            mAppointmentType = AppointmentType.eRegualFix;
                            // Before the type list arrives, mAppointTypeSrvMsg is null and
                            // onGetAppointmentType does nothing. The type still changes, and the
                            // grid is filled by the first server reply.
                            onGetAppointmentType(mAppointTypeSrvMsg);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        findViewById(R.id.btn_appoint).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.pl_choose_appoint_time).setOnClickListener(this);

        // The appointment time starts at the current moment. It is then changed only through the
        // date and time pickers.
        mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date());
        mTvAppointTime = (TextView) findViewById(R.id.tv_appointment_time);

        mEtOtherInfo = (EditText)findViewById(R.id.et_other_info);
        mTvChooseCar = (TextView)findViewById(R.id.tv_choose_car);

        resetTime();

        CarInfoManager mgr = CarInfoManager.getInstance();
        CarListEntity carEntity = mgr.getCurCarListEntity();

        // A bound car is preferred over an empowered one. If neither is set, the label keeps its
        // layout text.
        if (carEntity.bindCar != null){
            mTvChooseCar.setText(carEntity.bindCar.getLicensePlate());
        } else if (carEntity.empowerCar != null){
            mTvChooseCar.setText(carEntity.empowerCar.getLicensePlate());
        }

        mGvAppointItems = (GridView) findViewById(R.id.gv_appoint_items);
        mAdapter = new AppointItemAdapter();
        mGvAppointItems.setAdapter(mAdapter);

        requestAppointmentTypes();
    }

    /**
     * Sends the stored auth token, or an empty string if none is saved. The reply arrives in
     * mRequestListener. No loading dialog is shown for this request.
     */
    private void requestAppointmentTypes() {
        AppointmentTypeRequestInfo requestInfo = new AppointmentTypeRequestInfo();
        requestInfo.setAuth(ShareSaveData.getsInstance().getString("auth", ""));

        AppointmentTypeRequest appointTpRequest = new AppointmentTypeRequest(this);
        appointTpRequest.setEntityInfo(requestInfo);
        appointTpRequest.setOnRequestResult(mRequestListener);
        appointTpRequest.doPost();

    }

    /**
     * Caches the message so spinner changes can rebuild the grid without another request. A null
     * message leaves both the cache and the grid unchanged.
     */
    private void onGetAppointmentType(AppointmentTypeServerMessage msgEntity) {
        if (msgEntity != null) {
            mAppointTypeSrvMsg = msgEntity;
            // The loop picks only group 0 and stops after it. If the server sends no groups, the
            // list stays empty and the grid shows nothing.
            if (mAppointmentType == AppointmentType.eFirst || mAppointmentType == AppointmentType.eReguaMaintaince) {
                mResItemList.clear();
                for (int i = 0; i < mAppointTypeSrvMsg.getData().size(); i++) {
                    if (i != 0) {
                        continue;
                    }
                    for (int j = 0; j < mAppointTypeSrvMsg.getData().get(i).getItem().size(); j++) {
                        mResItemList.add(new ResItem(mAppointTypeSrvMsg.getData().get(i).getItem().get(j)));
                    }
                    break;
                }

                // A new adapter is set rather than notifying the old one, so the click handler's
                // mAdapter always refers to the adapter that is showing.
                mAdapter = new AppointItemAdapter();
                mGvAppointItems.setAdapter(mAdapter);

                return;
            }

            mResItemList.clear();
            // Same as above but for group 1, used by eRegualFix. If fewer than two groups are
            // returned, the grid is empty.
            for (int i = 0; i < mAppointTypeSrvMsg.getData().size(); i++) {
                if (i != 1) {
                    continue;
                }
                for (int j = 0; j < mAppointTypeSrvMsg.getData().get(i).getItem().size(); j++) {
                    mResItemList.add(new ResItem(mAppointTypeSrvMsg.getData().get(i).getItem().get(j)));
                }
                break;
            }

            mAdapter = new AppointItemAdapter();
            mGvAppointItems.setAdapter(mAdapter);
        }
    }

    private void resetTime() {
        // Calendar.MONTH is zero-based, so MONTH 0 is shown as 1. Minutes are not shown.
        mTvAppointTime.setText(mCalendar.get(Calendar.YEAR) + "年" + (mCalendar.get(Calendar.MONTH) + 1) + "月" + mCalendar.get(Calendar.DAY_OF_MONTH) + "日" + mCalendar.get(Calendar.HOUR_OF_DAY) + "点");

    }
    /**
     * Builds the request from the shared calendar, the spinner type, the remark and the ticked
     * items. It posts only if at least one item is ticked.
     */
    private void submitMaintaince() {
        AppointmentRequestInfo appointmentRequestInfo = new AppointmentRequestInfo();
        appointmentRequestInfo.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
        appointmentRequestInfo.setCarSn(CarInfoManager.getInstance().getmSelectCarCode());
        // Fields are not zero-padded and minutes and seconds are always sent as ":00:00". For
        // example, MONTH 2, day 5 and hour 9 give "-3-5 9:00:00" after the year.
        appointmentRequestInfo.setTime(mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH) + 1) + "-" + mCalendar.get(Calendar.DAY_OF_MONTH) + " "+ mCalendar.get(Calendar.HOUR_OF_DAY) + ":00:00");
        appointmentRequestInfo.setReservationType(mAppointmentType.mStrValue);
        appointmentRequestInfo.setRemark(mEtOtherInfo.getText().toString());

        StringBuilder strAppointBuilder = new StringBuilder();
        for (int i = 0; i < mResItemList.size(); i++) {
            if (mResItemList.get(i).mIsChecked){
                // Every ticked title is followed by a comma, so ticking "A" and "B" gives "A,B,"
                // with a trailing comma. An empty builder means nothing was ticked.
                strAppointBuilder.append(mResItemList.get(i).mTitle + ",");
            }
        }
        if (strAppointBuilder.length() == 0) {
            ToastUtil.sshow(AppointmentActivity.this, "请选择选项");
        } else {
            appointmentRequestInfo.setReservationList(strAppointBuilder.toString());

            AppointmentRequest appointmentRequest = new AppointmentRequest(AppointmentActivity.this);
            appointmentRequest.setEntityInfo(appointmentRequestInfo);
            appointmentRequest.setOnRequestResult(mRequestListener);
            appointmentRequest.doPost();
            // The dialog is shown after doPost has been called. The listener hides it when the
            // reply arrives.
            showLocaingDialog("正在预约");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.pl_choose_appoint_time:
                // The date picker starts from the calendar's current date. Choosing a date then
                // opens the time picker through mOnDateSetListener.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, mOnDateSetListener, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case R.id.btn_appoint:
                submitMaintaince();
                break;
            default:
                break;
        }

    }

    /**
     * Spinner adapter over the fixed type names. Its row order defines the position-to-type
     * mapping in the selection listener.
     */
    private class NameAdapter extends BaseAdapter{
        public int mIndex;
        private List<String> mDatas;

        public NameAdapter(List<String> values) {
            mDatas = values;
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
            // Inflates a row only when no view is recycled. The text is set on every call, so
            // reused rows show the right name.
            if (convertView == null) {
                convertView = View.inflate(AppointmentActivity.this, R.layout.view_spinner_item, null);
            }
            TextView tvValue = (TextView) convertView.findViewById(R.id.tv_value);
            tvValue.setText(mDatas.get(position));

            return convertView;
        }
    }

    private class AppointItemAdapter extends BaseAdapter{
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

        /**
         * The holder caches the icon and title views per inflated cell. The index tag, click
         * listener and icon are reapplied on every bind, so a recycled cell reflects the item at
         * its new position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ResItem data = (ResItem)getItem(position);
            Holder curHolder;
            if (convertView == null) {
                convertView = View.inflate(AppointmentActivity.this, R.layout.view_appointment_gridview_item, null);
                curHolder = new Holder();
                curHolder.ivCheck = (ImageView)convertView.findViewById(R.id.iv_checked);
                curHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_value);
                curHolder.data = data;
                convertView.setTag(curHolder);
            } else {
                curHolder = (Holder)convertView.getTag();
            }
            curHolder.ivCheck.setTag(Integer.valueOf(position));
            curHolder.ivCheck.setOnClickListener(mOnClick);
            // The icon is chosen only from the item's mIsChecked flag, which mOnClick flips.
            if (data.mIsChecked){
                curHolder.ivCheck.setImageResource(R.mipmap.ic_btn_check_on_holo_light);
            } else {
                curHolder.ivCheck.setImageResource(R.mipmap.ic_btn_check_off_holo_light);
            }
            curHolder.tvTitle.setText(data.mTitle);

            return convertView;
        }
    }

    /**
     * A grid entry built from one server item title. It always starts unchecked, so rebuilding the
     * list clears every tick.
     */
    private class ResItem {
        public ResItem(String title){
            this.mTitle = title;
            this.mIsChecked = false;
        }
        public String mTitle;
        public boolean mIsChecked;
    }

    private class Holder {
        ImageView ivCheck;
        TextView tvTitle;
        ResItem data;
    }

    /**
     * The spinner position selects the constant. mStrValue is sent as the reservation type and
     * passed to the result screen.
     */
    public enum AppointmentType {
        eFirst(1, "首保"),
        eReguaMaintaince(2,"常规保养"),
        eRegualFix(3, "常规维修");

        public int mVlaue;
        public String mStrValue;
        AppointmentType(int value, String strValue) {
            this.mVlaue = value;
            this.mStrValue = strValue;
        }
    }
}

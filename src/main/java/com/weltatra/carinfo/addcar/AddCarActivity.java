/*
 * Shows a form for one car's frame number, plate, type, series, swept volume, last service date,
 * three expiry dates and insurer, and shows it read-only, edits it or adds it depending on the
 * intent's type extra. The type, series and volume spinners are chained. The series reply fills
 * the types, selecting a type fills its series, and selecting a series fills its volumes, each
 * found by spinner position in the cached reply. A second reply fills the insurer list. Tapping a
 * date field records which field it is in mTimeType, then opens a picker whose result lands in
 * that field. The commit button checks the fields into an AddCarInfo and posts an add or change
 * request; after a successful change, the edited values are copied into the cached car list.
 */
package com.weltatra.carinfo.addcar;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.loxl.utils.DateUtils;
import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.addcar.model.GetCarSeriesInfo;
import com.weltatra.carinfo.addcar.model.GetCarSeriesRequest;
import com.weltatra.carinfo.addcar.model.GetCarSeriesServerMessage;
import com.weltatra.carinfo.addcar.model.GetInsuranceListRequest;
import com.weltatra.carinfo.main.model.AddCarInfo;
import com.weltatra.carinfo.main.model.AddCarRequest;
import com.weltatra.carinfo.main.model.CarBaseInfoServerMessage;
import com.weltatra.carinfo.main.model.CarListEntity;
import com.weltatra.carinfo.main.model.ChangeCarRequest;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.InsuranceListServerMessage;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * Description: 新增车辆/编辑车辆信息.
 * 其中需用户填写如下信息 车架号 车牌号 车型 系列 排量 上次保养日期 保险到期时间（商业险和强制险到期时间） 保修期 和承保公司
 ******************************************************************************/
public class AddCarActivity extends BaseActivity implements View.OnClickListener {
    private static final int[] ADD_CAR_RES_ID = {
            R.string.carCode, R.string.licensePlate, R.string.carType, R.string.carSeries, R.string.sweptVolume,
            R.string.lastMaintain, R.string.tciTime, R.string.vciTime, R.string.insuranceCo, R.string.warrantyPeriodTime
    };
    /**
     * Intent extra key for the screen mode, and its three values. A missing or empty extra is
     * treated as KEY_TYPE_SHOW. Any other unknown value leaves every field enabled and sends no
     * request.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_TYPE_ADD = "add";
    public static final String KEY_TYPE_EDIT = "edit";
    public static final String KEY_TYPE_SHOW = "show";

    private Button mBtnCommit;
    // 编辑类型
    private String mType;

    private EditText mEtCarCode;
    private EditText mEtCarLicencePlate;
    private Spinner mSpCarType;
    private Spinner mSpCarSerices;
    private Spinner mSpCarSwetVolume;
    private Spinner mSpInsurranceCo;
    /**
     * Backing lists shared by reference with the four NameAdapters below. Code changes a list in
     * place and then notifies the adapter or sets it again, so these references must not be
     * replaced.
     */
    private List<String> mCarTypes;
    private List<String> mCarSerices;
    private List<String> mCarSwetVolumes;
    private List<String> mInsuranceCos;
    private NameAdapter mTypeAdapter;
    private NameAdapter mSericeAdapter;
    private NameAdapter mSwetVolumeAdapter;
    private NameAdapter mInsuranceAdapter;
    // 选中的车型
    private String mStrCarType;
    // 选中的车系
    private String mStrCarSerices;
    // 选中的车辆排量
    private String mStrCarSwetVolume;
    // 选中的保险公司名称
    private String mStrInsuranceCo;
    /**
     * Series reply whose data list is in the same order as mCarTypes, so spinner positions index
     * it directly.
     */
    private GetCarSeriesServerMessage mGetCarSeriesSrvMsg;
    private TextView mTvTitle;
    private TextView mTvLastMaintaince;
    private TextView mTvCarTciTime;
    private TextView mTvVciTime;
    private TextView mTvWarrantyTime;
    /**
     * The date field that the open picker will fill; onClick sets it just before
     * showDateSelectDialog.
     */
    private TimeType mTimeType;
    // 仅默认显示的车辆信息
    private CarBaseInfoServerMessage.BindCarListEntity mShowBindCar;
    // 需要修改车辆的信息
    private AddCarInfo mTempCarInfo;
    /**
     * Car id taken from the selectCarId extra, or from the manager's selected car when the extra
     * is absent; it is used only to look up mShowBindCar.
     */
    private String mCarSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_car);
        mType = getIntent().getStringExtra(KEY_TYPE);
        if (TextUtils.isEmpty(mType)) {
            mType = KEY_TYPE_SHOW;
        }

        mTvTitle = (TextView)findViewById(R.id.tv_title);
        // The lists are created before the adapters that wrap them and before any listener or
        // reply can write into them.
        mCarTypes = new ArrayList<>();
        mCarSerices = new ArrayList<>();
        mCarSwetVolumes = new ArrayList<>();
        mInsuranceCos = new ArrayList<>();
        mEtCarCode = (EditText)findViewById(R.id.et_car_code);
        mEtCarLicencePlate = (EditText)findViewById(R.id.et_car_licence_plate);
        mTypeAdapter = new NameAdapter(mCarTypes);
        mSericeAdapter = new NameAdapter(mCarSerices);
        mSwetVolumeAdapter = new NameAdapter(mCarSwetVolumes);
        mInsuranceAdapter = new NameAdapter(mInsuranceCos);

        mSpCarType = (Spinner)findViewById(R.id.sp_car_type);
        mSpCarType.setOnItemSelectedListener(mOnTypeItemSelect);
        mSpCarSerices = (Spinner)findViewById(R.id.sp_car_serices);
        mSpCarSerices.setOnItemSelectedListener(mOnSericeItemSelect);
        mSpCarSwetVolume = (Spinner)findViewById(R.id.sp_car_swept_vollume);
        mSpCarSwetVolume.setOnItemSelectedListener(mOnSwetVolumeItemSelect);
        mSpInsurranceCo = (Spinner)findViewById(R.id.sp_iInsurrance_co);
        mSpInsurranceCo.setOnItemSelectedListener(mOnInsuranceListItemSelect);
        mSpCarType.setAdapter(mTypeAdapter);
        mSpCarSerices.setAdapter(mSericeAdapter);
        mSpCarSwetVolume.setAdapter(mSwetVolumeAdapter);
        mSpInsurranceCo.setAdapter(mInsuranceAdapter);

        mTvLastMaintaince = (TextView)findViewById(R.id.tv_car_last_maintain);
        mTvCarTciTime = (TextView)findViewById(R.id.tv_car_tcitme);
        mTvVciTime = (TextView)findViewById(R.id.tv_car_vcitme);
        mTvWarrantyTime = (TextView)findViewById(R.id.tv_car_warranty_period_time);
        // Each date field starts at today's date; fillData overwrites it when a stored car is
        // shown or edited.
        mTvLastMaintaince.setText(DateUtils.nowDate());
        mTvCarTciTime.setText(DateUtils.nowDate());
        mTvVciTime.setText(DateUtils.nowDate());
        mTvWarrantyTime.setText(DateUtils.nowDate());
        mTvLastMaintaince.setOnClickListener(this);
        mTvCarTciTime.setOnClickListener(this);
        mTvVciTime.setOnClickListener(this);
        mTvWarrantyTime.setOnClickListener(this);
        mCarSn = getIntent().getStringExtra("selectCarId");
        if(mCarSn == null) {
            mCarSn = CarInfoManager.getInstance().getmSelectCarCode();
        }
        mShowBindCar = CarInfoManager.getInstance().getBindCarListEntity(mCarSn);
        mBtnCommit = (Button)findViewById(R.id.btn_add_car);
        mBtnCommit.setOnClickListener(this);
        // The cached series reply is reused only when no stored car was found. With a stored car,
        // the type and series listeners do nothing until a fresh series reply sets the field, so
        // show mode's one-item spinners stay as filled.
        if(!hasBindCar()) {
            mGetCarSeriesSrvMsg = CarInfoManager.getInstance().getmGetCarSeriesSrvMsg();
        }
        // Show mode fills and locks the form without any request. Edit mode fills the form, keeps
        // it editable, and loads the series and insurer lists so their spinners can reselect the
        // stored values. Add mode only loads the lists.
        if (mType.equals(KEY_TYPE_SHOW)) {
            fillData(false);
        } else if (mType.equals(KEY_TYPE_EDIT)) {
            mBtnCommit.setText("修改");
            mTvTitle.setText("修改信息");
            fillData(true);
            requestCarSericeInfo();
        } else if (mType.equals(KEY_TYPE_ADD)) {
            requestCarSericeInfo();
        }

        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private boolean hasBindCar() {
        return mShowBindCar != null;
    }

    /**
     * 请求车系信息
     **/
    private void requestCarSericeInfo() {
        // Auth comes from saved preferences and is empty when unset; the version field carries the
        // current time. The insurer request sent right after uses the same entity type, and both
        // replies come back through mRequestListener, which tells them apart by result type.
        GetCarSeriesInfo carSeriesInfo = new GetCarSeriesInfo();
        carSeriesInfo.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
        carSeriesInfo.setVersion(DateUtils.nowTimeWithDivider());
        GetCarSeriesRequest request = new GetCarSeriesRequest(this);
        request.setEntityInfo(carSeriesInfo);
        request.setOnRequestResult(mRequestListener);
        request.doPost();
        requestInsuranceList();
    }

    private void requestInsuranceList() {
        GetCarSeriesInfo carSeriesInfo = new GetCarSeriesInfo();
        carSeriesInfo.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
        carSeriesInfo.setVersion(DateUtils.nowTimeWithDivider());
        // Only the request class differs from the series request.
        GetInsuranceListRequest request = new GetInsuranceListRequest(this);
        request.setEntityInfo(carSeriesInfo);
        request.setOnRequestResult(mRequestListener);
        request.doPost();
    }

    /**
     * Does nothing when no stored car was found, so in add mode, or in edit mode with an unknown
     * id, the form keeps its today defaults and empty spinners.
     */
    private void fillData(boolean isEdit) {
        if(mShowBindCar != null) {
            if(!isEdit) {
                // Read-only show mode. Every input is disabled, including the four date fields, so
                // their clicks no longer open the picker.
                mEtCarCode.setEnabled(false);
                mEtCarLicencePlate.setEnabled(false);
                mSpCarType.setEnabled(false);
                mSpCarSerices.setEnabled(false);
                mSpCarSwetVolume.setEnabled(false);
                mTvLastMaintaince.setEnabled(false);
                mTvCarTciTime.setEnabled(false);
                mTvWarrantyTime.setEnabled(false);
                mTvVciTime.setEnabled(false);
                mSpInsurranceCo.setEnabled(false);
            }

            mEtCarCode.setText(mShowBindCar.getCarSn());
            mEtCarLicencePlate.setText(mShowBindCar.getLicensePlate());
            // In edit mode the spinners are not filled from the stored car. Their lists come from
            // the series and insurance responses instead, which then select the car's values.
            mStrCarType = mShowBindCar.getCarType();
            mStrCarSerices = mShowBindCar.getCarSeries();
            mStrCarSwetVolume = mShowBindCar.getSweptVolume();
            mStrInsuranceCo = mShowBindCar.getInsuranceCo();
            // In show mode each of these spinners gets a one-item list holding the stored value.
            // The insurer list stays empty here, because no insurer request is made in this mode.
            if(!isEdit) {
                mCarTypes.clear();
                mCarTypes.add(mShowBindCar.getCarType());
                mTypeAdapter.notifyDataSetChanged();

                mCarSerices.clear();
                mCarSerices.add(mShowBindCar.getCarSeries());
                mSericeAdapter.notifyDataSetChanged();

                mCarSwetVolumes.clear();
                mCarSwetVolumes.add(mShowBindCar.getSweptVolume());
                mSwetVolumeAdapter.notifyDataSetChanged();
            }

            mTvLastMaintaince.setText(mShowBindCar.getLastMaintain());
            mTvCarTciTime.setText(mShowBindCar.getTciTime());
            mTvVciTime.setText(mShowBindCar.getVciTime());
            mTvWarrantyTime.setText(mShowBindCar.getWarrantyPeriodTime());
        }
    }

    /**
     * Names the date field that a picker result goes to.
     */
    private enum TimeType {
        eTcitime,
        eVciTime,
        eLastMaintainceTime,
        eWarrantyPeriodTime
    }

    /**
     * Also stores the date in CarInfoManager. mTimeType picks the target view, and any value not
     * matched earlier, eVciTime included, falls to the VCI field.
     */
    private void setChooseTime(String date) {
        CarInfoManager.getInstance().setmSelectTime(date);
        TextView tvText;
        if(mTimeType == TimeType.eTcitime) {
            tvText = mTvCarTciTime;
        } else if(mTimeType == TimeType.eLastMaintainceTime) {
            tvText = mTvLastMaintaince;
        } else if(mTimeType == TimeType.eWarrantyPeriodTime) {
            tvText = mTvWarrantyTime;
        } else {
            tvText = mTvVciTime;
        }
        tvText.setText(date);
    }

    /**
     * The picker opens on the current date, not on the field's text. The first space-separated
     * part of nowTime, or of nowDate when nowTime is null, is split on dashes into year, month and
     * day. The month is reduced by one because DatePickerDialog counts months from zero; for
     * example, text month 3 opens the picker at index 2. The text needs at least three numeric
     * dash parts, or the parsing throws.
     */
    private void showDateSelectDialog() {
        String selectDate = DateUtils.nowTime();
        if(selectDate == null) {
            selectDate = DateUtils.nowDate();
        }
        String[] tempStrs = selectDate.split(" ");
        tempStrs = tempStrs[0].split("-");
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, mOnDateSetListener,
            Integer.valueOf(tempStrs[0]), Integer.valueOf(tempStrs[1]) - 1, Integer.valueOf(tempStrs[2]));
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each date field sets mTimeType before opening the picker, so mOnDateSetListener knows
        // where to write.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_car_last_maintain:
                mTimeType = TimeType.eLastMaintainceTime;
                showDateSelectDialog();
                break;
            case R.id.tv_car_tcitme:
                mTimeType = TimeType.eTcitime;
                showDateSelectDialog();
                break;
            case R.id.tv_car_vcitme:
                mTimeType = TimeType.eVciTime;
                showDateSelectDialog();
                break;
            case R.id.tv_car_warranty_period_time:
                mTimeType = TimeType.eWarrantyPeriodTime;
                showDateSelectDialog();
                break;
            case R.id.btn_add_car:
                // getAddCarInfo has already shown a toast when it returns null, so nothing more is
                // done.
                AddCarInfo addCarInfo = getAddCarInfo();
                if (addCarInfo != null) {
                    // Auth defaults to null here when unset, while the list requests send an empty
                    // string.
                    addCarInfo.setAuth(ShareSaveData.getsInstance().getString("auth", null));
                    // In show mode neither branch runs, so the button does nothing. Edit mode
                    // keeps the submitted info in mTempCarInfo so the success reply can copy it
                    // into the cached list.
                    if (mType.equals(KEY_TYPE_ADD)) {
                        AddCarRequest request = new AddCarRequest(this);
                        request.setEntityInfo(addCarInfo);
                        request.setOnRequestResult(mRequestListener);
                        request.doPost();
                    } else if (mType.equals(KEY_TYPE_EDIT)) {
                        mTempCarInfo = addCarInfo;
                        ChangeCarRequest request = new ChangeCarRequest(this);
                        request.setEntityInfo(addCarInfo);
                        request.setOnRequestResult(mRequestListener);
                        request.doPost();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Mirrors the edited fields into the cached list entry. bindCar takes priority over
     * empowerCar. Car code is not copied. Nothing happens if no edit has been submitted.
     */
    private void syncCurCarInfo(CarListEntity carListEntity) {
        if(mTempCarInfo != null) {
            if(carListEntity.bindCar != null) {
                carListEntity.bindCar.setLicensePlate(mTempCarInfo.getLicensePlate());
                carListEntity.bindCar.setCarType(mTempCarInfo.getCarType());
                carListEntity.bindCar.setCarSeries(mTempCarInfo.getCarSeries());
                carListEntity.bindCar.setSweptVolume(mTempCarInfo.getSweptVolume());
                carListEntity.bindCar.setLastMaintain(mTempCarInfo.getLastMaintain());
                carListEntity.bindCar.setTciTime(mTempCarInfo.getTciTime());
                carListEntity.bindCar.setVciTime(mTempCarInfo.getVciTime());
                carListEntity.bindCar.setInsuranceCo(mTempCarInfo.getInsuranceCo());
                carListEntity.bindCar.setWarrantyPeriodTime(mTempCarInfo.getWarrantyPeriodTime());
            } else if(carListEntity.empowerCar != null) {
                carListEntity.empowerCar.setLicensePlate(mTempCarInfo.getLicensePlate());
                carListEntity.empowerCar.setCarType(mTempCarInfo.getCarType());
                carListEntity.empowerCar.setCarSeries(mTempCarInfo.getCarSeries());
                carListEntity.empowerCar.setSweptVolume(mTempCarInfo.getSweptVolume());
                carListEntity.empowerCar.setLastMaintain(mTempCarInfo.getLastMaintain());
                carListEntity.empowerCar.setTciTime(mTempCarInfo.getTciTime());
                carListEntity.empowerCar.setVciTime(mTempCarInfo.getVciTime());
                carListEntity.empowerCar.setInsuranceCo(mTempCarInfo.getInsuranceCo());
                carListEntity.empowerCar.setWarrantyPeriodTime(mTempCarInfo.getWarrantyPeriodTime());
            }
        }
    }

    /**
     * Checks the fields in form order and stops at the first empty one with a toast and a null
     * result, so each tap shows at most one message. The date fields are seldom empty, since they
     * start at today's date.
     */
    private AddCarInfo getAddCarInfo() {
        AddCarInfo addCarInfo = new AddCarInfo();
        String tempValue = mEtCarCode.getText().toString();
        if (tempValue == null || tempValue.isEmpty()) {
            ToastUtil.sshow(getApplicationContext(), "请填写车架号");
            addCarInfo = null;
            return addCarInfo;
        }

        addCarInfo.setCarSn(tempValue);
        tempValue = mEtCarLicencePlate.getText().toString();
        if (tempValue == null || tempValue.isEmpty()) {
            ToastUtil.sshow(getApplicationContext(), "请填写车牌号");
            addCarInfo = null;
            return addCarInfo;
        }

        addCarInfo.setLicensePlate(tempValue);
        tempValue = mStrCarType;
        if (tempValue == null || tempValue.isEmpty()) {
            ToastUtil.sshow(getApplicationContext(), "请选择车辆");
            addCarInfo = null;
            return addCarInfo;
        }

        // The chosen type name also fills the brand.
        addCarInfo.setCarType(tempValue);
        addCarInfo.setCarBrand(tempValue);
        tempValue = mStrCarSerices;
        if (tempValue == null || tempValue.isEmpty()) {
            ToastUtil.sshow(getApplicationContext(), "请选择车辆型号");
            addCarInfo = null;
            return addCarInfo;
        }

        addCarInfo.setCarSeries(tempValue);
        tempValue = mStrCarSwetVolume;
        // Swept volume is the one optional field. A toast still shows, but an empty string is sent
        // and the checks go on.
        if (tempValue == null || tempValue.isEmpty()) {
            ToastUtil.sshow(getApplicationContext(), "请选择汽车排量");
            tempValue = "";
        }

        addCarInfo.setSweptVolume(tempValue);
        tempValue = mTvLastMaintaince.getText().toString();
        if (tempValue == null || tempValue.isEmpty()) {
            ToastUtil.sshow(getApplicationContext(), "请填写上次保养日期");
            addCarInfo = null;
            return addCarInfo;
        }

        addCarInfo.setLastMaintain(tempValue);
        tempValue = mTvCarTciTime.getText().toString();
        if (tempValue == null || tempValue.isEmpty()) {
            ToastUtil.sshow(getApplicationContext(), "请填写强险到期时间");
            addCarInfo = null;
            return addCarInfo;
        }

        addCarInfo.setTciTime(tempValue);
        tempValue = mTvVciTime.getText().toString();
        if (tempValue == null || tempValue.isEmpty()) {
            ToastUtil.sshow(getApplicationContext(), "请填写商业保险到期时间");
            addCarInfo = null;
            return addCarInfo;
        }

        addCarInfo.setVciTime(tempValue);
        tempValue = mTvWarrantyTime.getText().toString();
        if (tempValue == null || tempValue.isEmpty()) {
            ToastUtil.sshow(getApplicationContext(), "请填写保修期");
            addCarInfo = null;
            return addCarInfo;
        }

        addCarInfo.setWarrantyPeriodTime(tempValue);
        tempValue = mStrInsuranceCo;
        if (tempValue == null || tempValue.isEmpty()) {
            ToastUtil.sshow(getApplicationContext(), "请填写承保公司名称");
            addCarInfo = null;
            return addCarInfo;
        }

        addCarInfo.setInsuranceCo(tempValue);
        return addCarInfo;
    }

    private AdapterView.OnItemSelectedListener mOnTypeItemSelect = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Reads the name from the adapter, which holds the same list the spinner shows.
            mStrCarType = (String)parent.getAdapter().getItem(position);
            // Records the chosen type's position so the series listener can find that type's
            // series list in the cached response; set first, as selecting a series below may
            // call that listener at once.
            mTypeAdapter.mIndex = position;
            if (mGetCarSeriesSrvMsg != null) {
                // The position indexes the reply directly because mCarTypes was built from getData
                // in the same order. The chain stops here when that entry or its series list is
                // null.
                GetCarSeriesServerMessage.DataBean typeEntity = mGetCarSeriesSrvMsg.getData().get(position);
                if (typeEntity != null && typeEntity.getList() != null) {
                    mCarSerices.clear();
                    // Volumes from the previous type are cleared here and refilled when the series
                    // below is selected.
                    mCarSwetVolumes.clear();
                    mSwetVolumeAdapter.notifyDataSetChanged();
                    for (GetCarSeriesServerMessage.DataBean.ListBean serice : typeEntity.getList()) {
                        mCarSerices.add(serice.getSeries());
                    }

                    // Setting the adapter again makes the spinner select anew, so the series
                    // listener runs even when the position stays; the chosen series is kept if
                    // the new type has it.
                    mSpCarSerices.setAdapter(mSericeAdapter);
                    // indexOf gives -1 when the kept series is absent, and Math.max turns that
                    // into 0, the first series.
                    mSpCarSerices.setSelection(Math.max(0, mCarSerices.indexOf(mStrCarSerices)));
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private AdapterView.OnItemSelectedListener mOnSericeItemSelect = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            mStrCarSerices = (String)parent.getAdapter().getItem(position);
            if (mGetCarSeriesSrvMsg != null) {
                // Finds the volumes by the type position in mTypeAdapter.mIndex and this series
                // position. This relies on mCarSerices having been built, in order, from that
                // type's list. A null volume list returns without touching the volume list.
                List<GetCarSeriesServerMessage.DataBean.ListBean.TypesBean> swetVolumes = mGetCarSeriesSrvMsg
                    .getData().get(mTypeAdapter.mIndex).getList().get(position).getTypes();
                if (swetVolumes == null) {
                    return;
                }

                mCarSwetVolumes.clear();
                for (GetCarSeriesServerMessage.DataBean.ListBean.TypesBean swetVolume : swetVolumes) {
                    mCarSwetVolumes.add(swetVolume.getSweptVolume());
                }

                // Set again as the series list is, so the volume listener runs on the kept volume
                // or the first.
                mSpCarSwetVolume.setAdapter(mSwetVolumeAdapter);
                mSpCarSwetVolume.setSelection(Math.max(0, mCarSwetVolumes.indexOf(mStrCarSwetVolume)));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private AdapterView.OnItemSelectedListener mOnSwetVolumeItemSelect = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only records the choice; getAddCarInfo reads it at commit.
            mStrCarSwetVolume = (String)parent.getAdapter().getItem(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private AdapterView.OnItemSelectedListener mOnInsuranceListItemSelect = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only records the insurer name for getAddCarInfo.
            mStrInsuranceCo = (String)parent.getAdapter().getItem(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker v, int year, int month, int day) {
            // Builds year-month-day text with the day padded to two digits but the month unpadded.
            // The month arrives zero-based, so month 2 and day 5 give the parts 3 and 05.
            String selectData = String.valueOf(year) + "-" + String.valueOf((month + 1)) + "-"
                + (day < 10 ? ("0" + String.valueOf(day)) : String.valueOf(day));
            setChooseTime(selectData);
        }
    };

    private CarInfoRequest.OnRequestResultListener mRequestListener = new CarInfoRequest.OnRequestResultListener() {

        @Override
        public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result) {
            // Hides the loading dialog first for every reply. A null result shows a toast only
            // when the network is off; otherwise it is ignored.
            hideLoadingDialog();
            if (result == null) {
                if (!SystemTools.isNetworkEnabled(getApplicationContext())) {
                    ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
                }
            } else {
                if (postState == CarInfoRequest.EnumPostState.eSuccess) {
                    // Every successful post shows the server message, including list loads.
                    ToastUtil.sshow(AddCarActivity.this, result.getMessage());
                    if (result.getStatusCode() == ServerMessage.REQUEST_SUCCESS && result instanceof GetCarSeriesServerMessage) {
                        // A successful series reply replaces the manager's cached copy and refills
                        // the type list. Selecting the kept type, or the first, then drives the
                        // series and volume spinners through their listeners.
                        mGetCarSeriesSrvMsg = (GetCarSeriesServerMessage)result;
                        CarInfoManager.getInstance().setmGetCarSeriesSrvMsg(mGetCarSeriesSrvMsg);
                        if (mGetCarSeriesSrvMsg != null && mGetCarSeriesSrvMsg.getData() != null) {
                            mCarTypes.clear();
                            for (GetCarSeriesServerMessage.DataBean data : mGetCarSeriesSrvMsg.getData()) {
                                mCarTypes.add(data.getName());
                            }

                            mTypeAdapter.notifyDataSetChanged();
                            mSpCarType.setSelection(Math.max(0, mCarTypes.indexOf(mStrCarType)));
                        }
                    } else if (result.getStatusCode() == ServerMessage.REQUEST_SUCCESS && result instanceof InsuranceListServerMessage) {
                        // A successful insurer reply is cached in the manager and fills the
                        // insurer spinner, which reselects the kept insurer or the first.
                        CarInfoManager.getInstance().setmInsuranceTypeSrvMsg((InsuranceListServerMessage)result);
                        mInsuranceCos.clear();
                        mInsuranceCos.addAll(((InsuranceListServerMessage)result).getCompany());
                        mInsuranceAdapter.notifyDataSetChanged();
                        mSpInsurranceCo.setSelection(Math.max(0, mInsuranceCos.indexOf(mStrInsuranceCo)));
                    } else if (result.getStatusCode() == ServerMessage.REQUEST_SUCCESS && result instanceof ServerMessage
                        && mType.equals(KEY_TYPE_EDIT)) {
                        // In edit mode, any other successful reply is taken as the change reply.
                        // mTempCarInfo was set at commit, and its car code finds the cached entry
                        // to update.
                        CarListEntity carListEntity = CarInfoManager.getInstance()
                                .getCurCarListEntityBySn(mTempCarInfo.getCarSn());
                        syncCurCarInfo(carListEntity);
                    }
                } else if (postState == CarInfoRequest.EnumPostState.eError) {
                }
            }
        }
    };

    /**
     * Spinner adapter over a list it holds by reference, so changes to that list show after
     * notifyDataSetChanged or setAdapter. mIndex is written only on the type adapter, where it
     * holds the selected type position.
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
            // Ids are just the positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when the spinner has no view to pass back for reuse.
                convertView = View.inflate(AddCarActivity.this, R.layout.view_spinner_item, null);
            }

            TextView tvValue = (TextView)convertView.findViewById(R.id.tv_value);
            tvValue.setText(mDatas.get(position));
            return convertView;
        }
    }

    private class AddCarAdapterData {
        public int mResId;
        public EditText mEtValue;
    }
}

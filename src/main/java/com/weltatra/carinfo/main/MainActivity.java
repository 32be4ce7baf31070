/*
 * Runs the app's home screen: a grid of feature icons, the selected car's plate and readings, and
 * that car's driving distance, average fuel use and spend for one day. Setup happens in onCreate,
 * and every onResume asks the server for the car base info. The single request listener passes
 * that reply to onBackCarInfo, which fixes the selected car and then requests the day's travel
 * records and statistics through the same listener. The selection is shared through the
 * CarInfoManager singleton and the "selectCarId" value in ShareSaveData, so the chooser dialog,
 * the icon clicks and the requests all read the same car.
 */
package com.weltatra.carinfo.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.loxl.utils.DateUtils;
import com.android.loxl.utils.LogUtil;
import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.addcar.AddCarActivity;
import com.weltatra.carinfo.location.CarInfoLocationManager;
import com.weltatra.carinfo.main.carscan.CarScanActivity;
import com.weltatra.carinfo.main.carservice.CarServiceActivity;
import com.weltatra.carinfo.main.controlcenter.ControlCenterActivity;
import com.weltatra.carinfo.main.drivedatacenter.DriveDataCenterActivity;
import com.weltatra.carinfo.main.drivetrack.DriveTrackActivity;
import com.weltatra.carinfo.main.model.CarBaseInfo;
import com.weltatra.carinfo.main.model.CarBaseInfoRequest;
import com.weltatra.carinfo.main.model.CarBaseInfoServerMessage;
import com.weltatra.carinfo.main.model.CarListEntity;
import com.weltatra.carinfo.main.model.StatisticsInfo;
import com.weltatra.carinfo.main.model.StatisticsInfoRequest;
import com.weltatra.carinfo.main.model.StatisticsInfoServerMessage;
import com.weltatra.carinfo.main.model.TravelRecordInfo;
import com.weltatra.carinfo.main.model.TravelRecordRequest;
import com.weltatra.carinfo.main.model.TravelRecordServerMessage;
import com.weltatra.carinfo.main.oilpos.OilPositionActivity;
import com.weltatra.carinfo.main.roadservice.RoadServiceActivity;
import com.weltatra.carinfo.main.turnoff.TurnOffInfoActivity;
import com.weltatra.carinfo.main.whereiscar.WhereIsCarActivity;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.msg.MessageHistoryActivity;
import com.weltatra.carinfo.share.BaseActivity;
import com.weltatra.carinfo.share.model.JPushMessageManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The fields below are bound once in onCreate; the listeners and fill methods write into them
     * later.
     */
    private GridView mGvMain;
    private TextView mTvChooseTime;
    private TextView mTvChooseCar;
    private TextView mTvDriveDistance;
    private TextView mTvDriveOilAvgUse;
    private TextView mTvDriveSpend;
    private TextView mTvDriveScore;
    private TextView mTvDriveTotalMiles;
    private TextView mTvOilLeft;
    private TextView mTvDistanceLeft;
    /**
     * The day whose figures are shown. It is handed to CarInfoManager and used as the key for the
     * stored travel records.
     */
    private Calendar mCalendar;
    /**
     * Plate labels last shown in the chooser dialog. mOnDialogClick indexes this array with the
     * tapped row, so it must match the dialog's items.
     */
    private String[] mCarPlates;
    /**
     * Last successful base-info reply. onItemClick reads it to decide whether feature icons may
     * open.
     */
    private CarBaseInfoServerMessage mCarBaseSrvMsg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android accepts window features only before content is set, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //init data
        ShareSaveData.getsInstance().init(getApplicationContext());
        // The shared-data store is initialized above so the selectCarId and auth values read later
        // are available. Both singletons take the application context rather than this activity.
        CarInfoLocationManager.getsInstance().init(getApplicationContext());
        setContentView(R.layout.activity_carinfo);
        mTvDriveScore = (TextView) findViewById(R.id.tv_drive_score);

        LogUtil.setLogEnable(true);
        JPushMessageManager.getInstance().readFromFile();
        findViewById(R.id.iv_msg).setOnClickListener(this);
        findViewById(R.id.iv_user_profile).setOnClickListener(this);
        //初始化数据-----------------------------------------------------
        mTvChooseCar = (TextView) findViewById(R.id.tv_choose_car);
        mTvChooseTime = (TextView) findViewById(R.id.tv_choose_time);
        mTvDriveDistance = (TextView) findViewById(R.id.tv_drive_distance);
        mTvDriveOilAvgUse = (TextView) findViewById(R.id.tv_avg_oil_use);
        mTvDriveSpend = (TextView) findViewById(R.id.tv_drive_spend);
        mTvDriveTotalMiles = (TextView) findViewById(R.id.tv_drive_total_miles);
        mTvOilLeft = (TextView) findViewById(R.id.tv_oil_left);
        mTvDistanceLeft = (TextView) findViewById(R.id.tv_oil_distance_left);
        mTvChooseCar.setOnClickListener(this);
        mTvChooseTime.setOnClickListener(this);
        //end 初始化数据----------------------------------------------------

        //init view
        mGvMain = (GridView) findViewById(R.id.gv_main);
        //init adapter
        mGvMain.setAdapter(new MainIconAdapter());
        String compare = "2016-6-15 10:00:00";
        long due = DateUtils.tillNowSecond(compare) / 60 / 60 / 24;
        // Restores the car chosen in an earlier session into the manager, so getCurCarListEntity
        // in onResume can resolve it before any server reply. A null or empty value is skipped,
        // and the manager keeps its own default.
        String codeInmem = ShareSaveData.getsInstance().getString("selectCarId", null);

        if (codeInmem != null && !codeInmem.isEmpty()) {
            CarInfoManager.getInstance().setmSelectCarCode(codeInmem);
        }

        findViewById(R.id.tv_choose_car).setOnClickListener(this);
        // The shown day starts as today. The same Calendar object goes to the manager, and the
        // formatted date is stored as the selected time and shown in the label.
        mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date());
        setChooseTime(DateUtils.nowDate(mCalendar));
        CarInfoManager.getInstance().setmSelectCalendar(mCalendar);
        // Handling the launch intent here means a notification that starts the activity still
        // opens the message history.
        handleIntent(getIntent());
    }

    /**
     * For an intent sent to a running instance, the default handling runs only when handleIntent
     * did not consume it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (!handleIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    /**
     * Returns true only when the intent's "type" extra equals TYPE_NOTIFICATION. It then opens
     * MessageHistoryActivity on top of this screen. A null intent or any other value returns false
     * and opens nothing.
     */
    private boolean handleIntent(Intent intent) {
        boolean handled = false;
        if (intent != null) {
            String action = intent.getStringExtra(INTENT_TYPE);
            if (TYPE_NOTIFICATION.equals(action)) {
                Intent msgIntent = new Intent(this, MessageHistoryActivity.class);
                startActivity(msgIntent);
                animateJump();
                handled = true;
            }
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cached car data is drawn first, so the screen shows what the manager holds before any
        // reply arrives.
        CarListEntity carInfoEntity = CarInfoManager.getInstance().getCurCarListEntity();
        fillBindCarData(carInfoEntity);
        // The car list is asked for on every return too, so a car bound, unbound or lent elsewhere
        // is reflected. Without a network no base info is requested, and the screen shows only
        // what the manager already holds.
        if (SystemTools.isNetworkEnabled(getApplicationContext()))
            requestCarBaseInfoData();
    }

    /**
     * Keeps the manager's selected time and the label in step. The label reads as the localized
     * "time" string, a space, and the date.
     */
    private void setChooseTime(String date) {
        CarInfoManager.getInstance().setmSelectTime(date);
        mTvChooseTime.setText(getResources().getString(R.string.time) + " " + date);
    }

    /**
     * Handles the car base info returned by the server.
     *
     * @param carInfo
     */
    private void onBackCarInfo(CarBaseInfoServerMessage carInfo) {
        // A null reply is ignored. With neither bound nor lent cars, nothing changes and no travel
        // request is sent.
        if (carInfo != null) {
            // Stored before the car checks so onItemClick sees the newest reply even if no car can
            // be picked.
            mCarBaseSrvMsg = carInfo;
            boolean hasBindCar = carInfo.getBindCarList() != null && !carInfo.getBindCarList().isEmpty();
            boolean hasEmpowerCar = carInfo.getEmpowerCarList() != null && !carInfo.getEmpowerCarList().isEmpty();
            if (hasBindCar || hasEmpowerCar) {
                String carcode = ShareSaveData.getsInstance().getString("selectCarId", null);
                // With no stored selection, the first bound car is picked, or the first lent car
                // if none are bound. The pick is persisted and pushed to the manager.
                if (TextUtils.isEmpty(carcode)) {
                    if (hasBindCar)// 使用绑定车辆
                        carcode = carInfo.getBindCarList().get(0).getCarSn();
                    else
                        carcode = carInfo.getEmpowerCarList().get(0).getCarSn();
                    ShareSaveData.getsInstance().putString("selectCarId", carcode);
                    CarInfoManager.getInstance().setmSelectCarCode(carcode);
                } else {
                    // A stored selection is kept unless bound cars exist and it is not among them.
                    // For example, stored "A" with bound cars [B, C] switches to B. A stored code
                    // is never checked against the lent list.
                    if (hasBindCar && !carInfo.isInBindCarList(carcode)) { //如果当前选择车不存在本地车辆中 获取绑定车辆的第一辆车
                        carcode = carInfo.getBindCarList().get(0).getCarSn();
                        ShareSaveData.getsInstance().putString("selectCarId", carcode);
                        CarInfoManager.getInstance().setmSelectCarCode(carcode);
                    }
                }

                // The screen is redrawn from the now-settled selection, and only then are the
                // day's records requested for that car.
                CarListEntity carInfoEntity = CarInfoManager.getInstance().getCurCarListEntity();
                fillBindCarData(carInfoEntity);
                requestCarTravelRecord();
            }
        }

    }

    /**
     * Time of the last back press that showed the exit hint, in milliseconds. Zero makes the first
     * press always show the hint.
     */
    private long mLastBackTimeStamp = 0;  //compute interval time

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. A press at 10000 ms shows the hint, a press at 11500 ms
        // exits, and a press at 12500 ms would show the hint again.
        if (System.currentTimeMillis() - mLastBackTimeStamp > 2000) {
            ToastUtil.sshow(this, "再按一次退出");
            mLastBackTimeStamp = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A null entity leaves every view unchanged. A bound car takes priority over a lent car. When
     * neither is set, only the plate label is cleared and the other readings keep their old text.
     */
    private void fillBindCarData(CarListEntity carInfoEntity) {
        if (carInfoEntity != null) {
            if (carInfoEntity.bindCar != null) {
                mTvChooseCar.setText(carInfoEntity.bindCar.getLicensePlate());
                // A null total mileage is shown as 0, for example "总行程：0KM".
                mTvDriveTotalMiles.setText("总行程：" + (carInfoEntity.bindCar.getTotalMileage() == null ? 0 : carInfoEntity.bindCar.getTotalMileage()) + "KM");
                mTvOilLeft.setText(carInfoEntity.bindCar.getRemainOil() + " L");
                mTvDistanceLeft.setText(carInfoEntity.bindCar.getPredictMileage() + "KM");
                mTvDriveScore.setText(carInfoEntity.bindCar.getDriveScore() + "");
            } else if (carInfoEntity.empowerCar != null) {
                mTvChooseCar.setText(carInfoEntity.empowerCar.getLicensePlate());
                mTvDriveTotalMiles.setText("总行程：" + (carInfoEntity.empowerCar.getTotalMileage() == null ? 0 : carInfoEntity.empowerCar.getTotalMileage()) + "KM");
                mTvOilLeft.setText(carInfoEntity.empowerCar.getRemainOil() + " L");
                mTvDistanceLeft.setText(carInfoEntity.empowerCar.getPredictMileage() + "KM");
                mTvDriveScore.setText(carInfoEntity.empowerCar.getDriveScore() + "");
            } else {
                mTvChooseCar.setText("");
            }
        }
    }

    //后台返回数据,设置驾驶数据,行程数据
    private void fillData() {
        // Both lookups use the same date key built from mCalendar. The message supplies the day
        // totals, while the single record only decides whether data exists for the day.
        TravelRecordServerMessage travelRecordMsg = CarInfoManager.getInstance().getmTravelRecords(DateUtils.getTravelRecordDate(mCalendar));
        TravelRecordServerMessage.DataEntity travelRecord = CarInfoManager.getInstance().getCurTraveRecord(DateUtils.getTravelRecordDate(mCalendar));
        // With no record for the day, the car code and selected time are toasted and the distance
        // and fuel fields show zeros.
        if (travelRecord == null) {
            ToastUtil.show(getApplicationContext(), "未找到" + CarInfoManager.getInstance().getmSelectCarCode() + " 号 " + CarInfoManager.getInstance().getmSelectTime() + " 驾驶信息");

            mTvDriveDistance.setText("0 KM");
            mTvDriveOilAvgUse.setText("0 L/100KM");
        } else {
            mTvDriveDistance.setText(travelRecordMsg.getTotalMileage() + "KM");
            mTvDriveOilAvgUse.setText(travelRecordMsg.getAverageOil() + " L/100KM");
        }
    }

    /**
     * Multiplies the oil price by the fuel used and drops the fraction. For example, "7.5" and
     * "3.2" give 24.0, shown as "24". Either value being null gives "0". Both strings must parse
     * as floats.
     */
    private String getDriveSpend(String oilPrice, String useOil) {
        if (oilPrice==null||useOil==null) return "0";
        return String.valueOf((int)(Float.valueOf(oilPrice) * Float.valueOf(useOil)));
    }

    /**
     * One listener serves the base-info, travel-record and statistics requests, dispatching on the
     * message type. The loading dialog is hidden on every result, and any non-null server message
     * is toasted whatever its status.
     */
    private CarInfoRequest.OnRequestResultListener mOnRequestListener = new CarInfoRequest.OnRequestResultListener() {
        @Override
        public void onRequestResult(CarInfoRequest.EnumPostState state, ServerMessage serverMsg) {
            // The loading dialog is hidden before any early return, so a failed or empty reply
            // still dismisses it.
            hideLoadingDialog();
            if (serverMsg == null) {
                //检测当前网络是否断开
                if (!SystemTools.isNetworkEnabled(getApplicationContext()))
                    ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
                return;
            }
            ToastUtil.sshow(getApplicationContext(), serverMsg.getMessage());
            // Only the eSuccess state is processed. A server status other than success is still
            // stored for travel records, so the day's figures are redrawn from that reply.
            if (state == CarInfoRequest.EnumPostState.eSuccess) {
                if (serverMsg.getStatusCode() == ServerMessage.REQUEST_SUCCESS) {
                    if (serverMsg instanceof CarBaseInfoServerMessage) {
                        // The manager keeps the reply before onBackCarInfo runs, because
                        // getCurCarListEntity there reads the car lists from it.
                        CarInfoManager.getInstance().setmCarBaseInfoserverMessage((CarBaseInfoServerMessage) serverMsg);
                        onBackCarInfo((CarBaseInfoServerMessage) serverMsg);
                    } else if (serverMsg instanceof StatisticsInfoServerMessage) {
                        StatisticsInfoServerMessage statisticsInfo = (StatisticsInfoServerMessage) serverMsg;
                        // Statistics are kept under the currently selected car code, so a reply
                        // that arrives after the selection changes is filed under the new car.
                        CarInfoManager.getInstance().addStatisticsInfoServerMessage(CarInfoManager.getInstance().getmSelectCarCode(), statisticsInfo);
                        // The reply covers the selected day only; a day without trips has no entry
                        // and spends 0.
                        List<StatisticsInfoServerMessage.DataEntity> days = statisticsInfo.getData();
                        mTvDriveSpend.setText(getDriveSpend(statisticsInfo.getOilPrice(), days == null || days.isEmpty() ? null : days.get(0).getUseOil()) + "元");
                    } else if (serverMsg instanceof TravelRecordServerMessage) {
                        // Records are stored under the date key of mCalendar, which fillData reads
                        // straight back.
                        CarInfoManager.getInstance().addmTravelRecords(DateUtils.getTravelRecordDate(mCalendar), (TravelRecordServerMessage) serverMsg);
                        fillData();
                    }
                } else {
                    if (serverMsg instanceof TravelRecordServerMessage) {
                        CarInfoManager.getInstance().addmTravelRecords(DateUtils.getTravelRecordDate(mCalendar), (TravelRecordServerMessage) serverMsg);
                        fillData();
                    }
                }

            }
        }
    };

    /**
     * Sends one base-info post with the stored auth value, which may be null if none was saved.
     * The reply comes back through mOnRequestListener.
     */
    private void requestCarBaseInfoData() {
        String authcode = ShareSaveData.getsInstance().getString("auth", null);
        CarBaseInfoRequest carBaseInfoRequest = new CarBaseInfoRequest(this);

        CarBaseInfo entity = new CarBaseInfo();
        entity.setAuth(authcode);
        carBaseInfoRequest.setEntityInfo(entity);
        carBaseInfoRequest.setOnRequestResult(mOnRequestListener);
        carBaseInfoRequest.doPost();
    }

    /**
     * Asks for the selected car's records for the day held in mCalendar, and that day's statistics
     * for its spend.
     */
    private void requestCarTravelRecord() {
        String authcode = ShareSaveData.getsInstance().getString("auth", null);
        // One formatted date is both the record date and the statistics begin and end, so the
        // statistics cover just that day.
        String startTime = DateUtils.nowDate(mCalendar);
        String carCode = CarInfoManager.getInstance().getmSelectCarCode();

        TravelRecordInfo travelRecordInfo = new TravelRecordInfo();
        travelRecordInfo.setAuth(authcode);
        travelRecordInfo.setCarSn(carCode);
        travelRecordInfo.setDate(startTime);
        TravelRecordRequest travelRecordRequest = new TravelRecordRequest(this);
        travelRecordRequest.setEntityInfo(travelRecordInfo);
        // Both requests share the listener, which tells their replies apart by message type.
        travelRecordRequest.setOnRequestResult(mOnRequestListener);
        travelRecordRequest.doPost();

        StatisticsInfo statisticsInfo = new StatisticsInfo();
        statisticsInfo.setAuth(authcode);
        statisticsInfo.setCarSn(carCode);
        statisticsInfo.setBeginTime(startTime);
        statisticsInfo.setEndTime(startTime);
        StatisticsInfoRequest statisticsInfoRequest = new StatisticsInfoRequest(this);
        statisticsInfoRequest.setEntityInfo(statisticsInfo);
        statisticsInfoRequest.setOnRequestResult(mOnRequestListener);
        statisticsInfoRequest.doPost();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The chooser needs the base info already held by the manager. With no bound cars it
            // stops at a hint, even if lent cars exist.
            case R.id.tv_choose_car:
                CarBaseInfoServerMessage carInfo = CarInfoManager.getInstance().getmCarBaseInfoServerMessage();
                if (carInfo != null) {
                    List<CarBaseInfoServerMessage.BindCarListEntity> bindCarList = carInfo.getBindCarList();
                    List<CarBaseInfoServerMessage.EmpowerCarListEntity> empowerList = carInfo.getEmpowerCarList();
                    if (bindCarList == null || bindCarList.isEmpty()) {
                        ToastUtil.sshow(getApplicationContext(), "未绑定车辆");
                        return;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(R.mipmap.ic_where_is_car_car);
                    builder.setTitle("选择一辆车");
                    List<String> carPlates = new ArrayList<>();
                    // Bound plates come first and empty plates are skipped. Lent plates are then
                    // added only if no bound car has the same plate. For example, bound [A, B] and
                    // lent [B, C] give [A, B, C].
                    for (int i = 0; i < bindCarList.size(); i++) {
                        String platenumber = bindCarList.get(i).getLicensePlate();
                        if (!TextUtils.isEmpty(platenumber))
                            carPlates.add(platenumber);
                    }
                    if (empowerList != null) {
                        boolean isExist;
                        for (int i = 0; i < empowerList.size(); i++) {
                            String platenumber = empowerList.get(i).getLicensePlate();
                            if (!TextUtils.isEmpty(platenumber)) {
                                isExist = false;
                                for (int k = 0; k < bindCarList.size(); k++) {
                                    if (bindCarList.get(k).getLicensePlate() != null && bindCarList.get(k).getLicensePlate().equals(platenumber)) {
                                        isExist = true;
                                        break;
                                    }
                                }
                                if (!isExist)
                                    carPlates.add(platenumber);
                            }
                        }
                    }
                    // Copied into the field so the dialog listener can map the tapped row back to
                    // a plate.
                    mCarPlates = new String[carPlates.size()];
                    for (int i = 0; i < carPlates.size(); i++) {
                        mCarPlates[i] = carPlates.get(i);
                    }
                    builder.setItems(mCarPlates, mOnDialogClick);
                    builder.show();
                } else {
                    ToastUtil.sshow(getApplicationContext(), "未获取到车辆数据");
                }
                break;
            case R.id.iv_user_profile:
                Intent intent = new Intent(this, ControlCenterActivity.class);
                startActivity(intent);
                animateJump();
                break;
            case R.id.iv_msg:
                Intent msgIntent = new Intent(this, MessageHistoryActivity.class);
                startActivity(msgIntent);
                animateJump();
                break;

        }

    }

    private DialogInterface.OnClickListener mOnDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            CarListEntity carListEntity = new CarListEntity();
            // The plate is tried as a bound car first and only then as a lent car. Whichever
            // matches is persisted as "selectCarId" and wrapped in a fresh entity with just that
            // side set.
            CarBaseInfoServerMessage.BindCarListEntity bindCar = CarInfoManager.getInstance().setCurCarPlate(mCarPlates[which]);
            if (bindCar != null) {
                ShareSaveData.getsInstance().putString("selectCarId", bindCar.getCarSn());
                carListEntity.bindCar = bindCar;
            } else {
                CarBaseInfoServerMessage.EmpowerCarListEntity empowerCar = CarInfoManager.getInstance().setCurEmpowerCarPlate(mCarPlates[which]);
                ShareSaveData.getsInstance().putString("selectCarId", empowerCar.getCarSn());
                carListEntity.empowerCar = empowerCar;
            }
            // The fresh entity redraws the header at once, and the records for the new car and the
            // current day are then requested.
            fillBindCarData(carListEntity);
            requestCarTravelRecord();
        }
    };



    /**
     * Pairs an icon with its label. The icon resource id also identifies the action, because
     * onItemClick switches on it.
     */
    private class MainIconAdapterData {
        public int imageResId;
        public int textResId;

        public MainIconAdapterData(int imageId, int textId) {
            imageResId = imageId;
            textResId = textId;
        }
    }

    private class MainIconAdapter extends BaseAdapter {
        private SparseArray<View> mViews = new SparseArray<View>();

        /**
         * Grid order is the array order, with nine tiles. Each icon must have a matching case in
         * onItemClick, or a tap opens nothing.
         */
        MainIconAdapterData[] datas = new
                MainIconAdapterData[]{
                new MainIconAdapterData(R.mipmap.ic_turn_off, R.string.makesure_turn_off),
                new MainIconAdapterData(R.mipmap.ic_where_is_car, R.string.where_is_car),
                new MainIconAdapterData(R.mipmap.ic_drive_track, R.string.drive_track),
                new MainIconAdapterData(R.mipmap.ic_data_center, R.string.data_center),
                new MainIconAdapterData(R.mipmap.ic_car_service, R.string.car_service),
                new MainIconAdapterData(R.mipmap.ic_oil_pos, R.string.oil_pos),
                new MainIconAdapterData(R.mipmap.ic_road_service, R.string.road_service),
                new MainIconAdapterData(R.mipmap.ic_car_scan, R.string.car_scan),
                new MainIconAdapterData(R.mipmap.ic_control_center, R.string.control_center)
        };

        @Override
        public int getCount() {
            return datas.length;
        }

        @Override
        public Object getItem(int position) {
            return datas[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // When mViews has no view for the position, a new item is inflated and bound. The
            // clickable mask carries the item data as its tag, and mItemClickListener reads it
            // back.
            if (mViews.get(position) == null) {
                convertView = View.inflate(MainActivity.this, R.layout.activity_carinfo_item, null);
                ImageView iv = (ImageView) convertView.findViewById(R.id.iamge);
                TextView tv = (TextView) convertView.findViewById(R.id.text);
                MainIconAdapterData data = datas[position];
                iv.setBackgroundResource(data.imageResId);
                tv.setText(data.textResId);

                View viewMask = convertView.findViewById(R.id.pl_mask);
                viewMask.setTag(data);
                viewMask.setOnClickListener(mItemClickListener);
            }
            return convertView;
        }
    }

    /**
     * The tag was set in getView, so the cast always gets a MainIconAdapterData. A view without a
     * tag reaches onItemClick as null and is ignored.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            onItemClick((MainIconAdapterData) v.getTag());
        }
    };

    /**
     * Intent extra key and value that handleIntent checks. A sender must put "type" set to
     * "notification" to open the message history.
     */
    public static final String INTENT_TYPE = "type";
    public static final String TYPE_NOTIFICATION = "notification";

    private void onItemClick(MainIconAdapterData data) {
        if (data == null) return;
        CarInfoManager.getInstance().getmSelectCarCode();
        // Feature icons open when no base info has arrived yet or the base info reports
        // getIsBindCar() equal to 1. The control-center icon always passes. Anything else shows
        // the no-car hint and opens AddCarActivity.
        if (mCarBaseSrvMsg == null ||
                (mCarBaseSrvMsg != null && mCarBaseSrvMsg.getIsBindCar() == 1) || data.imageResId == R.mipmap.ic_control_center) { //单独处理控制中心
            String hintInfo = null;
            Intent intent = null;
            // With no current car, the intent is preset to AddCarActivity with the hint. The first
            // five cases keep that preset, while data center, car service, road service and
            // control center replace it. Those four open even without a car, though the hint is
            // still toasted.
            if (CarInfoManager.getInstance().getCurCarListEntity() == null) {
                hintInfo = MSG_NO_CAR;
                intent = new Intent(MainActivity.this, AddCarActivity.class);
            }
            switch (data.imageResId) {
                case R.mipmap.ic_where_is_car:
                    if (intent == null)
                        intent = new Intent(MainActivity.this, WhereIsCarActivity.class);
                    break;
                case R.mipmap.ic_drive_track:
                    if (intent == null)
                        intent = new Intent(MainActivity.this, DriveTrackActivity.class);
                    break;
                case R.mipmap.ic_car_scan:
                    if (intent == null)
                        intent = new Intent(MainActivity.this, CarScanActivity.class);
                    break;
                case R.mipmap.ic_oil_pos:
                    if (intent == null)
                        intent = new Intent(MainActivity.this, OilPositionActivity.class);
                    break;
                case R.mipmap.ic_turn_off:
                    if (intent == null)
                        intent = new Intent(MainActivity.this, TurnOffInfoActivity.class);
                    break;
                case R.mipmap.ic_data_center:
                    intent = new Intent(MainActivity.this, DriveDataCenterActivity.class);
                    break;
                case R.mipmap.ic_car_service:
                    intent = new Intent(MainActivity.this, CarServiceActivity.class);
                    break;
                case R.mipmap.ic_road_service:
                    intent = new Intent(MainActivity.this, RoadServiceActivity.class);
                    break;
                case R.mipmap.ic_control_center:
                    intent = new Intent(MainActivity.this, ControlCenterActivity.class);
                    break;
            }
            if (!TextUtils.isEmpty(hintInfo))
                ToastUtil.sshow(this, hintInfo);
            if (intent != null) {
                startActivity(intent);
                animateJump();
            }
        } else {
            ToastUtil.sshow(getApplicationContext(), MSG_NO_CAR);
            Intent intent = new Intent(MainActivity.this, AddCarActivity.class);
            // Uses the same "type" key as INTENT_TYPE, here with the value "add".
            intent.putExtra("type", "add");
            startActivity(intent);
            animateJump();
        }
    }

    /**
     * Hint shown both when a feature needs a car and none is current, and when the base info does
     * not report a bound car.
     */
    private static final String MSG_NO_CAR = "还未添加车辆，请添加车辆";

}

/*
 * Shows driving statistics for the selected car over a date range as an expandable list with five
 * groups: mileage, oil used, spending, consumption per 100 km and driver score. onCreate fills the
 * start date from CarInfoManager and the end date with today, then posts a statistics request. A
 * successful reply is stored in CarInfoManager, read back, and turned by initChildData into
 * per-day rows and formatted group totals for the inner adapter. Picking either date through the
 * shared date listener rewrites that field and posts a new request, which rebuilds the list.
 */
package com.weltatra.carinfo.main.drivedatacenter;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.loxl.utils.DateUtils;
import com.android.loxl.utils.LogUtil;
import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.android.loxl.utils.Utils;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.model.StatisticsInfo;
import com.weltatra.carinfo.main.model.StatisticsInfoRequest;
import com.weltatra.carinfo.main.model.StatisticsInfoServerMessage;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DriveDataCenterActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Looked up only in onStatisticsInfoBack, so it stays null until the first successful reply
     * arrives.
     */
    private ExpandableListView mDataListView;
    /**
     * Group titles in display order; the icon array and the position switch in getGroupView must
     * keep this same order so title, icon, total and rows line up by index.
     */
    private static final int[] DATA_INFO_RES = {
            R.string.data_total_miles,
            R.string.data_total_oil_use,
            R.string.data_total_spend,
            R.string.data_average_oil_use,
            R.string.data_average_drive_score,
    };

    private static final int[] DATA_INFO_ICON_RES = {
            R.mipmap.ic_drive_time,
            R.mipmap.ic_oil_left,
            R.mipmap.ic_total_spend,
            R.mipmap.ic_average_oil_use,
            R.mipmap.ic_drive_average_score,

    };

    /**
     * One list of per-day rows per group, keyed by the string resource ids in DATA_INFO_RES rather
     * than by position; rebuilt from scratch on every successful reply.
     */
    private SparseArray<List<DriveDataDetail>>  mDriveDataDetails;
    /**
     * The reply last read back from CarInfoManager; null when none was found, which leaves every
     * group empty.
     */
    private StatisticsInfoServerMessage mStatisInfo;
    private TextView mTvStartTime;
    private TextView mTvEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_drive_data_center);

        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        // Both fields hold date text that onClick later splits on "-" into year, month and day, so
        // they must keep that shape.
        mTvStartTime.setText(CarInfoManager.getInstance().getmSelectTime());
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
        mTvEndTime.setText(DateUtils.nowDate());

        mTvStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);

        findViewById(R.id.iv_choose_start_time).setOnClickListener(this);
        findViewById(R.id.iv_choose_end_time).setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
        // Uses the two date texts set just above as the request range.
        requestCarStatisticsData();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Runs only after a successful reply has been stored; initChildData must come before
     * setAdapter because the adapter reads mDriveDataDetails and the total strings directly.
     */
    private void onStatisticsInfoBack()
    {
        mStatisInfo = CarInfoManager.getInstance().getCurCarStatisticsInfo();
        if(mStatisInfo == null)
        {
            ToastUtil.sshow(getApplicationContext(), "未找到数据");
        }
        initChildData();
        mDataListView = (ExpandableListView) findViewById(R.id.lv_data_center);
        mDataListView.setGroupIndicator(getResources().getDrawable(R.drawable.ic_expandable_listview_selector));
        // A new adapter is built for each reply, so the list reflects only the latest range.
        mDataListView.setAdapter(new DataCenterExpandAdapter());
    }

    /**
     * Shared by every request this screen posts; it hides the loading dialog first so the dialog
     * closes on every outcome.
     */
    private CarInfoRequest.OnRequestResultListener mOnRequestListener = new CarInfoRequest.OnRequestResultListener()
    {
        @Override
        public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result)
        {
            hideLoadingDialog();
            // A null result means no server message came back; the user is told about the network
            // only when it is actually off, otherwise nothing is shown.
            if (result == null)
            {
                if (!SystemTools.isNetworkEnabled(getApplicationContext()))
                {
                    ToastUtil.sshow(getApplicationContext(),
                            "网络不可用，请检查");
                }
                return;
            }
            else
            {
                LogUtil.d(result.getMessage());
                ToastUtil.sshow(getApplicationContext(), result.getMessage());
            }
            // Both the post state and the server status code must signal success before the reply
            // is stored under the selected car code and the list is rebuilt; any other reply only
            // has its message toasted.
            if (postState == CarInfoRequest.EnumPostState.eSuccess)
            {
                if (result.getStatusCode() == ServerMessage.REQUEST_SUCCESS)
                {
                    CarInfoManager.getInstance().addStatisticsInfoServerMessage(CarInfoManager.getInstance().getmSelectCarCode(),(StatisticsInfoServerMessage) result);
                    onStatisticsInfoBack();
                }
            }
        }
    };

    private void requestCarStatisticsData()
    {
        // The range is read from the text views, so a date set by onDateSet is already in place
        // when this runs.
        String auth = ShareSaveData.getsInstance().getString("auth", null);
        String carCode = CarInfoManager.getInstance().getmSelectCarCode();
        String beginTime = mTvStartTime.getText().toString();
        String endTime = mTvEndTime.getText().toString();
        StatisticsInfo statisticsInfo = new StatisticsInfo();
        statisticsInfo.setAuth(auth);
        statisticsInfo.setCarSn(carCode);
        statisticsInfo.setBeginTime(beginTime);
        statisticsInfo.setEndTime(endTime);
        CarInfoManager.getInstance().setmSelectCarCode(carCode);
        StatisticsInfoRequest request = new StatisticsInfoRequest(this);
        request.setEntityInfo(statisticsInfo);
        request.setOnRequestResult(mOnRequestListener);
        request.doPost();
    }

    private void initChildData()
    {
        // Every group gets an empty list even when the reply holds no data, so the adapter's
        // lookups never return null.
        mDriveDataDetails = new SparseArray<>(DATA_INFO_RES.length);
        for(int i = 0; i < DATA_INFO_RES.length; ++i)
        {
            mDriveDataDetails.put(DATA_INFO_RES[i], new ArrayList<DriveDataDetail>());
        }
        // The group totals are this reply's too: none when it holds no data.
        mTotalSpend = mTotalMiles = mTotalOilUse = mTotalAvgOilUse = mTotalAvgScore = null;
        if(mStatisInfo != null)
        {
            List<StatisticsInfoServerMessage.DataEntity> datas = mStatisInfo.getData();
            if(datas != null)
            {
                float totalSpend = 0;
                float totalMiles = 0;
                float totalOilUse = 0;
                float totalAvgOilUse = 0;
                float totalAvgScore = 0;

                // Rows are added in the order the server returned them, one row per entry in each
                // of the five groups.
                for(int i = 0; i < datas.size(); i++)
                {
                    StatisticsInfoServerMessage.DataEntity data = datas.get(i);
                    List<DriveDataDetail> dataDetail = mDriveDataDetails.get(DATA_INFO_RES[0]);
                    // Float.valueOf throws NumberFormatException if the server sends a value that
                    // is not a number.
                    totalMiles += Float.valueOf(data.getMileage());
                    dataDetail.add(new DriveDataDetail(data.getDate(), "行驶里程", data.getMileage() + "KM"));

                    dataDetail = mDriveDataDetails.get(DATA_INFO_RES[1]);
                    totalOilUse += Float.valueOf(data.getUseOil());
                    dataDetail.add(new DriveDataDetail(data.getDate(), "行驶油耗", data.getUseOil() + "L"));

                    dataDetail = mDriveDataDetails.get(DATA_INFO_RES[2]);
                    // A day's spending is the single oil price from the reply times that day's
                    // litres, e.g. 6 L at 7.5 gives 45.
                    float itemSpend =  Float.valueOf(mStatisInfo.getOilPrice()) * Float.valueOf(data.getUseOil());
                    totalSpend += itemSpend;
                    dataDetail.add(new DriveDataDetail(data.getDate(), "行驶花费", Utils.float22Str(itemSpend) + "元"));

                    dataDetail = mDriveDataDetails.get(DATA_INFO_RES[3]);
                    float useOil;
                    // A day without mileage has no consumption, instead of a division by zero.
                    if(Float.valueOf(data.getMileage()) == 0)
                    {
                        useOil =  0;
                    }else
                    {

                        useOil =  Float.valueOf(data.getUseOil()) / Float.valueOf(data.getMileage());
                    }
                    // Scales litres per km to litres per 100 km, e.g. 6 L over 80 km gives 0.075
                    // and then 7.5.
                    useOil =  useOil * 100;
                    totalAvgOilUse += useOil;
                    dataDetail.add(new DriveDataDetail(data.getDate(), "平均油耗", Utils.float22Str(useOil) + "L/100KM"));

                    dataDetail = mDriveDataDetails.get(DATA_INFO_RES[4]);
                    totalAvgScore += (float) data.getDriverScore();
                    dataDetail.add(new DriveDataDetail(data.getDate(),
                            "平均得分", data.getDriverScore() + "分"));
                }
                // The group totals shown for oil, spending, consumption and score come from the
                // helper methods; only total mileage keeps the loop's running sum.
                totalOilUse = getTotalOil();
                totalSpend = totalOilUse * Float.valueOf(mStatisInfo.getOilPrice());
                // Consumption is total oil over total mileage, not the mean of the daily figures:
                // days of 1 L over 10 km and 6 L over 90 km give 7/100 = 0.07, shown as 7.00
                // L/100KM, while the daily figures average about 8.33.
                totalAvgOilUse = getAverageOil();
                totalAvgScore = getAverageScore();
                mTotalSpend = Utils.float22Str(totalSpend) + "元";
                mTotalMiles = Utils.float22Str(totalMiles) + "KM";
                mTotalOilUse = Utils.float22Str(totalOilUse) + "L";
                mTotalAvgOilUse = Utils.float22Str(totalAvgOilUse * 100) + "L/100KM";
                mTotalAvgScore = Utils.float22Str(totalAvgScore) + "分";
            }
        }

    }

    /**
     * Both the icon and the text of a date open the same picker, seeded from that field's current
     * text.
     */
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_choose_start_time:
            case R.id.tv_start_time:
            {
                // Recorded before the dialog opens because both dialogs share mOnDateSetListener,
                // which uses this flag to know which field to write.
                mIsStartTime = true;
                String curTime = mTvStartTime.getText().toString();
                if(curTime == null)curTime = DateUtils.nowDate();
                // Drops anything after a space, such as a time part, leaving year-month-day.
                curTime = curTime.split(" ")[0];
                String[] timeSeg = curTime.split("-");
                DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                        mOnDateSetListener, Integer.valueOf(timeSeg[0]), Integer.valueOf(timeSeg[1]) - 1, Integer.valueOf(timeSeg[2]));
                datePickerDialog.show();
            }
                break;
            case R.id.tv_end_time:
            case R.id.iv_choose_end_time:
            {
                mIsStartTime = false;
                String curTime = mTvEndTime.getText().toString();
                if(curTime == null)curTime = DateUtils.nowDate();
                curTime = curTime.split(" ")[0];
                String[] timeSeg = curTime.split("-");
                DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                        mOnDateSetListener, Integer.valueOf(timeSeg[0]), Integer.valueOf(timeSeg[1]) - 1, Integer.valueOf(timeSeg[2]));
                datePickerDialog.show();
            }
                break;
            default:
                break;
        }
    }

    /**
     * True while the start-date picker is open, false for the end-date picker; read only by
     * setChooseTime.
     */
    boolean mIsStartTime = false;

    private void setChooseTime(String time)
    {
        if(mIsStartTime)
        {
            mTvStartTime.setText(time);
        }else
        {
            mTvEndTime.setText(time);
        }
    }

    private DatePickerDialog.OnDateSetListener mOnDateSetListener =
            new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            // Builds year-month-day with the month unpadded and the day padded to two digits, e.g.
            // month index 2 and day 5 give "3" and "05".
            String selectDate = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1)
                    + "-" + ( dayOfMonth < 10 ? ("0" + String.valueOf(dayOfMonth)) : String.valueOf(dayOfMonth) );
            setChooseTime(selectDate);
            // Every accepted date immediately starts a new request for the updated range.
            requestCarStatisticsData();
        }
    };

    private float getTotalSpend()
    {
        float totalSpend = 0.0f;
        if(mStatisInfo != null)
        {
            List<StatisticsInfoServerMessage.DataEntity> datas = mStatisInfo.getData();
            if(datas != null)
            {
                float totalOilUse = getTotalOil();
                totalOilUse = (totalOilUse == 0)? 1 : totalOilUse;
                totalSpend = Float.valueOf(mStatisInfo.getOilPrice()) * totalOilUse;
            }
        }
        return totalSpend;
    }

    /**
     * Sums litres over all rows of the current reply; 0 when there is no reply or no data.
     */
    private float getTotalOil()
    {
        float oilUse = 0;
        if(mStatisInfo != null)
        {
            List<StatisticsInfoServerMessage.DataEntity> datas = mStatisInfo.getData();
            if(datas != null)
            {
                for(StatisticsInfoServerMessage.DataEntity data : datas)
                {
                    oilUse += Float.valueOf(data.getUseOil());
                }
            }
        }
        return oilUse;
    }

    /**
     * Returns litres per km over the whole range, 0 when no mileage was driven.
     */
    private float getAverageOil()
    {
        float oilUse = 0;
        if(mStatisInfo != null)
        {
            float totalMiles = getTotalMiles();
            float totalOilUse = getTotalOil();
            oilUse = (totalMiles == 0)? 0 : totalOilUse / totalMiles;
        }
        return oilUse;
    }

    /**
     * Sums kilometres over all rows; getAverageOil divides by this, so a zero sum makes it return
     * 0.
     */
    private float getTotalMiles()
    {
        float miles = 0;
        if(mStatisInfo != null)
        {
            List<StatisticsInfoServerMessage.DataEntity> datas = mStatisInfo.getData();
            if(datas != null)
            {
                for(StatisticsInfoServerMessage.DataEntity data : datas)
                {
                    miles += Float.valueOf(data.getMileage());
                }
            }
        }
        return miles;
    }

    /**
     * Mean driver score over all rows returned, 0 when none came.
     */
    private float getAverageScore()
    {
        float totalScore = 0;
        if(mStatisInfo != null)
        {
            List<StatisticsInfoServerMessage.DataEntity> datas = mStatisInfo.getData();
            if(datas != null)
            {
                for(StatisticsInfoServerMessage.DataEntity data : datas)
                {
                    totalScore += Float.valueOf(data.getDriverScore());
                }
                // Every row counts in the divisor, including days with a score of 0, e.g. scores
                // 80, 90 and 0 give 56.67.
                totalScore = datas.isEmpty()? 0 : totalScore / datas.size();
            }
        }
        return totalScore;
    }

    /**
     * Formatted group totals with units, set by initChildData; they stay null when a reply has no
     * data, so group rows then show no total.
     */
    String mTotalSpend;
    String mTotalMiles;
    String mTotalOilUse;
    String mTotalAvgOilUse;
    String mTotalAvgScore;

    /**
     * Group position indexes DATA_INFO_RES, and that resource id is the key into mDriveDataDetails
     * for the group's rows.
     */
    class DataCenterExpandAdapter extends BaseExpandableListAdapter
    {

        @Override
        public int getGroupCount()
        {
            return DATA_INFO_RES.length;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            // Valid only after initChildData has filled mDriveDataDetails, which happens before
            // the adapter is set.
            return mDriveDataDetails.get(DATA_INFO_RES[groupPosition]).size();
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return DATA_INFO_RES[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return mDriveDataDetails.get(DATA_INFO_RES[groupPosition]).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            // Inflated group views carry their looked-up children in a GroupHoler tag so recycled
            // views skip findViewById.
            GroupHoler groupHoler;
            if(convertView == null)
            {
                convertView = LayoutInflater.from(getApplicationContext()).
                        inflate(R.layout.activity_drive_data_center_main_item, null);
                groupHoler = new GroupHoler();
                groupHoler.tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
                groupHoler.tvDetail.setTag(DATA_INFO_RES[groupPosition]);
                groupHoler.tvDetail.setOnClickListener(mOnDetailClick);
                groupHoler.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                groupHoler.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
                groupHoler.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                convertView.setTag(groupHoler);
            }else
            {
                groupHoler = (GroupHoler) convertView.getTag();
            }
            String score = "";
            // Positions 0 to 4 follow the order of DATA_INFO_RES; a new group needs its own case
            // here or it shows an empty total.
            switch (groupPosition)
            {
                case 0:
                    score = mTotalMiles;
                    break;
                case 1:
                    score = mTotalOilUse;
                    break;
                case 2:
                    score = mTotalSpend;
                    break;
                case 3:
                    score = mTotalAvgOilUse;
                    break;
                case 4:
                    score = mTotalAvgScore;
                    break;
                default:
                    break;
            }
            // The tag is the group position, which mOnDetailClickListener reads back to toggle
            // that group.
            groupHoler.tvDetail.setTag(groupPosition);
            groupHoler.tvDetail.setOnClickListener(mOnDetailClickListener);
            groupHoler.tvScore.setText(score);
            groupHoler.tvTitle.setText(DATA_INFO_RES[groupPosition]);
            groupHoler.ivIcon.setImageResource(DATA_INFO_ICON_RES[groupPosition]);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            // Children are looked up again on each call without a holder; the row's date goes into
            // tv_title, its label into tv_score and its value into tv_detail.
            DriveDataDetail detail = mDriveDataDetails.get(DATA_INFO_RES[groupPosition]).get(childPosition);
            if(convertView == null)
            {
                convertView = LayoutInflater.from(getApplicationContext()).
                        inflate(R.layout.activity_drive_data_center_main_child_item, null);
            }
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            tvTitle.setText(detail.mDate);
            TextView tvScore = (TextView) convertView.findViewById(R.id.tv_score);
            tvScore.setText(detail.mTitle);
            TextView tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);

            tvDetail.setText(detail.mValue);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return false;
        }

    }

    /**
     * Caches the four child views of one inflated group row.
     */
    class GroupHoler
    {
        TextView tvTitle;
        TextView tvScore;
        TextView tvDetail;
        ImageView ivIcon;
    }

    private View.OnClickListener mOnDetailClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Unboxes the Integer group position set in getGroupView, then expands or collapses
            // that group.
            int gpPos = (int) v.getTag();
            if(mDataListView.isGroupExpanded(gpPos))
            {
                mDataListView.collapseGroup(gpPos);
            }else
            {
                mDataListView.expandGroup(gpPos);
            }

        }
    };

    private View.OnClickListener mOnDetailClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int resId = (int) v.getTag();
            switch (resId)
            {
                case R.string.data_total_miles:

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One displayed row: the day, a fixed label and the value text with its unit already appended.
     */
    class DriveDataDetail
    {
        public String mDate;
        public String mTitle;
        public String mValue;

        public DriveDataDetail( String date, String title, String value)
        {
            this.mDate = date;
            this.mTitle = title;
            this.mValue = value;
        }
    }
}

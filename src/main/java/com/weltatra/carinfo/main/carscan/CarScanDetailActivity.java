/*
 * Shows one system's reading against a fixed normal range. onCreate reads a type index from the
 * intent and uses it to pick an entry of mDetailDatas. It then overwrites that entry's average and
 * current values with the intent's floats and fills in the title, range, both values with their
 * normal/abnormal verdicts, and the explanation text. The index is used directly as an array
 * subscript, so it must be 0–3, in the same order as the KEY_* constants.
 */
package com.weltatra.carinfo.main.carscan;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.loxl.utils.Utils;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.share.BaseActivity;

/**
 * 扫描信息详细
 */
public class CarScanDetailActivity extends BaseActivity {
	public static final String KEY_DETAIL_TYPE = "detailType";
	public static final String KEY_CUR_VALUE = "curValue";
	public static final String KEY_AVG_VALUE = "avgValue";

	/**
	 * These values double as indices into mDetailDatas, so they must follow the array's order;
	 * KEY_SYSTEM_MAX equals its entry count of four.
	 */
	public static final int KEY_POWER_SYSTEM = 0;
	public static final int KEY_IN_AIR_SYSTEM = 1;
	public static final int KEY_IDLE_SPEED_SYSTEM = 2;
	public static final int KEY_COLD_SYSTEM = 3;
	public static final int KEY_SYSTEM_MAX = 4;

	private int mKeyType;

	private TextView mTvTitle;

	private TextView mTvNormalRange;
	private TextView mTvAveValue;
	private TextView mTvAvgResult;
	private TextView mTvCurValue;
	private TextView mTvCurResult;
	private TextView mTvExplainTitle;
	private TextView mTvExplain;

	private DetailData mDetailData;

	public class DetailData {
		public int titleId;
		public int minValue;
		public int maxValue;
		public float avgValue;
		public float curValue;
		public String backFix;
		public String resultType;
		public String explainTitle;
		public String explain;

		/**
		 * Both bounds are inclusive. For the power range 10–15, 15.0 is normal and 15.1 is not.
		 */
		public boolean isAvgResultOk() {
			return (avgValue >= minValue && avgValue <= maxValue);
		}

		public boolean isCurResultOk() {
			return (curValue >= minValue && curValue <= maxValue);
		}

		/**
		 * avgValue and curValue are taken as ints and widened into the float fields. Every entry
		 * passes 0, and onCreate replaces these values with the intent's floats.
		 */
		public DetailData(int titleId, int minValue, int maxValue,
				int avgValue, int curValue, String backFix, String resultType,
				String explainTitle, String explain) {
			this.titleId = titleId;
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.avgValue = avgValue;
			this.curValue = curValue;
			this.backFix = backFix;
			this.resultType = resultType;
			this.explainTitle = explainTitle;
			this.explain = explain;
		}
	}

	/**
	 * One entry per system gives the title resource, the inclusive min/max, the unit suffix, the
	 * word placed before the average verdict, and the explanation title and text. Being an
	 * instance field, the array is built fresh for each activity, so onCreate's overwrites stay
	 * local.
	 */
	public DetailData[] mDetailDatas = {
			new DetailData(
					R.string.power_system,
					10,
					15,
					0,
					0,
					"V",
					"电压",
					"蓄电池的基本作用",
					"车辆的电瓶，又称为蓄电池，是一个将化学能转化成电能的设备。它的作用是供给发动机用电，当车辆准备发" +
							"动时，蓄电池会放电给起动机提供电力，并由起动机带动飞轮、曲轴转动，从而发动车辆。" +
							"在发动机供电不足或者未启动时为车内用电器如音响系统、照明系统等提供电源，当发动" +
							"机开始正常供电之后，蓄电池则会收集并储存电能，以备日后使用。"),
			new DetailData(
					R.string.in_air_system,
					0,
					5,
					0,
					0,
					"%",
					"节气门开度",
					"节气门",
					"节气门是控制空气进入发动机的一道可控阀门，当" +
							"空气进入进气管后和汽油混合，成为可燃混合气体，参与燃烧做功。它的上部是空气滤" +
							"清器，下部是发动机缸体，可以说是汽车发动机的咽喉。车子加速是否灵活，怠速是否稳" +
							"定，与节气门的清洁程度有一定的关系。"),
			new DetailData(
					R.string.idle_speed_system,
					853,
					1142,
					0,
					0,
					"r/min",
					"发动机转速",
					"长时间怠速问题",
					"不要让车辆长时间处于怠速状态，尤其不要长时间怠速开空调，水温在85~90℃，发动机会处于最佳工作状态，否则汽油燃烧不充分，积碳就多。从这个道理上说，早上长时间热车，发动机温度上升很慢，也会造成积碳。空调在怠速状态下运行，更会给发动机造成负荷。如果等人只需要几分钟，没必要熄火。因为重新启动的瞬间，不仅油耗高，也会对发动机造成磨损。"),
			new DetailData(R.string.cold_system, 0, 100, 0, 0, "℃", "水温",
					"水温常识", "汽车发动机正常运转时需要一定的工作温度，过高或过低都不利于发动机的正常运转以及性能发挥，另一方面发动机工作产生的热量常规风冷很难满足需求，于是汽车发动机广泛采用水冷导热设计。冷却系统的作用是保持发动机在最有利的温度范围内工作，以提高发动机的功率，减小发动机磨损和燃料消耗。温度过高或过低都会给发动机的工作带来不利的影响。") };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_scan_detail);

		// A missing extra defaults to 0, which shows the power system.
		mKeyType = getIntent().getIntExtra(KEY_DETAIL_TYPE, 0);
		mDetailData = mDetailDatas[mKeyType];
		mDetailData.avgValue = getIntent().getFloatExtra(KEY_AVG_VALUE, 0);
		mDetailData.curValue = getIntent().getFloatExtra(KEY_CUR_VALUE, 0);

		// 标题
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText(mDetailData.titleId);
		// 正常范围
		mTvNormalRange = (TextView) findViewById(R.id.tv_normal_range);
		// For example, the idle entry renders as "853-1142r/min".
		mTvNormalRange.setText(mDetailData.minValue + "-"
				+ mDetailData.maxValue + mDetailData.backFix);
		// 平均值
		mTvAveValue = (TextView) findViewById(R.id.tv_avg_value);
		mTvAveValue.setText(Utils.float22Str(mDetailData.avgValue)
				+ mDetailData.backFix);
		// 平均值结果
		mTvAvgResult = (TextView) findViewById(R.id.tv_avg_result);
		// An out-of-range average turns red; a normal one keeps the layout's colour.
		if (mDetailData.isAvgResultOk()) {
			mTvAvgResult.setText(mDetailData.resultType + "正常");
		} else {
			mTvAvgResult.setText(mDetailData.resultType + "不正常");
			mTvAvgResult.setTextColor(getResources().getColor(R.color.red));
		}
		// 当前值
		mTvCurValue = (TextView) findViewById(R.id.tv_cur_value);
		mTvCurValue.setText(Utils.float22Str(mDetailData.curValue)
				+ mDetailData.backFix);
		// 当前值结果
		mTvCurResult = (TextView) findViewById(R.id.tv_cur_result);
		// Unlike the average verdict, the current verdict has no resultType prefix.
		if (mDetailData.isCurResultOk()) {
			mTvCurResult.setText("正常");
		} else {
			mTvCurResult.setText("不正常");
			mTvCurResult.setTextColor(getResources().getColor(R.color.red));
		}
		// 解释标题
		mTvExplainTitle = (TextView) findViewById(R.id.tv_explain_title);
		mTvExplainTitle.setText(mDetailData.explainTitle);
		// 解释正文
		mTvExplain = (TextView) findViewById(R.id.tv_explain);
		mTvExplain.setText(mDetailData.explain);
		// 返回
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 退出
				finish();
			}
		});
	}

}

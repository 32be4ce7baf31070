/*
 * Confirmation screen that shows the current car's plate and closes on either the back icon or the
 * OK button.
 */
package com.weltatra.carinfo.main.carservice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.model.CarListEntity;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.share.BaseActivity;

public class ContinueWarantySuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTvChooseCar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_continue_waranty_success);
		mTvChooseCar = (TextView) findViewById(R.id.tv_choose_car);
		CarListEntity carListEntity = CarInfoManager.getInstance()
				.getCurCarListEntity();
		// The bound car is preferred over the empowered car; if both are null, the label keeps its
		// layout text.
		if (carListEntity.bindCar != null) {
			mTvChooseCar.setText(carListEntity.bindCar.getLicensePlate());
		} else if (carListEntity.empowerCar != null) {
			mTvChooseCar.setText(carListEntity.empowerCar.getLicensePlate());
		}
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons simply finish the activity, returning to whatever screen launched it.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_ok:
			finish();
			break;
		}
	}
}

/*
 * Displays the car that CarInfoManager holds as the one to show, filling ten text fields from
 * either its bindCar or its empowerCar record. That car must be set before this screen starts, or
 * the screen closes at once. When both records exist, bindCar is used; when neither does, the
 * fields keep their layout text.
 */
package com.weltatra.carinfo.main.controlcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.model.CarListEntity;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.share.BaseActivity;

public class BrowserCarActivity extends BaseActivity {


    private TextView mTvCarCode;
    private TextView mTvCarLicencePlate;
    private TextView mTvCarType;
    private TextView mTvCarSeries;
    private TextView mTvSweptVolume;
    private TextView mTvCarLastMaintain;
    private TextView mTvTciTime;
    private TextView mTvVciTime;
    private TextView mTvCarWarrantyPeriodTime;
    private TextView mTvInsuranceCo;
    /**
     * Read once in onCreate, so later changes in CarInfoManager do not refresh this screen.
     */
    private CarListEntity mShowCar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_car);
        mShowCar = CarInfoManager.getInstance().getmShowCar();
        // finish() alone does not stop onCreate; the return skips the code below, whose first read
        // of mShowCar.bindCar would throw a NullPointerException.
        if (mShowCar == null) {
            finish();
            return;
        }
        mTvCarCode = (TextView) findViewById(R.id.tv_car_code);
        mTvCarLicencePlate = (TextView) findViewById(R.id.tv_car_licence_plate);
        mTvCarType = (TextView) findViewById(R.id.tv_car_type);
        mTvCarSeries = (TextView) findViewById(R.id.tv_car_serices);
        mTvSweptVolume = (TextView) findViewById(R.id.tv_car_swept_vollume);
        mTvCarLastMaintain = (TextView) findViewById(R.id.tv_car_last_maintain);
        mTvTciTime = (TextView) findViewById(R.id.tv_car_tcitme);
        mTvVciTime = (TextView) findViewById(R.id.tv_car_vcitme);
        mTvCarWarrantyPeriodTime = (TextView) findViewById(R.id.tv_car_warranty_period_time);
        mTvInsuranceCo = (TextView) findViewById(R.id.tv_insurrance_co);


        // The two branches differ only in their source object, so a new field has to be added to
        // both.
        if (mShowCar.bindCar != null) {
            mTvCarCode.setText(mShowCar.bindCar.getCarSn());
            mTvCarLicencePlate.setText(mShowCar.bindCar.getLicensePlate());
            mTvCarType.setText(mShowCar.bindCar.getCarType());
            mTvCarSeries.setText(mShowCar.bindCar.getCarSeries());
            mTvSweptVolume.setText(mShowCar.bindCar.getSweptVolume());
            mTvCarLastMaintain.setText(mShowCar.bindCar.getLastMaintain());
            mTvTciTime.setText(mShowCar.bindCar.getTciTime());
            mTvVciTime.setText(mShowCar.bindCar.getVciTime());
            mTvCarWarrantyPeriodTime.setText(mShowCar.bindCar.getWarrantyPeriodTime());
            mTvInsuranceCo.setText(mShowCar.bindCar.getInsuranceCo());
        } else if (mShowCar.empowerCar != null) {
            mTvCarCode.setText(mShowCar.empowerCar.getCarSn());
            mTvCarLicencePlate.setText(mShowCar.empowerCar.getLicensePlate());
            mTvCarType.setText(mShowCar.empowerCar.getCarType());
            mTvCarSeries.setText(mShowCar.empowerCar.getCarSeries());
            mTvSweptVolume.setText(mShowCar.empowerCar.getSweptVolume());
            mTvCarLastMaintain.setText(mShowCar.empowerCar.getLastMaintain());
            mTvTciTime.setText(mShowCar.empowerCar.getTciTime());
            mTvVciTime.setText(mShowCar.empowerCar.getVciTime());
            mTvCarWarrantyPeriodTime.setText(mShowCar.empowerCar.getWarrantyPeriodTime());
            mTvInsuranceCo.setText(mShowCar.empowerCar.getInsuranceCo());
        }

        // The back arrow only finishes this screen and writes nothing back.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}

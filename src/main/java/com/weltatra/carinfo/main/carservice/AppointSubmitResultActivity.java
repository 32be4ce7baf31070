/*
 * Shows a confirmation message after an appointment is submitted, putting the appointment type
 * from the launching intent between a fixed prefix and suffix. Both the back icon and the OK
 * button only close this screen.
 */
package com.weltatra.carinfo.main.carservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weltatra.carinfo.R;
import com.weltatra.carinfo.share.BaseActivity;

public class AppointSubmitResultActivity extends BaseActivity{
    /**
     * Intent extra key. AppointmentActivity stores the chosen type's display name under it before
     * starting this screen.
     */
    public static final String APPOINT_TYPE = "type";


    private final String messagePrefix = "您好，您的预约保养单（";
    private final String messageSuffix = "）订单已提交，稍后工作人员会马上跟您联系。解释也请您在预约时间点到达维修点，方便我们为提供及时保养,非常感谢您。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_submit_result);
        Intent dataIntent = getIntent();
        // If the extra is absent, getStringExtra returns null and StringBuilder.append writes the
        // text "null" into the message.
        String type = dataIntent.getStringExtra(APPOINT_TYPE);
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(messagePrefix);
        strBuilder.append(type);
        strBuilder.append(messageSuffix);

        TextView tvValue = (TextView) findViewById(R.id.tv_value);
        tvValue.setText(strBuilder.toString());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppointSubmitResultActivity.this.finish();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppointSubmitResultActivity.this.finish();
            }
        });
    }
}

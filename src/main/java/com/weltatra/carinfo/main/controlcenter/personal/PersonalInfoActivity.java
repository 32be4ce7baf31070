/*
 * Shows the cached user profile read-only. It takes the UserInfo held by CarInfoManager, fills
 * five text views and wires a back button that finishes the activity. Nothing is fetched here, so
 * the screen shows whatever profile was stored before it opened.
 */
package com.weltatra.carinfo.main.controlcenter.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.controlcenter.model.UserInfo;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.share.BaseActivity;

public class PersonalInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		
		UserInfo userInfo = CarInfoManager.getInstance().getmUserInfo();
		// With no cached profile the views keep their layout text, and only the back button works.
		if (userInfo != null) {
			TextView tvName = (TextView)findViewById(R.id.tv_name);
			TextView tvGender = (TextView)findViewById(R.id.tv_gender);
			TextView tvEmail = (TextView)findViewById(R.id.tv_email);
			TextView tvAddress = (TextView)findViewById(R.id.tv_address);
			// Looked up under R.id.et_id and cast to TextView. This cast also fits an EditText,
			// since EditText extends TextView.
			TextView tvId = (TextView)findViewById(R.id.et_id);
			
			//设置属性
			tvName.setText(userInfo.getUserName());
			// Gender comes from getSexStr, a text form chosen by UserInfo, rather than a raw
			// field.
			tvGender.setText(userInfo.getSexStr());
			tvEmail.setText(userInfo.getMailAddr());
			tvAddress.setText(userInfo.getRegion());
			tvId.setText(userInfo.getIdCard());
			
		}

		// Back only finishes this activity. No state is saved because nothing here can be edited.
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		
	}
	
	
}

/*
 * Posts the payload as JSON to a fixed endpoint and parses the reply as CarBaseInfoServerMessage,
 * so the bound and authorised car lists come back together.
 */
package com.weltatra.carinfo.main.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class CarBaseInfoRequest extends CarInfoRequest {

	public CarBaseInfoRequest(Activity activity) {
		super(activity);
	}

	@Override
	public String getJsonString() {
		return mGson.toJson(mObj);
	}

	@Override
	public String getUrl() {
		return "https://www.carservice.example/ios/getCarBaseInfo";
	}

	@Override
	protected ServerMessage post() {
		String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
		// The declared return type is ServerMessage, so callers must cast the result to reach the
		// car lists.
		return mGson.fromJson(strMsg, CarBaseInfoServerMessage.class);
	}

}

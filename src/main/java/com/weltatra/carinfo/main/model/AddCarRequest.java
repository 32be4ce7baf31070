/*
 * Sends the inherited payload object as JSON to one fixed endpoint and parses the reply into a
 * plain ServerMessage that has no extra fields.
 */
package com.weltatra.carinfo.main.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class AddCarRequest extends CarInfoRequest {

	public AddCarRequest(Activity activity) {
		super(activity);
	}

	@Override
	public String getJsonString() {
		// mObj comes from CarInfoRequest and should be set before this runs, because Gson writes a
		// null object as the text null.
		return mGson.toJson(mObj);
	}

	@Override
	public String getUrl() {
		return "https://www.carservice.example/ios/userBindCar";
	}

	@Override
	protected ServerMessage post() {
		String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
		return mGson.fromJson(strMsg, ServerMessage.class);
	}

}

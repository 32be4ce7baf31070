/*
 * Posts a car-command payload as JSON to a fixed endpoint and parses the reply as a plain
 * ServerMessage.
 */
package com.weltatra.carinfo.main.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class SetCarStatusInfoRequest extends CarInfoRequest {

	public SetCarStatusInfoRequest(Activity activity) {
		super(activity);
	}

	@Override
	public String getJsonString() {
		return mGson.toJson(mObj);
	}

	@Override
	public String getUrl() {
		return "https://www.carservice.example/ios/setCarStatus";
	}

	@Override
	protected ServerMessage post() {
		String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
		// Only the base ServerMessage fields are read from the reply, so any extra keys the server
		// sends are ignored.
		return mGson.fromJson(strMsg, ServerMessage.class);
	}

}

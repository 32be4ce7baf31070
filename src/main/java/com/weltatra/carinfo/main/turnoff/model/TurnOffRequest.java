/*
 * Posts the inherited request object as JSON to the car-status endpoint and parses the reply text
 * into a TurnOffServerMessage. mGson and mObj are inherited from CarInfoRequest, not declared
 * here.
 */
package com.weltatra.carinfo.main.turnoff.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class TurnOffRequest extends CarInfoRequest {
	public TurnOffRequest(Activity ctx) {
		super(ctx);
	}

	@Override
	public String getJsonString() {
		return mGson.toJson(mObj);
	}

	@Override
	public String getUrl() {
		return "https://api.example/ios/getCarStatus";
	}

	@Override
	protected ServerMessage post() {
		// The reply text goes straight to Gson, so a null or empty reply makes post return null.
		String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
		return mGson.fromJson(strMsg,
				TurnOffServerMessage.class);
	}
}

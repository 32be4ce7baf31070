/*
 * Posts a travel-record payload as JSON and parses the reply as TravelRecordServerMessage, which
 * callers cast the result to.
 */
package com.weltatra.carinfo.main.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class TravelRecordRequest extends CarInfoRequest {
	public TravelRecordRequest(Activity activity) {
		super(activity);
	}

	@Override
	public String getJsonString() {
		// Serializes the inherited mObj; it should be a TravelRecordInfo so the auth, carSn and
		// date keys are sent.
		return mGson.toJson(mObj);
	}

	@Override
	public String getUrl() {
		return "https://www.carservice.example/ios/getTravelRecord";
	}

	@Override
	protected ServerMessage post() {
		String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
		return mGson.fromJson(strMsg, TravelRecordServerMessage.class);
	}

}

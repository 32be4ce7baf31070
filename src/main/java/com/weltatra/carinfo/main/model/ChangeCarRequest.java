/*
 * Posts the payload as JSON to the fixed set-base-info endpoint and parses the reply as a plain
 * ServerMessage.
 */
package com.weltatra.carinfo.main.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class ChangeCarRequest extends CarInfoRequest {

	public ChangeCarRequest(Activity activity) {
		super(activity);
	}

	@Override
	public String getJsonString() {
		// mObj is inherited from CarInfoRequest and must be assigned first, or Gson sends the text
		// null.
		return mGson.toJson(mObj);
	}

	@Override
	public String getUrl() {
		return "https://www.carservice.example/ios/setCarBaseInfo";
	}

	@Override
	protected ServerMessage post() {
		String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
		return mGson.fromJson(strMsg, ServerMessage.class);
	}

}

/*
 * Saves express info by posting the JSON of mObj to the setExpressInfo address, with post()
 * combining getUrl() and getJsonString().
 */
package com.weltatra.carinfo.main.controlcenter.personal.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class SetExpressInfoRequest extends CarInfoRequest {

	public SetExpressInfoRequest(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public String getJsonString() {
		return mGson.toJson(mObj);
	}

	@Override
	public String getUrl() {
		return "https://www.server.example/ios/setExpressInfo";
	}

	@Override
	protected ServerMessage post() {
		String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
		// The reply is read as a plain ServerMessage, so no fields beyond the base ones are taken
		// from it.
		return mGson.fromJson(strMsg, ServerMessage.class);
	}

}

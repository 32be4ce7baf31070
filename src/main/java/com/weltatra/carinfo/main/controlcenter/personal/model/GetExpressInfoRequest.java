/*
 * Sends the JSON form of the inherited request object mObj to the getExpressInfo address and reads
 * the reply as a GetExpressInfoServerMessage, with post() building the body through
 * getJsonString() and the address through getUrl().
 */
package com.weltatra.carinfo.main.controlcenter.personal.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class GetExpressInfoRequest extends CarInfoRequest {

	public GetExpressInfoRequest(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public String getJsonString() {
		return mGson.toJson(mObj);
	}

	@Override
	public String getUrl() {
		return "https://www.server.example/ios/getExpressInfo";
	}

	@Override
	protected ServerMessage post() {
		String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
		return mGson.fromJson(strMsg, GetExpressInfoServerMessage.class);
	}

}

/*
 * Posts the entity as JSON to the getUserInfo endpoint and parses the reply straight into a
 * UserInfo.
 */
package com.weltatra.carinfo.main.controlcenter.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class GetUserInfoRequest extends CarInfoRequest {

	public GetUserInfoRequest(Activity act) {
		super(act);

	}

	@Override
	public String getJsonString() {
		return mGson.toJson(mObj);
	}

	@Override
	public String getUrl() {
		return "https://www.server.example/ios/getUserInfo";
	}

	@Override
	protected ServerMessage post() {
		String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());

		// Returning UserInfo here compiles only because it is a ServerMessage subtype. Its profile
		// fields come from the same reply.
		return mGson.fromJson(strMsg, UserInfo.class);
	}
}

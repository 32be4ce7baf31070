/*
 * Serializes the entity as JSON with mGson and posts it to a fixed login endpoint. The reply is
 * parsed as a LogonServerMessage, so callers also get the auth string.
 */
package com.weltatra.carinfo.logon.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class LogonRequest extends CarInfoRequest {

	public LogonRequest(Activity ctx) {
		super(ctx);
	}

	@Override
	public String getJsonString() {
		return mGson.toJson(mObj);
	}

	@Override
	public String getUrl() {
		return "https://www.carservice.example/ios/userLogin";
	}

	@Override
	protected ServerMessage post() {
		String serverMsgStr = CarInfoHttpPost.post(getUrl(), getJsonString());
		return mGson.fromJson(serverMsgStr, LogonServerMessage.class);
	}

}

/*
 * Posts the entity as JSON to the getMsgSetting endpoint and returns the reply parsed with the
 * message-setting fields kept.
 */
package com.weltatra.carinfo.main.controlcenter.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class GetMsgSettingRequest extends CarInfoRequest {

	public GetMsgSettingRequest(Activity act) {
		super(act);

	}

	@Override
	public String getJsonString() {
		return mGson.toJson(mObj);
	}

	@Override
	public String getUrl() {
		return "https://www.server.example/ios/getMsgSetting";
	}

	@Override
	protected ServerMessage post() {
		String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());

		// Parses into GetMsgSettingServerMessage rather than ServerMessage so isUseMsm and
		// isUsePhone survive. Callers cast the result back to read them.
		return mGson.fromJson(strMsg, GetMsgSettingServerMessage.class);
	}
}

/*
 * Posts the setting entity as JSON to the setMsgSetting endpoint and reads the reply as a plain
 * ServerMessage with status and message only.
 */
package com.weltatra.carinfo.main.controlcenter.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class SetMsgSettingsRequest extends CarInfoRequest {

	public SetMsgSettingsRequest(Activity act) {
		super(act);

	}

	@Override
	public String getJsonString() {
		return mGson.toJson(mObj);
	}

	@Override
	public String getUrl() {
		return "https://www.server.example/ios/setMsgSetting";
	}

	@Override
	protected ServerMessage post() {
		String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());

		// No setting values come back, so callers learn only whether the update succeeded.
		return mGson.fromJson(strMsg, ServerMessage.class);
	}
}

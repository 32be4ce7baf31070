/*
 * Sets the signature line by posting the JSON of mObj to the setSignatureLine address and reading
 * the reply into a PersonalSignServerMessage, whose signatureLine field carries the returned text.
 */
package com.weltatra.carinfo.main.controlcenter.personal.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class PersonalSignRequest extends CarInfoRequest {

	public PersonalSignRequest(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public String getJsonString() {
		return mGson.toJson(mObj);
	}

	@Override
	public String getUrl() {
		return "https://www.server.example/ios/setSignatureLine";
	}

	@Override
	protected ServerMessage post() {
		String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
		return mGson.fromJson(strMsg, PersonalSignServerMessage.class);
	}

}

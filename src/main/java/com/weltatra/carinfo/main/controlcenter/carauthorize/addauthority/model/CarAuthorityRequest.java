/*
 * Sends the object in mObj to the carEmpower URL. getJsonString turns it into JSON with Gson, post
 * sends that through CarInfoHttpPost, and the reply is parsed as a plain ServerMessage.
 */
package com.weltatra.carinfo.main.controlcenter.carauthorize.addauthority.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class CarAuthorityRequest extends CarInfoRequest{

	public CarAuthorityRequest(Activity aActivity) {
		super(aActivity);
	}

	@Override
	public String getJsonString() {
		return  mGson.toJson(mObj);
	}

	@Override
	public String getUrl() {
		return "https://www.carservice.example/ios/carEmpower";
	}

	@Override
	protected ServerMessage post() {
		String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
		return mGson.fromJson(strMsg, ServerMessage.class);
	}

}

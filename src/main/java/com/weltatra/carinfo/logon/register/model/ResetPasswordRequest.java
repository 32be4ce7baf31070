/*
 * Posts a password reset in the same way as RegisterRequest: mObj becomes JSON, is posted to the
 * forgotten-password URL, and the reply is parsed into a ServerMessage.
 */
package com.weltatra.carinfo.logon.register.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class ResetPasswordRequest extends CarInfoRequest {

	public ResetPasswordRequest(Activity parent) {
		super(parent);
	}

	@Override
	public String getJsonString() {
		// Unlike RegisterRequest, there is no type or null check here, so any object in mObj is
		// sent; a null one becomes the JSON text null.
		return mGson.toJson(mObj);
	}
	
	@Override
	public String getUrl() {
		return "https://www.server.example/ios/userForgotPassword";
	}

	@Override
	protected ServerMessage post() {
		String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
		return mGson.fromJson(strMsg, ServerMessage.class);
	}

}

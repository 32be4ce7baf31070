/*
 * Requests the user avatar by posting the JSON of mObj to the getUserAvatar address, with post()
 * combining getUrl() and getJsonString().
 */
package com.weltatra.carinfo.main.controlcenter.personal.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class GetImageInfoRequest extends CarInfoRequest {

	public GetImageInfoRequest(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public String getJsonString() {
		return mGson.toJson(mObj);
	}

	@Override
	public String getUrl() {
		return "https://www.server.example/ios/getUserAvatar";
	}

	@Override
	protected ServerMessage post() {
		String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
		// The reply is read as ImageInfoServerMessage, the same type UploadImageRequest uses for
		// its reply.
		return mGson.fromJson(strMsg, ImageInfoServerMessage.class);
	}

}

/*
 * Uploads an avatar, with post() first letting an UploadImageInfo body encode its bitmap. It then
 * posts the JSON of mObj to the setUserAvatar address and reads the reply as
 * ImageInfoServerMessage.
 */
package com.weltatra.carinfo.main.controlcenter.personal.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class UploadImageRequest extends CarInfoRequest {

	public UploadImageRequest(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public String getJsonString() {
		return mGson.toJson(mObj);
	}

	@Override
	public String getUrl() {
		return "https://www.server.example/ios/setUserAvatar";
	}

	@Override
	protected ServerMessage post() {
		// Encoding must come before getJsonString(), because img is transient and only imgData
		// carries the picture. Bodies of any other type are sent unchanged.
		if (mObj instanceof UploadImageInfo) {
			UploadImageInfo info = (UploadImageInfo)mObj;
			info.analyzeData(mActivity);
		}
		String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
		return mGson.fromJson(strMsg, ImageInfoServerMessage.class);
	}

}

/*
 * Posts the feedback entity as JSON to the issueFeedback endpoint and parses the reply as a plain
 * ServerMessage, carrying only the status and message.
 */
package com.weltatra.carinfo.main.controlcenter.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class FeedBackRequest extends CarInfoRequest {

	public FeedBackRequest(Activity act) {
		super(act);

	}

	@Override
	public String getJsonString() {
		return mGson.toJson(mObj);
	}

	@Override
	public String getUrl() {
		return "https://www.server.example/ios/issueFeedback";
	}

	@Override
	protected ServerMessage post() {
		// The body is the Gson form of mObj, so its field names become the JSON keys the server
		// receives.
		String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());

		return mGson.fromJson(strMsg, ServerMessage.class);
	}
}

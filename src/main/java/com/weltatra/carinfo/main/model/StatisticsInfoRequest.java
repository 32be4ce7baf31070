/*
 * Posts a statistics payload as JSON and parses the reply as StatisticsInfoServerMessage, which
 * holds the oil price and per-entry data.
 */
package com.weltatra.carinfo.main.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class StatisticsInfoRequest extends CarInfoRequest {
	public StatisticsInfoRequest(Activity activity) {
		super(activity);
	}

	@Override
	public String getJsonString() {
		return mGson.toJson(mObj);
	}

	@Override
	public String getUrl() {
		return "https://www.carservice.example/ios/statisticsInfo";
	}

	@Override
	protected ServerMessage post() {
		String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
		// Callers cast the returned ServerMessage to StatisticsInfoServerMessage to read
		// getOilPrice and getData.
		return mGson.fromJson(strMsg, StatisticsInfoServerMessage.class);
	}

}

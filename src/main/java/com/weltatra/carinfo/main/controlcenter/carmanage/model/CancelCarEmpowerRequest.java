/*
 * Turns the entity object into JSON and posts it to the cancelCarEmpower endpoint. The reply is
 * read back as a plain ServerMessage.
 */
package com.weltatra.carinfo.main.controlcenter.carmanage.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class CancelCarEmpowerRequest extends CarInfoRequest {
	
	public CancelCarEmpowerRequest(Activity act) {
		super(act);
		
	}
	
	
	@Override
	public String getJsonString() {
		return mGson.toJson(mObj);
	}

	@Override
	public String getUrl() {
		return "https://www.server.example/ios/cancelCarEmpower";
		
	}

	@Override
	protected ServerMessage post() {
		// Gson's fromJson returns null for a null or empty reply string, so callers must handle a
		// null message.
		String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
		
		return mGson.fromJson(strMsg, ServerMessage.class); 
		
	}
}

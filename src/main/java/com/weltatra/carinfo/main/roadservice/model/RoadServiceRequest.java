/*
 * Sends the rescue form as JSON with Gson and reads the reply as a plain ServerMessage. post()
 * blocks on the HTTP call and returns the parsed reply.
 */
package com.weltatra.carinfo.main.roadservice.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

/**
 * 道路救援
 */
public class RoadServiceRequest extends CarInfoRequest {
    public RoadServiceRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getJsonString() {
        // Serializes the inherited mObj, which here is the RoadServiceRequestInfo built by the
        // activity.
        return mGson.toJson(mObj);
    }

    @Override
    public String getUrl() {
        return "https://www.carservice.example/ios/carRescue";
    }

    @Override
    protected ServerMessage post() {
        // With a null body, Gson returns null, which the activity's listener treats as a network
        // problem.
        String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
        return mGson.fromJson(strMsg, ServerMessage.class);
    }


}

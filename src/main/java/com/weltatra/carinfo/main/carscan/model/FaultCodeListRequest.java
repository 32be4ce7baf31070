/*
 * Serializes the entity info to JSON and posts it to the car-issue endpoint. The reply is parsed
 * as a FaultCodeListServerMessage, and its errorCode list becomes the rows of
 * FalutCodeListActivity.
 */
package com.weltatra.carinfo.main.carscan.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

/**
 车辆故障码
 */
public class FaultCodeListRequest extends CarInfoRequest{
    public FaultCodeListRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getJsonString() {
        return mGson.toJson(mObj);
    }

    @Override
    public String getUrl() {
        return "https://www.service.example/ios/getCarIssue";
    }

    @Override
    protected ServerMessage post() {
        String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
        return mGson.fromJson(strMsg, FaultCodeListServerMessage.class);
    }
}

/*
 * Posts the code-detail body as JSON to the same endpoint address that QueryOBDCodeRequest uses.
 * The two requests differ only in how the reply is parsed: here it becomes a
 * FaultCodeServerMessage.
 */
package com.weltatra.carinfo.main.carscan.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class FaultCodeRequest extends CarInfoRequest{
    public FaultCodeRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getJsonString() {
        return mGson.toJson(mObj);
    }

    @Override
    public String getUrl() {
        return "https://www.service.example/ios/queryOBDCode";
    }

    @Override
    protected ServerMessage post() {
        String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
        return mGson.fromJson(strMsg, FaultCodeServerMessage.class);
    }
}

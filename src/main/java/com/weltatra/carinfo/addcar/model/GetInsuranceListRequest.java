/*
 * Sends an insurance-list query: the inherited entity mObj is serialized to JSON with Gson, posted
 * to the getInsuranceList endpoint, and the reply is parsed into an InsuranceListServerMessage.
 */
package com.weltatra.carinfo.addcar.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.InsuranceListServerMessage;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

/**
 * 获取车险信息的http请求
 */
public class GetInsuranceListRequest extends CarInfoRequest{
    public GetInsuranceListRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getJsonString() {
        return mGson.toJson(mObj);
    }

    @Override
    public String getUrl() {
        return "https://www.carinfo.example/ios/getInsuranceList";
    }

    @Override
    protected ServerMessage post() {
        // The raw reply text is parsed as is; if the post yields null, Gson returns null and the
        // request listener gets a null result.
        String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
        return mGson.fromJson(strMsg, InsuranceListServerMessage.class);
    }

}

/*
 * Sends a car-series query: the inherited entity mObj is serialized to JSON with Gson, posted to
 * the getCarSeries endpoint, and the reply is parsed into a GetCarSeriesServerMessage.
 */
package com.weltatra.carinfo.addcar.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

/**
 * 汽车系列信息请求
 */
public class GetCarSeriesRequest extends CarInfoRequest {
    public GetCarSeriesRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getJsonString() {
        return mGson.toJson(mObj);
    }

    @Override
    public String getUrl() {
        return "https://www.carinfo.example/ios/getCarSeries";
    }

    @Override
    protected ServerMessage post() {
        // The raw reply text is parsed as is; if the post yields null, Gson returns null and the
        // caller receives no result.
        String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
        return mGson.fromJson(strMsg, GetCarSeriesServerMessage.class);
    }

}

/*
 * Fetches appointment orders: post sends the JSON of the inherited mObj to getResOrderInfo and
 * parses the reply as BookOrderServerMessage.
 */
package com.weltatra.carinfo.main.carservice.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class BookOrderRequest extends CarInfoRequest {

    public BookOrderRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getJsonString() {
        return mGson.toJson(mObj);
    }

    @Override
    public String getUrl() {
        return "https://www.carinfo-api.example/ios/getResOrderInfo";
    }

    @Override
    protected ServerMessage post() {

        String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
        // The declared return type is ServerMessage, so the order fields need a cast to
        // BookOrderServerMessage.
        return mGson.fromJson(strMsg, BookOrderServerMessage.class);
    }
}

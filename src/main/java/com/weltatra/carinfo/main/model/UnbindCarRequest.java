/*
 * Builds an unbind-car request from mObj, serialized to JSON with mGson, and sends it to a fixed
 * endpoint. post() calls CarInfoHttpPost.post with getUrl and getJsonString. It then parses the
 * reply body into a plain ServerMessage with no subclass fields.
 */
package com.weltatra.carinfo.main.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

/**
 * 解绑车辆请求
 */
public class UnbindCarRequest extends CarInfoRequest {

    public UnbindCarRequest(Activity activity) {
        super(activity);

    }

    @Override
    public String getJsonString() {
        return mGson.toJson(mObj);
    }

    @Override
    public String getUrl() {
        return "https://www.server.example/ios/userUnBindCar";
    }

    @Override
    protected ServerMessage post() {
        String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
        // Gson returns null when the reply string is null or empty, so callers can receive a null
        // message.
        return mGson.fromJson(strMsg, ServerMessage.class);
    }

}

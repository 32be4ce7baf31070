/*
 * Sends the request's object, serialised to JSON with the inherited Gson, to a fixed
 * verification-code endpoint, and parses the reply into a ServerMessage.
 */
package com.weltatra.carinfo.model;

import android.app.Activity;

import com.weltatra.carinfo.net.CarInfoHttpPost;

public class ValidCodeRequest extends CarInfoRequest {

    public ValidCodeRequest(Activity act) {
        super(act);
    }

    @Override
    public String getJsonString() {
        return mGson.toJson(mObj);
    }

    @Override
    public String getUrl() {
        return "https://www.service.example/ios/getVerifyCode";
    }

    @Override
    protected ServerMessage post() {
        String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
        // Gson returns null for a null reply body and throws JsonSyntaxException when the reply is
        // not JSON matching ServerMessage.
        return mGson.fromJson(strMsg, ServerMessage.class);
    }
}

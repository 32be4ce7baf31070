/*
 * Requests a car's issues by posting the entity given to setEntityInfo as JSON. The reply is
 * parsed into a CarIssureServerMessage.
 */
package com.weltatra.carinfo.model;

import android.app.Activity;

import com.weltatra.carinfo.net.CarInfoHttpPost;

public class GetCarIssureRequest extends CarInfoRequest{

    public GetCarIssureRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getJsonString() {
        return mGson.toJson(mObj);
    }

    @Override
    public String getUrl() {
        return SERVER_URL_DOMAIN + "getCarIssue";
    }

    @Override
    protected ServerMessage post() {
        String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
        // Unlike Get4sInfoRequest, there is no HTML-page check here; a non-JSON reply goes
        // straight to Gson.
        return mGson.fromJson(strMsg, CarIssureServerMessage.class);
    }
}

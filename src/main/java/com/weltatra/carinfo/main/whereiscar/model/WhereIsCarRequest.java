/*
 * Asks the server for a car's position. The entity set through setEntityInfo becomes the JSON
 * body, and the reply is parsed as a WhereIsCarServerMessage. The base class runs this parsing on
 * a worker thread.
 */
package com.weltatra.carinfo.main.whereiscar.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class WhereIsCarRequest extends CarInfoRequest {
    public WhereIsCarRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getJsonString() {
        // Serializes whatever object was passed to setEntityInfo; if none was set, Gson writes the
        // literal text null.
        return mGson.toJson(mObj);
    }

    @Override
    public String getUrl() {
        return SERVER_URL_DOMAIN + "getCarPosition";
    }

    @Override
    protected ServerMessage post() {
        String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
        // Gson returns null for a null or empty reply, and the listener then receives that null.
        return mGson.fromJson(strMsg, WhereIsCarServerMessage.class);
    }
}

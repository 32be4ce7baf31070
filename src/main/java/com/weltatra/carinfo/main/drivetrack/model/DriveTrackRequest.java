/*
 * Fetches one trip's GPS points. post() sends getJsonString(), the entity info serialised with
 * mGson, to getUrl(), then parses the response text as a DriveTrackServerMessage.
 * DriveTrackListView's listener casts the reply to that type.
 */
package com.weltatra.carinfo.main.drivetrack.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

public class DriveTrackRequest extends CarInfoRequest {

    public DriveTrackRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getJsonString() {
        return mGson.toJson(mObj);
    }

    @Override
    public String getUrl() {
        return "https://www.carinfo-server.example/ios/getGpsData";
    }

    @Override
    protected ServerMessage post() {
        String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());

        return mGson.fromJson(strMsg, DriveTrackServerMessage.class);
    }

}

/*
 * Drive-data request built on CarInfoRequest: its post returns reply text parsed by mGson into a
 * DriveDataServerMessage, handing that type back through the ServerMessage return type.
 */
package com.weltatra.carinfo.main.drivedatacenter.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;

public class DriveDataServerRequest extends CarInfoRequest {

    public DriveDataServerRequest(Activity act) {
        super(act);
    }

    @Override
    public String getJsonString() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    protected ServerMessage post() {
        String strMsg = null;
        return mGson.fromJson(strMsg, DriveDataServerMessage.class);

    }
}

/*
 * Request subclass whose three overrides all return null, giving no JSON body and no address, so
 * calling post yields null instead of a ServerMessage.
 */
package com.weltatra.carinfo.main.carservice.model;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;

public class CarServiceRequest extends CarInfoRequest {

    public CarServiceRequest(Activity activity) {
        super(activity);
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
        return null;
    }
}

/*
 * Fetches 4S shop info with an empty request body. An HTML page in place of JSON is turned into a
 * ServerMessage with status -1 and a network-problem message. Any other reply is parsed as a
 * Get4sInfoServerMessage.
 */
package com.weltatra.carinfo.model;

import android.app.Activity;

import com.weltatra.carinfo.net.CarInfoHttpPost;

public class Get4sInfoRequest extends CarInfoRequest {

    public Get4sInfoRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getJsonString() {
        // This endpoint is posted with an empty body; setEntityInfo has no effect here.
        return "";
    }

    @Override
    public String getUrl() {
        return SERVER_URL_DOMAIN + "get4SInfo";
    }

    @Override
    protected ServerMessage post() {
        String strMsg = CarInfoHttpPost.post(getUrl(), getJsonString());
        ServerMessage srvMsg;
        // an HTML page instead of JSON means the network returned an error page
        if (strMsg != null && strMsg.startsWith("<!DOCTYPE")) {
            srvMsg = new ServerMessage();
            // -1 differs from REQUEST_SUCCESS (200), so callers that check the status code treat
            // the page as a failure.
            srvMsg.setStatusCode(-1);
            srvMsg.setMessage("网络有问题，请检查");
        } else {
            // Null or empty text parses to null, which the listener then receives.
            srvMsg = mGson.fromJson(strMsg, Get4sInfoServerMessage.class);
        }
        return srvMsg;
    }
}

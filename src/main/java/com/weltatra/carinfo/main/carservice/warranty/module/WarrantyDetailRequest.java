/*
 * Requests an insurance detail: getJsonString turns the inherited mObj into JSON with the
 * inherited Gson, and post sends that JSON to a fixed address and parses the reply.
 */
package com.weltatra.carinfo.main.carservice.warranty.module;

import android.app.Activity;

import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

/**
 * @类描述：续保详情请求实体
 */
public class WarrantyDetailRequest extends CarInfoRequest{
    public WarrantyDetailRequest(Activity context){
        super(context);
    }
    @Override
    public String getJsonString() {
        return mGson.toJson(mObj);
    }

    @Override
    public String getUrl() {
        return "https://www.service-host.example/ios/getInsureDetailInfo";
    }

    @Override
    protected ServerMessage post() {
        String strMsg = CarInfoHttpPost.post(getUrl(),getJsonString());
        // The reply text is parsed into WarrantyDetailServerMessgae, so the result handler can
        // tell it apart by type.
        return mGson.fromJson(strMsg,WarrantyDetailServerMessgae.class);
    }
}

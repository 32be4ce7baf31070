/*
 * Sends a registration to the server. The object held in mObj is turned into JSON and posted to
 * the registration URL. The reply string is then parsed into a ServerMessage.
 */
package com.weltatra.carinfo.logon.register.model;

import android.app.Activity;

import com.android.loxl.utils.LogUtil;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.net.CarInfoHttpPost;

/**
 * 注册http post请求
 */
public class RegisterRequest extends CarInfoRequest {

	public RegisterRequest(Activity parent) {
		super(parent);
	}

	/**
	 * 将对象转换为 json 字符串
	 */
	@Override
	public String getJsonString() {
		// Only a RegisterInfo is serialized. A null or any other object is logged and gives null,
		// and post() still sends that null as the body.
		if (mObj != null) {
			if (mObj instanceof RegisterInfo)
				return mGson.toJson(mObj);
			else
				LogUtil.e("RegisterRequest obj not RegisterInfo");
		} else
			LogUtil.e("RegisterRequest obj null");
		return null;
	}

	/**
	 * 获取请求的 url
	 */
	@Override
	public String getUrl() {
		return "https://www.server.example/ios/userRegister";
	}
	
	/**
	 * 提交 http 请求
	 */
	@Override
	protected ServerMessage post() {
		String serverMsgStr = CarInfoHttpPost.post(getUrl(), getJsonString());
		// Gson returns a null ServerMessage when the reply string is null.
		return mGson.fromJson(serverMsgStr, ServerMessage.class);
	}


}

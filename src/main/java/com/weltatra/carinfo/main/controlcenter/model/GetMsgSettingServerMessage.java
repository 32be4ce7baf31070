/*
 * Extends the server reply with the two int switches returned by the message-setting fetch, filled
 * by Gson from matching JSON keys.
 */
package com.weltatra.carinfo.main.controlcenter.model;

import com.weltatra.carinfo.model.ServerMessage;

/**
 * isUseMsm:是否开通短信
 * isUsePhone:是否开通自动拨打电话
 */
public class GetMsgSettingServerMessage extends ServerMessage {

	/**
	 * Stored as int exactly as sent. No range is enforced, and a missing key leaves 0.
	 */
	private int isUseMsm;
	private int isUsePhone;
	/**
	 * 设置是否开通短信
	 */
	public void setIsUseMsm(int isUseMsm) {
		this.isUseMsm = isUseMsm;
	}
	
	/**
	 * 设置是否开通自动拨打电话
	 */
	public void setIsUsePhone(int isUsePhone) {
		this.isUsePhone = isUsePhone;
	}
	
	public int getIsUseMsm() {
		return isUseMsm;
	}
	
	public int getIsUsePhone() {
		return isUsePhone;
	}
}

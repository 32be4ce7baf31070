/*
 * Carries the auth string and the two int switches for a message-setting update, with plain
 * getters and setters and no checks.
 */
package com.weltatra.carinfo.main.controlcenter.model;

public class SetMsgSettingsInfo {

	private String auth;
	/**
	 * Same field names as GetMsgSettingServerMessage, so a fetched setting maps across field for
	 * field.
	 */
	private int isUseMsm;
	private int isUsePhone;

	/**
	 * 设置身份验证
	 */
	public void setAuth(String auth) {
		this.auth = auth;
	}
	/**
	 * 设置是否开通短信
	 */
	public void setIsUseMsm(int isUseMsm) {
		this.isUseMsm = isUseMsm;
	}
	
	/**
	 * 设置是否自动拨打电话
	 */
	public void setIsUsePhone(int isUsePhone) {
		this.isUsePhone = isUsePhone;
	}
	
	public String getAuth() {
		return auth;
	}
	
	public int getIsUseMsm() {
		return isUseMsm;
	}
	
	public int getIsUsePhone() {
		return isUsePhone;
	}
}
